/*
 * Declares one method per server response type; each takes the raw JSON string and returns the
 * matching model or list of models. The return types match LoginNodeParser's methods one for one,
 * with one exception: the single and bulk delivery saves both return SaveDeliveryResponse.
 * CourierFactory returns ServiceImpl for every request type.
 */
package com.mobile.avlogistics.service;

import com.mobile.avlogistics.model.BookingDetailsResponse;
import com.mobile.avlogistics.model.Consignee;
import com.mobile.avlogistics.model.Customer;
import com.mobile.avlogistics.model.DRSResponse;
import com.mobile.avlogistics.model.DelivaryTypes;
import com.mobile.avlogistics.model.Hub;
import com.mobile.avlogistics.model.ListofBookingResponse;
import com.mobile.avlogistics.model.LoadType;
import com.mobile.avlogistics.model.LoginNodes;
import com.mobile.avlogistics.model.PickupResponse;
import com.mobile.avlogistics.model.Reason;
import com.mobile.avlogistics.model.SaveBookingInOutScanResponse;
import com.mobile.avlogistics.model.SaveDeliveryResponse;
import com.mobile.avlogistics.model.State;
import com.mobile.avlogistics.model.TakenScanResponse;

import java.util.List;

/*
 * IService is used as an interface for getting different service implementations
 */
public interface IService {

	LoginNodes executeLoginResponse(String jsonStr);

	SaveDeliveryResponse executeSaveDeliveryResponse(String jsonStr);
	
	/**
	 * Shares its result type with the single save, so callers read bulk and single outcomes
	 * through the same model.
	 */
	SaveDeliveryResponse executeSaveBulkDeliveryResponse(String jsonStr);

	TakenScanResponse executeGetTakenScanResponse(String jsonStr);

	/**
	 * List methods return java.util.List, so an implementation may hand back a fixed-size list,
	 * and callers shouldn't assume they can add to it.
	 */
	List<DelivaryTypes> executeDelivaryTypesResponse(String jsonStr);

	List<Reason> executeReasonResponse(String jsonStr);

	List<Customer> executeCustomerResponse(String jsonStr);

	List<Consignee> executeConsigneeResponse(String jsonStr);

	List<LoadType> executeLoadTypeResponse(String jsonStr);
	
	List<State> executeStateResponse(String jsonStr);

	List<Hub> executeHubResponse(String jsonStr);

	DRSResponse executeDRSResponse(String jsonStr);
	
	PickupResponse executePickupResponse(String jsonStr);
	
	SaveBookingInOutScanResponse executeSaveBookingResponse(String jsonStr);

	ListofBookingResponse executeListofBookingResponse(String jsonStr);
	
	BookingDetailsResponse executeBookingDetailsResponse(String jsonStr);

}

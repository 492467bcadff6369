package com.mobile.avlogistics.service.impl;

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
import com.mobile.avlogistics.parser.LoginNodeParser;
import com.mobile.avlogistics.service.IService;

import java.util.List;

/**
 * Each call builds a new LoginNodeParser and stores its result in a field before returning it. One
 * instance is therefore not safe to share across threads without outside locking.
 */
public class ServiceImpl implements IService {

	/**
	 * The single-object results start as null. The list results are set to null explicitly, so a
	 * call that fails before its first success returns null.
	 */
	LoginNodes loginNodesResponse;
	List<DelivaryTypes> delivaryTypeResponse = null;
	List<Reason> reasonResponse = null;
	List<Customer> customerResponse = null;
	List<Consignee> consigneeResponse = null;
	List<LoadType> loadTypeResponse = null;
	List<State> stateResponse = null;
	List<Hub> hubResponse = null;
	DRSResponse drsResponse;
	PickupResponse pickupResponse;
	SaveDeliveryResponse saveDeliveryResponse;
	SaveBookingInOutScanResponse saveBookingInOutScanResponse;
	TakenScanResponse takenScanResponse;
	ListofBookingResponse lstofBookingResponse;
	BookingDetailsResponse bookingDetailsResponse;

	/**
	 * Parses the login XML. On failure it returns the previous LoginNodes, not a fresh error.
	 */
	@Override
	public LoginNodes executeLoginResponse(String xml) {
		// Any exception from the parser is swallowed. The field keeps its old value, so a failed
		// parse returns the result of the last successful call, or null if none has succeeded yet.
		// Callers cannot tell a failure from a repeat of that earlier result.
		try {
			loginNodesResponse = new LoginNodeParser().parserLoginResponse(xml);
		} catch (Exception e) {
		}
		return loginNodesResponse;
	}

	@Override
	public List<DelivaryTypes> executeDelivaryTypesResponse(String xml) {
		try {
			delivaryTypeResponse = new LoginNodeParser().parserDelivaryResponse(xml);
		} catch (Exception e) {
		}
		return delivaryTypeResponse;
	}

	@Override
	public List<Reason> executeReasonResponse(String xml) {
		try {
			reasonResponse = new LoginNodeParser().parserReasonResponse(xml);
		} catch (Exception e) {
		}
		return reasonResponse;
	}

	@Override
	public List<State> executeStateResponse(String xml) {
		try {
			stateResponse = new LoginNodeParser().parserStateResponse(xml);
		} catch (Exception e) {
		}
		return stateResponse;
	}

	@Override
	public List<Hub> executeHubResponse(String xml) {
		try {
			hubResponse = new LoginNodeParser().parserHubResponse(xml);
		} catch (Exception e) {
		}
		return hubResponse;
	}

	@Override
	public List<Customer> executeCustomerResponse(String xml) {
		try {
			customerResponse = new LoginNodeParser().parserCustomerResponse(xml);
		} catch (Exception e) {
		}
		return customerResponse;
	}

	@Override
	public List<Consignee> executeConsigneeResponse(String xml) {
		try {
			consigneeResponse = new LoginNodeParser().parserConsigneeResponse(xml);
		} catch (Exception e) {
		}
		return consigneeResponse;
	}

	@Override
	public List<LoadType> executeLoadTypeResponse(String xml) {
		try {
			loadTypeResponse = new LoginNodeParser().parserLoadTypeResponse(xml);
		} catch (Exception e) {
		}
		return loadTypeResponse;
	}

	@Override
	public DRSResponse executeDRSResponse(String xml) {
		try {
			drsResponse = new LoginNodeParser().parserDRSResponse(xml);
		} catch (Exception e) {
		}
		return drsResponse;
	}

	@Override
	public PickupResponse executePickupResponse(String xml) {
		try {
			pickupResponse = new LoginNodeParser().parserPickupResponse(xml);
		} catch (Exception e) {
		}
		return pickupResponse;
	}

	@Override
	public SaveDeliveryResponse executeSaveDeliveryResponse(String xml) {
		try {
			saveDeliveryResponse = new LoginNodeParser().parserSaveDeliveryResponse(xml);
		} catch (Exception e) {
		}
		return saveDeliveryResponse;
	}

	@Override
	public SaveBookingInOutScanResponse executeSaveBookingResponse(String xml) {
		try {
			saveBookingInOutScanResponse = new LoginNodeParser().parserSaveBookingResponse(xml);
		} catch (Exception e) {
		}
		return saveBookingInOutScanResponse;
	}

	/**
	 * This shares the saveDeliveryResponse field and parser with executeSaveDeliveryResponse. If a
	 * bulk parse fails, it may return a single-delivery result stored by the other method, and the
	 * reverse is also true.
	 */
	@Override
	public SaveDeliveryResponse executeSaveBulkDeliveryResponse(String xml) {
		try {
			saveDeliveryResponse = new LoginNodeParser().parserSaveDeliveryResponse(xml);
		} catch (Exception e) {
		}
		return saveDeliveryResponse;
	}

	@Override
	public TakenScanResponse executeGetTakenScanResponse(String xml) {
		try {
			takenScanResponse = new LoginNodeParser().parserTakenScanResponse(xml);
		} catch (Exception e) {
		}
		return takenScanResponse;
	}

	@Override
	public ListofBookingResponse executeListofBookingResponse(String xml) {
		try {
			lstofBookingResponse = new LoginNodeParser().parserListofBookingResponse(xml);
		} catch (Exception e) {
		}
		return lstofBookingResponse;
	}

	@Override
	public BookingDetailsResponse executeBookingDetailsResponse(String xml) {
		try {
			bookingDetailsResponse = new LoginNodeParser().parserBookingDetailsResponse(xml);
		} catch (Exception e) {
		}
		return bookingDetailsResponse;
	}
}

/*
 * Turns raw JSON strings from the server into the app's model objects by handing each string to a
 * new LoginNodeParser and returning what it builds. Each execute method writes its parsed result
 * into a matching field and then returns that field, so the fields act as a per-instance cache of
 * the last successful parse. Any exception from parsing is swallowed. Callers therefore get the
 * fresh result, the previous result of the same kind, or null, and must null-check rather than
 * catch.
 */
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
 * The instance holds mutable state between calls, so what a method returns depends on earlier
 * calls on the same object. Separate instances do not share cached values.
 */
public class ServiceImpl implements IService {

	/**
	 * Each field keeps the last value its execute method parsed without throwing. Fields without
	 * an initializer start as null, the same as the list fields explicitly set to null.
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
	 * Parses the login JSON. On failure it returns the previous LoginNodes, not a fresh error.
	 */
	@Override
	public LoginNodes executeLoginResponse(String jsonStr) {
		// A new parser is built on every call, so no parser state carries over between calls; only
		// the result field does.
		try {
			loginNodesResponse = new LoginNodeParser().parserLoginResponse(jsonStr);
		} catch (Exception e) {
		}
		// This is null until a parse succeeds on this instance, for example when the first login
		// response is malformed.
		return loginNodesResponse;
	}

	/**
	 * Same pattern as login. A first call with malformed JSON returns null, while a later
	 * malformed call returns the list from the last valid call.
	 */
	@Override
	public List<DelivaryTypes> executeDelivaryTypesResponse(String jsonStr) {
		try {
			delivaryTypeResponse = new LoginNodeParser().parserDelivaryResponse(jsonStr);
		} catch (Exception e) {
		}
		return delivaryTypeResponse;
	}

	@Override
	public List<Reason> executeReasonResponse(String jsonStr) {
		try {
			reasonResponse = new LoginNodeParser().parserReasonResponse(jsonStr);
		} catch (Exception e) {
		}
		return reasonResponse;
	}

	@Override
	public List<State> executeStateResponse(String jsonStr) {
		try {
			stateResponse = new LoginNodeParser().parserStateResponse(jsonStr);
		} catch (Exception e) {
		}
		return stateResponse;
	}

	@Override
	public List<Hub> executeHubResponse(String jsonStr) {
		try {
			hubResponse = new LoginNodeParser().parserHubResponse(jsonStr);
		} catch (Exception e) {
		}
		return hubResponse;
	}

	@Override
	public List<Customer> executeCustomerResponse(String jsonStr) {
		try {
			customerResponse = new LoginNodeParser().parserCustomerResponse(jsonStr);
		} catch (Exception e) {
		}
		return customerResponse;
	}

	@Override
	public List<Consignee> executeConsigneeResponse(String jsonStr) {
		try {
			consigneeResponse = new LoginNodeParser().parserConsigneeResponse(jsonStr);
		} catch (Exception e) {
		}
		return consigneeResponse;
	}

	@Override
	public List<LoadType> executeLoadTypeResponse(String jsonStr) {
		try {
			loadTypeResponse = new LoginNodeParser().parserLoadTypeResponse(jsonStr);
		} catch (Exception e) {
		}
		return loadTypeResponse;
	}

	/**
	 * On failure the caller cannot tell a stale DRSResponse from a fresh one, because both come
	 * back through the same field.
	 */
	@Override
	public DRSResponse executeDRSResponse(String jsonStr) {
		try {
			drsResponse = new LoginNodeParser().parserDRSResponse(jsonStr);
		} catch (Exception e) {
		}
		return drsResponse;
	}

	@Override
	public PickupResponse executePickupResponse(String jsonStr) {
		try {
			pickupResponse = new LoginNodeParser().parserPickupResponse(jsonStr);
		} catch (Exception e) {
		}
		return pickupResponse;
	}

	@Override
	public SaveDeliveryResponse executeSaveDeliveryResponse(String jsonStr) {
		try {
			saveDeliveryResponse = new LoginNodeParser().parserSaveDeliveryResponse(jsonStr);
		} catch (Exception e) {
		}
		return saveDeliveryResponse;
	}

	@Override
	public SaveBookingInOutScanResponse executeSaveBookingResponse(String jsonStr) {
		try {
			saveBookingInOutScanResponse = new LoginNodeParser().parserSaveBookingResponse(jsonStr);
		} catch (Exception e) {
		}
		return saveBookingInOutScanResponse;
	}

	/**
	 * Uses the same field and the same parser method as executeSaveDeliveryResponse. A failed bulk
	 * parse therefore returns whatever either method last stored, including a single-delivery
	 * result.
	 */
	@Override
	public SaveDeliveryResponse executeSaveBulkDeliveryResponse(String jsonStr) {
		try {
			saveDeliveryResponse = new LoginNodeParser().parserSaveDeliveryResponse(jsonStr);
		} catch (Exception e) {
		}
		return saveDeliveryResponse;
	}

	@Override
	public TakenScanResponse executeGetTakenScanResponse(String jsonStr) {
		try {
			takenScanResponse = new LoginNodeParser().parserTakenScanResponse(jsonStr);
		} catch (Exception e) {
		}
		return takenScanResponse;
	}

	@Override
	public ListofBookingResponse executeListofBookingResponse(String jsonStr) {
		try {
			lstofBookingResponse = new LoginNodeParser().parserListofBookingResponse(jsonStr);
		} catch (Exception e) {
		}
		return lstofBookingResponse;
	}

	/**
	 * Returns the stored field even after a failure, so details parsed for an earlier request may
	 * come back for a new one.
	 */
	@Override
	public BookingDetailsResponse executeBookingDetailsResponse(String jsonStr) {
		try {
			bookingDetailsResponse = new LoginNodeParser().parserBookingDetailsResponse(jsonStr);
		} catch (Exception e) {
		}
		return bookingDetailsResponse;
	}
}

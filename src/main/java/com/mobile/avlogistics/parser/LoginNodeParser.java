/*
 * Turns JSON strings into model objects with Gson. Each public method handles one response type.
 * Single-object methods deserialize straight into their class, while list methods read a top-level
 * JSON array into an array of the model and wrap it with Arrays.asList. No state is shared between
 * calls, and every call builds its own Gson with default settings. JSON keys must therefore equal
 * the model field names exactly; unknown keys are ignored, and absent keys leave fields null or at
 * their defaults.
 */
package com.mobile.avlogistics.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginNodeParser {

	// Object parsers return null and list parsers an empty list when the JSON can't be parsed.

	public LoginNodes parserLoginResponse(String jsonStr) {
		// A null or empty jsonStr makes Gson return null without throwing, so the result is also
		// null then. A top-level JSON array where an object is expected throws, and that too ends
		// as null.
		LoginNodes nodes = null;
		Gson gson = new Gson();

		try {
			nodes = gson.fromJson(jsonStr, LoginNodes.class);
		} catch (Exception e) {
		}

		return nodes;
	}

	public SaveDeliveryResponse parserSaveDeliveryResponse(String jsonStr) {
		SaveDeliveryResponse nodes = null;
		Gson gson = new Gson();
		try {
			nodes = gson.fromJson(jsonStr, SaveDeliveryResponse.class);
		} catch (Exception e) {
		}

		return nodes;
	}
	
	public TakenScanResponse parserTakenScanResponse(String jsonStr) {
		TakenScanResponse nodes = null;
		Gson gson = new Gson();
		try {
			nodes = gson.fromJson(jsonStr, TakenScanResponse.class);
		} catch (Exception e) {
		}

		return nodes;
	}
	public SaveBookingInOutScanResponse parserSaveBookingResponse(String jsonStr) {
		SaveBookingInOutScanResponse nodes = null;
		Gson gson = new Gson();

		try {
			nodes = gson.fromJson(jsonStr, SaveBookingInOutScanResponse.class);
		} catch (Exception e) {
		}

		return nodes;
	}
	public List<DelivaryTypes> parserDelivaryResponse(String jsonStr) {
		List<DelivaryTypes> obj = null;
		Gson gson;
		DelivaryTypes[] array;
		try {
			// GsonBuilder with no options gives the same default configuration as the new Gson()
			// used by the object parsers.
			gson = new GsonBuilder().create();

			// The empty list is created before parsing so that it is what gets returned if
			// fromJson or Arrays.asList throws.
			obj = new ArrayList<DelivaryTypes>();
			// Malformed text, a top-level object or a type mismatch in any element throws here.
			// Null input, empty input or the literal null returns a null array instead, and
			// Arrays.asList then throws a NullPointerException on it.
			array = gson.fromJson(jsonStr,
					DelivaryTypes[].class);
			// On success the result is a fixed-size list backed by the array, so add and remove
			// throw UnsupportedOperationException. The failure path returns a resizable ArrayList
			// instead. A null element in the JSON becomes a null entry.
			obj = Arrays.asList(array);

		} catch (Exception e) {
		}
		return obj;
	}
	
	/**
	 * Follows the same pattern as parserDelivaryResponse: an empty ArrayList if anything throws,
	 * otherwise a fixed-size list over the parsed Reason array.
	 */
	public List<Reason> parserReasonResponse(String jsonStr) {
		List<Reason> obj = null;
		Gson gson;
		Reason[] array;
		try {
			gson = new GsonBuilder().create();

			obj = new ArrayList<Reason>();
			array = gson.fromJson(jsonStr,
					Reason[].class);
			obj = Arrays.asList(array);

		} catch (Exception e) {
		}
		return obj;
	}
	
	public List<Customer> parserCustomerResponse(String jsonStr) {
		List<Customer> obj = null;
		Gson gson;
		Customer[] array;
		try {
			gson = new GsonBuilder().create();

			obj = new ArrayList<Customer>();
			array = gson.fromJson(jsonStr,
					Customer[].class);
			obj = Arrays.asList(array);

		} catch (Exception e) {
		}
		return obj;
	}
	
	public List<Consignee> parserConsigneeResponse(String jsonStr) {
		List<Consignee> obj = null;
		Gson gson;
		Consignee[] array;
		try {
			gson = new GsonBuilder().create();

			obj = new ArrayList<Consignee>();
			array = gson.fromJson(jsonStr,
					Consignee[].class);
			obj = Arrays.asList(array);

		} catch (Exception e) {
		}
		return obj;
	}
	
	public List<LoadType> parserLoadTypeResponse(String jsonStr) {
		List<LoadType> obj = null;
		Gson gson;
		LoadType[] array;
		try {
			gson = new GsonBuilder().create();

			obj = new ArrayList<LoadType>();
			array = gson.fromJson(jsonStr,LoadType[].class);
			obj = Arrays.asList(array);

		} catch (Exception e) {
		}
		return obj;
	}
	
	
	public List<State> parserStateResponse(String jsonStr) {
		List<State> obj = null;
		Gson gson;
		State[] array;
		try {
			gson = new GsonBuilder().create();

			obj = new ArrayList<State>();
			array = gson.fromJson(jsonStr,
					State[].class);
			obj = Arrays.asList(array);

		} catch (Exception e) {
		}
		return obj;
	}
	
	
	public List<Hub> parserHubResponse(String jsonStr) {
		List<Hub> obj = null;
		Gson gson;
		Hub[] array;
		try {
			gson = new GsonBuilder().create();

			obj = new ArrayList<Hub>();
			array = gson.fromJson(jsonStr,
					Hub[].class);
			obj = Arrays.asList(array);

		} catch (Exception e) {
		}
		return obj;
	}
	
	
	public DRSResponse parserDRSResponse(String jsonStr) {
		DRSResponse nodes = null;
		Gson gson = new Gson();

		try {
			nodes = gson.fromJson(jsonStr, DRSResponse.class);
		} catch (Exception e) {
		}

		return nodes;
	}
	public PickupResponse parserPickupResponse(String jsonStr) {
		PickupResponse nodes = null;
		Gson gson = new Gson();

		try {
			nodes = gson.fromJson(jsonStr, PickupResponse.class);
		} catch (Exception e) {
		}

		return nodes;
	}
	public ListofBookingResponse parserListofBookingResponse(String jsonStr) {
		ListofBookingResponse nodes = null;
		Gson gson = new Gson();

		try {
			nodes = gson.fromJson(jsonStr, ListofBookingResponse.class);
		} catch (Exception e) {
		}

		return nodes;
	}
	
	/**
	 * The JSON root must be an object. Gson fills nested fields recursively under the same
	 * exact-name rule.
	 */
	public BookingDetailsResponse parserBookingDetailsResponse(String jsonStr) {
		BookingDetailsResponse nodes = null;
		Gson gson = new Gson();

		try {
			nodes = gson.fromJson(jsonStr, BookingDetailsResponse.class);
		} catch (Exception e) {
		}

		return nodes;
	}

}

package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in's customers and bookings: Customer lists the customers of the user's branch (all
 * of them without a user), Consignee a customer's consignees, LoadType the load types. Booking
 * (quick) and BookingDetailed (the detailed forms) record a booking under its AWB, as sent, in the
 * list "bookings"; GetBookingList answers the bookings of a date, all users' or one user's, from
 * that list (recorded and seeded ones).
 */
class Bookings {

	static final String NO_ID = "00000000-0000-0000-0000-000000000000";

	Bookings(CourierServer server) {
		JsonArray bookings = server.list("bookings");
		server.on("Customer", (params, body) -> {
			JsonObject user = CourierServer.find(server.list("users"), "ID", params.getOrDefault("UserId", ""));
			JsonArray customers = new JsonArray();
			for (JsonElement e : server.list("customers")) {
				if (user == null || CourierServer.text(e.getAsJsonObject(), "Branch").equals(CourierServer.text(user, "Branch"))) {
					customers.add(e);
				}
			}
			return customers;
		});
		server.on("Consignee", (params, body) -> {
			JsonArray consignees = new JsonArray();
			for (JsonElement e : server.list("consignees")) {
				if (CourierServer.text(e.getAsJsonObject(), "CustomerId").equalsIgnoreCase(params.getOrDefault("CustomerId", ""))) {
					consignees.add(e);
				}
			}
			return consignees;
		});
		server.on("LoadType", (params, body) -> server.list("loadTypes"));
		server.on("Booking", (params, body) -> {
			JsonObject booking = body.getAsJsonObject();
			if (CourierServer.find(server.list("customers"), "ID", CourierServer.text(booking, "CustomerId")) == null) {
				return CourierServer.status("400", "Unknown customer");
			}
			return book(bookings, booking);
		});
		server.on("BookingDetailed", (params, body) -> book(bookings, body.getAsJsonObject()));
		server.on("GetBookingList", (params, body) -> {
			// dt comes as "yyyy-MM-ddZ"; bookings carry the forms' "MM-dd-yyyy" or "M-d-yyyy".
			String[] ymd = params.getOrDefault("dt", "").replace("Z", "").split("-");
			String day = ymd.length == 3 ? CourierServer.day(ymd[1] + "-" + ymd[2] + "-" + ymd[0]) : "";
			String userId = params.getOrDefault("userid", NO_ID);
			JsonArray rows = new JsonArray();
			for (JsonElement e : bookings) {
				JsonObject b = e.getAsJsonObject();
				if (CourierServer.day(CourierServer.text(b, "BookingDate")).equals(day)
						&& (userId.equals(NO_ID) || CourierServer.text(b, "UserId").equalsIgnoreCase(userId))) {
					rows.add(row(server, b));
				}
			}
			JsonObject answer = CourierServer.status("200", rows.size() + " bookings");
			answer.add("Data", rows);
			return answer;
		});
	}

	/** Records the booking under its AWB, unless that AWB is booked already. */
	private static JsonObject book(JsonArray bookings, JsonObject booking) {
		String awb = CourierServer.text(booking, "AWB");
		if (CourierServer.find(bookings, "AWB", awb) != null) {
			return CourierServer.status("409", "AWB " + awb + " is already booked");
		}
		bookings.add(booking);
		return CourierServer.status("200", "Booked " + awb);
	}

	/** A booking as the list shows it (ListofBookingData), read off what its form sent. */
	static JsonObject row(CourierServer server, JsonObject b) {
		JsonObject user = CourierServer.find(server.list("users"), "ID", CourierServer.text(b, "UserId"));
		JsonObject customer = CourierServer.find(server.list("customers"), "ID", CourierServer.text(b, "CustomerId"));
		JsonObject consignee = CourierServer.find(server.list("consignees"), "ID", CourierServer.text(b, "ConsigneeId"));
		String weight = CourierServer.text(b, "Weight");
		String consigneeName = CourierServer.text(b, "Consignee");
		String area = CourierServer.text(b, "Area");
		JsonObject row = new JsonObject();
		row.addProperty("BookingDate", CourierServer.text(b, "BookingDate"));
		row.addProperty("AWB", CourierServer.text(b, "AWB"));
		row.addProperty("UserName", CourierServer.text(user, "UserName"));
		row.addProperty("Weight", weight.isEmpty() ? CourierServer.text(b, "ActualWeight") : weight);
		row.addProperty("NoOfPcs", CourierServer.text(b, "NoOfPcs"));
		row.addProperty("PinCode", CourierServer.text(b, "PinCode"));
		row.addProperty("Customer", customer != null ? CourierServer.text(customer, "Name") : CourierServer.text(b, "CustomerName"));
		row.addProperty("Consignee", consigneeName.isEmpty() ? CourierServer.text(consignee, "Name") : consigneeName);
		row.addProperty("Src", CourierServer.text(user, "Branch"));
		row.addProperty("Dest", area.isEmpty() ? CourierServer.text(b, "PinCode") : area);
		row.addProperty("ToArea", area);
		row.addProperty("Id", CourierServer.text(b, "AWB"));
		return row;
	}
}

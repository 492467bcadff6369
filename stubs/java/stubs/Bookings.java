package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in's customers and bookings: Customer lists the customers of the user's branch (all
 * of them without a user), Booking records a quick booking under its AWB.
 */
class Bookings {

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
		server.on("Booking", (params, body) -> {
			JsonObject booking = body.getAsJsonObject();
			String awb = CourierServer.text(booking, "AWB");
			if (CourierServer.find(server.list("customers"), "ID", CourierServer.text(booking, "CustomerId")) == null) {
				return CourierServer.status("400", "Unknown customer");
			}
			if (CourierServer.find(bookings, "AWB", awb) != null) {
				return CourierServer.status("409", "AWB " + awb + " is already booked");
			}
			bookings.add(booking);
			return CourierServer.status("200", "Booked " + awb);
		});
	}
}

package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The stand-in's booking sticker: GetBookingStkr answers the label details (BookingDetails) of the
 * booking recorded under the AWB asked for, with its customer's name.
 */
class Printing {

	Printing(CourierServer server) {
		server.on("GetBookingStkr", (params, body) -> {
			String awb = params.getOrDefault("AWB", "");
			JsonObject booking = CourierServer.find(server.list("bookings"), "AWB", awb);
			if (booking == null) {
				return CourierServer.status("404", "No booking with AWB " + awb);
			}
			JsonObject customer = CourierServer.find(server.list("customers"), "ID", CourierServer.text(booking, "CustomerId"));
			JsonObject sticker = new JsonObject();
			sticker.addProperty("Dt", CourierServer.text(booking, "BookingDate"));
			sticker.addProperty("AWB", CourierServer.text(booking, "AWB"));
			sticker.addProperty("CustName", CourierServer.text(customer, "Name"));
			sticker.addProperty("Consignee", CourierServer.text(booking, "Consignee"));
			sticker.addProperty("PinCode", CourierServer.text(booking, "PinCode"));
			sticker.addProperty("pcs_cnt", CourierServer.text(booking, "NoOfPcs"));
			sticker.addProperty("weight", CourierServer.text(booking, "Weight"));
			JsonArray data = new JsonArray();
			data.add(sticker);
			JsonObject answer = CourierServer.status("200", "Success");
			answer.add("Data", data);
			return answer;
		});
	}
}

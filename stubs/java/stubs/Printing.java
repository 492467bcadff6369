package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The stand-in's booking sticker: GetBookingStkr answers the label details (BookingDetails) of the
 * booking recorded under the AWB asked for, read off it as the booking list reads it.
 */
class Printing {

	Printing(CourierServer server) {
		server.on("GetBookingStkr", (params, body) -> {
			String awb = params.getOrDefault("AWB", "");
			JsonObject booking = CourierServer.find(server.list("bookings"), "AWB", awb);
			if (booking == null) {
				return CourierServer.status("404", "No booking with AWB " + awb);
			}
			JsonObject row = Bookings.row(server, booking);
			JsonObject sticker = new JsonObject();
			sticker.addProperty("Dt", CourierServer.text(row, "BookingDate"));
			sticker.addProperty("AWB", CourierServer.text(row, "AWB"));
			sticker.addProperty("CustName", CourierServer.text(row, "Customer"));
			sticker.addProperty("Consignee", CourierServer.text(row, "Consignee"));
			sticker.addProperty("PinCode", CourierServer.text(row, "PinCode"));
			sticker.addProperty("pcs_cnt", CourierServer.text(row, "NoOfPcs"));
			sticker.addProperty("weight", CourierServer.text(row, "Weight"));
			JsonArray data = new JsonArray();
			data.add(sticker);
			JsonObject answer = CourierServer.status("200", "Success");
			answer.add("Data", data);
			return answer;
		});
	}
}

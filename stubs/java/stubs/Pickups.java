package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The stand-in's pickups: GetPKR lists a route's pickups of a date (seed "pickupsheets", rows from
 * "shipments"), PickupDetails records a pickup or a failed pickup on its shipment (Status and
 * History), CreatePKR issues the user a new pickup number (a new, empty pickup sheet of today) and
 * PuckUp attaches the AWBs taken in bulk to that number.
 */
class Pickups {

	Pickups(CourierServer server) {
		JsonArray sheets = server.list("pickupsheets");
		server.on("GetPKR", (params, body) -> Deliveries.sheetRows(server, sheets, params, "PkrNo"));
		server.on("PickupDetails", (params, body) -> Deliveries.record(server, body.getAsJsonObject(), "Pickup", "Picked up", "Pickup failed"));
		server.on("CreatePKR", (params, body) -> {
			String userId = params.getOrDefault("userId", "");
			if (CourierServer.find(server.list("users"), "ID", userId) == null) {
				return CourierServer.status("404", "Unknown user");
			}
			int last = 7000;
			for (JsonElement e : sheets) {
				last = Math.max(last, Integer.parseInt(CourierServer.text(e.getAsJsonObject(), "PkrNo").replaceAll("\\D", "")));
			}
			JsonObject sheet = new JsonObject();
			sheet.addProperty("PkrNo", "PKR" + (last + 1));
			sheet.addProperty("UserId", userId);
			sheet.addProperty("Dt", LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd-yyyy")));
			sheet.add("AWBs", new JsonArray());
			sheets.add(sheet);
			JsonObject answer = CourierServer.status("200", "Pickup number issued");
			answer.addProperty("PkrNo", CourierServer.text(sheet, "PkrNo"));
			return answer;
		});
		server.on("PuckUp", (params, body) -> {
			JsonObject batch = body.getAsJsonObject();
			String pkrNo = CourierServer.text(batch, "PkrNo");
			JsonObject sheet = CourierServer.find(sheets, "PkrNo", pkrNo);
			if (sheet == null || !CourierServer.text(sheet, "UserId").equalsIgnoreCase(CourierServer.text(batch, "UserId"))) {
				return CourierServer.status("404", "Unknown pickup number " + pkrNo);
			}
			JsonArray list = batch.getAsJsonArray("AWBList");
			for (JsonElement e : list) {
				String awb = CourierServer.text(e.getAsJsonObject(), "AWB");
				if (CourierServer.find(server.list("shipments"), "AWB", awb) == null) {
					return CourierServer.status("404", "Unknown AWB " + awb);
				}
			}
			for (JsonElement e : list) {
				String awb = CourierServer.text(e.getAsJsonObject(), "AWB");
				JsonObject shipment = CourierServer.find(server.list("shipments"), "AWB", awb);
				shipment.addProperty("Status", "Picked up");
				shipment.getAsJsonArray("History").add(batch);
				sheet.getAsJsonArray("AWBs").add(awb);
			}
			return CourierServer.status("200", list.size() + " AWBs taken under " + pkrNo);
		});
	}
}

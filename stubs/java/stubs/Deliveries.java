package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The stand-in's deliveries: GetDRS lists a route's run sheet of a date (seed "runsheets", rows
 * from "shipments"), DeliveryTypes and Reason the seeded lists, DeliveryStatus and
 * BulkDeliveryStatus record a delivery or return on its shipment (Status and History), and
 * UserLocationTracking keeps each ping in "locations".
 */
class Deliveries {

	Deliveries(CourierServer server) {
		server.on("GetDRS", (params, body) -> sheetRows(server, server.list("runsheets"), params, "DRSNo"));
		server.on("DeliveryTypes", (params, body) -> server.list("deliveryTypes"));
		server.on("Reason", (params, body) -> server.list("reasons"));
		server.on("DeliveryStatus", (params, body) -> record(server, body.getAsJsonObject(), "Delivery", "Delivered", "Return"));
		server.on("BulkDeliveryStatus", (params, body) -> {
			JsonArray answers = new JsonArray();
			for (JsonElement e : body.getAsJsonArray()) {
				answers.add(record(server, e.getAsJsonObject(), "Delivery", "Delivered", "Return"));
			}
			return answers;
		});
		server.on("UserLocationTracking", (params, body) -> {
			JsonObject ping = new JsonObject();
			for (String key : new String[]{"Userid", "DateTimestamp", "SystemInfo", "Latitude", "Longitude"}) {
				ping.addProperty(key, params.getOrDefault(key, ""));
			}
			server.list("locations").add(ping);
			return CourierServer.status("200", "Location recorded");
		});
	}

	/**
	 * The rows of a route's sheets of a date (run sheets or pickup sheets, numbered under numberKey),
	 * one per AWB, as DRSData and PickupData read them.
	 */
	static JsonObject sheetRows(CourierServer server, JsonArray sheets, Map<String, String> params, String numberKey) {
		String route = params.getOrDefault("routeid", "");
		String day = CourierServer.day(params.getOrDefault("dt", ""));
		JsonObject user = CourierServer.find(server.list("users"), "ID", route);
		JsonArray rows = new JsonArray();
		for (JsonElement e : sheets) {
			JsonObject sheet = e.getAsJsonObject();
			if (!CourierServer.text(sheet, "UserId").equalsIgnoreCase(route) || !CourierServer.day(CourierServer.text(sheet, "Dt")).equals(day)) {
				continue;
			}
			for (JsonElement awb : sheet.getAsJsonArray("AWBs")) {
				JsonObject shipment = CourierServer.find(server.list("shipments"), "AWB", awb.getAsString());
				if (shipment != null) {
					rows.add(row(sheet, numberKey, shipment, user));
				}
			}
		}
		JsonObject answer = CourierServer.status("200", rows.size() + " rows");
		answer.add("Data", rows);
		return answer;
	}

	private static JsonObject row(JsonObject sheet, String numberKey, JsonObject shipment, JsonObject user) {
		JsonObject row = new JsonObject();
		row.addProperty("Dt", CourierServer.text(sheet, "Dt"));
		row.addProperty(numberKey, CourierServer.text(sheet, numberKey));
		row.addProperty("ApplicationId", CourierServer.text(user, "ApplicationId"));
		row.addProperty("LastUpdateTimestamp", CourierServer.text(sheet, "Dt"));
		for (String key : new String[]{"AWB", "pcs_cnt", "Weight", "Area", "CustomerName", "ToMobile", "Address1",
				"Consignee", "Address2", "Address3", "Status", "Pin"}) {
			row.addProperty(key, CourierServer.text(shipment, key));
		}
		row.addProperty("color", "Open".equals(CourierServer.text(shipment, "Status")) ? "Red" : "Green");
		return row;
	}

	/** Marks the entry's shipment done (its Type is doneType) or otherwise, and keeps the entry in its History. */
	static JsonObject record(CourierServer server, JsonObject entry, String doneType, String done, String otherwise) {
		String awb = CourierServer.text(entry, "AWB");
		JsonObject shipment = CourierServer.find(server.list("shipments"), "AWB", awb);
		if (shipment == null) {
			return CourierServer.status("404", "Unknown AWB " + awb);
		}
		String type = CourierServer.text(entry, "Type");
		shipment.addProperty("Status", type.equalsIgnoreCase(doneType) ? done : otherwise);
		shipment.getAsJsonArray("History").add(entry);
		return CourierServer.status("200", "Recorded " + type + " of " + awb);
	}
}

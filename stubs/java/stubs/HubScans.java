package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's hub scans: in-scans and out-scans add a hub event to the History of each seeded
 * shipment (an unknown AWB refuses the whole call), out-scans put their AWBs into a manifest of
 * the "manifests" list, CreateManifeast opens a manifest to one of the seeded "hubs", CreateDRS
 * issues run-sheet numbers, and Taken puts AWBs on such a run sheet in the "runsheets" list for
 * the day, where GetDRS reads them.
 */
class HubScans {

	private final CourierServer server;
	/** The run-sheet numbers CreateDRS issued, and the user of each. */
	private final Map<String, String> issued = new HashMap<>();

	HubScans(CourierServer server) {
		this.server = server;
		JsonArray manifests = server.list("manifests");
		server.on("Hub", (params, body) -> server.list("hubs"));
		server.on("CreateManifeast", (params, body) -> {
			JsonObject request = body.getAsJsonObject();
			if (CourierServer.find(server.list("hubs"), "ID", CourierServer.text(request, "HubId")) == null) {
				return CourierServer.status("400", "Unknown hub");
			}
			JsonObject manifest = new JsonObject();
			manifest.addProperty("ManifestNo", "MF" + (9001 + manifests.size()));
			manifest.addProperty("HubId", CourierServer.text(request, "HubId"));
			manifest.addProperty("UserId", CourierServer.text(request, "UserId"));
			manifest.add("AWBs", new JsonArray());
			manifests.add(manifest);
			JsonObject answer = CourierServer.status("200", "Manifest created");
			answer.addProperty("ManifestNo", CourierServer.text(manifest, "ManifestNo"));
			return answer;
		});
		server.on("InScan", (params, body) -> scan(body.getAsJsonObject(), awbs(body), "InScan"));
		server.on("InScanBulk", (params, body) -> scan(body.getAsJsonObject(), awbs(body), "InScan"));
		server.on("InScanByManifeast", (params, body) -> {
			JsonObject manifest = CourierServer.find(manifests, "ManifestNo", CourierServer.text(body.getAsJsonObject(), "Manifeast"));
			if (manifest == null) {
				return CourierServer.status("404", "Unknown manifest");
			}
			List<String> awbs = new ArrayList<>();
			manifest.getAsJsonArray("AWBs").forEach(awb -> awbs.add(awb.getAsString()));
			return scan(body.getAsJsonObject(), awbs, "InScan");
		});
		server.on("OutScan", (params, body) -> outScan(body.getAsJsonObject(), awbs(body)));
		server.on("OutScanBulkDetailed", (params, body) -> outScan(body.getAsJsonObject(), awbs(body)));
		server.on("CreateDRS", (params, body) -> {
			if (CourierServer.find(server.list("users"), "ID", params.getOrDefault("userId", "")) == null) {
				return CourierServer.status("404", "Unknown user");
			}
			String drsNo = "DRS" + (5001 + server.list("runsheets").size() + issued.size());
			issued.put(drsNo, params.get("userId"));
			JsonObject answer = CourierServer.status("200", "DRS created");
			answer.addProperty("DRSNo", drsNo);
			return answer;
		});
		server.on("Taken", (params, body) -> {
			JsonObject request = body.getAsJsonObject();
			String drsNo = CourierServer.text(request, "DRSNo");
			JsonArray runsheets = server.list("runsheets");
			JsonObject known = CourierServer.find(runsheets, "DRSNo", drsNo);
			if (!issued.containsKey(drsNo) && known == null) {
				return CourierServer.status("404", "Unknown DRS No " + drsNo);
			}
			List<String> awbs = awbs(body);
			JsonObject scanned = scan(request, awbs, "Taken");
			if (!CourierServer.text(scanned, "code").equals("200")) {
				return scanned;
			}
			String day = CourierServer.day(CourierServer.text(request, "BookingDate"));
			JsonObject sheet = null;
			for (JsonElement e : runsheets) {
				JsonObject o = e.getAsJsonObject();
				if (CourierServer.text(o, "DRSNo").equals(drsNo) && CourierServer.text(o, "Dt").equals(day)) {
					sheet = o;
				}
			}
			if (sheet == null) {
				sheet = new JsonObject();
				sheet.addProperty("DRSNo", drsNo);
				sheet.addProperty("UserId", known != null ? CourierServer.text(known, "UserId") : issued.get(drsNo));
				sheet.addProperty("Dt", day);
				sheet.add("AWBs", new JsonArray());
				runsheets.add(sheet);
			}
			for (String awb : awbs) {
				if (!sheet.getAsJsonArray("AWBs").contains(new JsonPrimitive(awb))) {
					sheet.getAsJsonArray("AWBs").add(awb);
				}
			}
			return CourierServer.status("200", awbs.size() + " AWB taken on " + drsNo);
		});
	}

	/** The AWB of a single scan, or the AWBs of a batch's AWBList. */
	private static List<String> awbs(JsonElement body) {
		List<String> awbs = new ArrayList<>();
		JsonObject request = body.getAsJsonObject();
		if (request.has("AWBList")) {
			request.getAsJsonArray("AWBList").forEach(awb -> awbs.add(CourierServer.text(awb.getAsJsonObject(), "AWB")));
		} else {
			awbs.add(CourierServer.text(request, "AWB"));
		}
		return awbs;
	}

	/** Adds the event to each shipment's History; an unknown AWB is refused and nothing recorded. */
	private JsonObject scan(JsonObject request, List<String> awbs, String event) {
		JsonArray shipments = server.list("shipments");
		for (String awb : awbs) {
			if (CourierServer.find(shipments, "AWB", awb) == null) {
				return CourierServer.status("404", "Unknown AWB " + awb);
			}
		}
		for (String awb : awbs) {
			JsonObject entry = new JsonObject();
			entry.addProperty("Event", event);
			entry.addProperty("Date", CourierServer.day(CourierServer.text(request, "BookingDate")));
			entry.addProperty("Manifest", CourierServer.text(request, "Manifeast"));
			entry.addProperty("DRSNo", CourierServer.text(request, "DRSNo"));
			entry.addProperty("UserId", CourierServer.text(request, "UserId"));
			CourierServer.find(shipments, "AWB", awb).getAsJsonArray("History").add(entry);
		}
		return CourierServer.status("200", awbs.size() + " AWB " + event);
	}

	/** Out-scans the AWBs into a manifest that exists, which then holds them. */
	private JsonObject outScan(JsonObject request, List<String> awbs) {
		JsonObject manifest = CourierServer.find(server.list("manifests"), "ManifestNo", CourierServer.text(request, "Manifeast"));
		if (manifest == null) {
			return CourierServer.status("404", "Unknown manifest");
		}
		JsonObject answer = scan(request, awbs, "OutScan");
		if (CourierServer.text(answer, "code").equals("200")) {
			awbs.forEach(awb -> manifest.getAsJsonArray("AWBs").add(awb));
			answer.addProperty("Message", awbs.size() + " AWB on " + CourierServer.text(manifest, "ManifestNo"));
		}
		return answer;
	}
}

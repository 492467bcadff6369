package stubs;

import com.google.gson.JsonObject;

/** The stand-in's user accounts: Validate checks a user name and password against the seeded users. */
class Accounts {

	Accounts(CourierServer server) {
		server.on("Validate", (params, body) -> {
			JsonObject user = CourierServer.find(server.list("users"), "UserName", params.getOrDefault("UserName", ""));
			JsonObject nodes = new JsonObject();
			if (user == null || !CourierServer.text(user, "Password").equals(params.get("Password"))) {
				nodes.addProperty("Status", "Invalid user name or password");
				nodes.addProperty("ErrorCode", "401");
				return nodes;
			}
			nodes.addProperty("Status", "Success");
			nodes.addProperty("ErrorCode", "200");
			for (String key : new String[]{"ApplicationId", "ID", "Name", "Code", "FirstName", "LastName",
					"Email", "Title", "Branch", "Cell", "Role"}) {
				nodes.addProperty(key, CourierServer.text(user, key));
			}
			return nodes;
		});
	}
}

package com.mobile.avlogistics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.mobile.avlogistics.config.Config;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import stubs.CourierServer;

/** The stand-in server for the tests, at the address Config reads, and a wait for Volley's answers. */
public class StandIn {

	/**
	 * Created once by start, which hands back the same server after that.
	 */
	public static CourierServer server;

	public static CourierServer start() throws IOException {
		if (server == null) {
			// The port comes from Config.SERVER, so the app's requests reach this server.
			server = new CourierServer(URI.create(Config.SERVER).getPort(), "stubs/seed.json").start();
		}
		return server;
	}

	/** Has the stand-in answer at that path with the endpoint until closed (null: no such service, HTTP 404). */
	public static AutoCloseable answering(String path, CourierServer.Endpoint endpoint) {
		// on returns the previous endpoint, which is put back on close so an override cannot leak
		// into later steps.
		CourierServer.Endpoint before = server.on(path, endpoint);
		return () -> server.on(path, before);
	}

	/** Idles the main looper until the condition holds (Volley answers on it), ten seconds at most. */
	public static void await(BooleanSupplier condition) {
		// Ten seconds at most; after that it returns without failing, and the caller's asserts
		// report the result.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The pause gives Volley's network threads time to post their answers.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs whatever was posted after the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes LoginPref as a login of that seeded user does. */
	public static void loginAs(String id, String firstName, String role) {
		SharedPreferences login = RuntimeEnvironment.getApplication()
				.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);
		// commit writes synchronously, so the activity started next reads the login.
		login.edit().putString("Id", id).putString("FirstName", firstName).putString("Role", role).commit();
	}
}

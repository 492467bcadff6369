package stubs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mobile.avlogistics.LoginActivity;
import com.mobile.avlogistics.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.URI;

/**
 * Stand-in for the device: starts the courier stand-in, launches the app's launcher (LoginActivity)
 * in Robolectric pointed at it, and writes a picture of the screen to target/login.png.
 * Run by the README's start command (mvn test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		CourierServer server = new CourierServer(URI.create(Config.SERVER).getPort(), "stubs/seed.json").start();
		try {
			Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
			picture(activity, "target/login.png");
		} finally {
			server.stop();
		}
	}

	static void picture(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Fixed at 1080 by 1920 pixels, unlike a device, whose own screen size sets the layout.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file);
	}
}

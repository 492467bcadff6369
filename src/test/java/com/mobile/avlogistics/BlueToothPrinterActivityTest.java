/*
 * Robolectric tests that drive the booking list and the two-inch and three-inch printer screens
 * end to end. Each test posts a booking to the StandIn server, opens a printer screen from the
 * list's print icon, and checks what reaches a shadowed Bluetooth printer. ShadowPrinter replaces
 * RFCOMM socket creation and copies every byte the app writes into a shared buffer. printedRows
 * splits that buffer into image rows, and readLabel decodes them back into the Code 128 barcode.
 * Static flags on ShadowPrinter, reset before each test, make the socket fail to connect or fail
 * to be created.
 */
package com.mobile.avlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.mobile.avlogistics.model.ListofBookingData;
import com.printer.BluetoothPrinter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/** The printer screens against a shadow Bluetooth printer whose received bytes are read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BlueToothPrinterActivityTest.ShadowPrinter.class)
public class BlueToothPrinterActivityTest {

	/**
	 * A printer: its RFCOMM socket, whose written bytes are read into received; refused when refuse is
	 * set, not made at all when unmade is.
	 */
	@Implements(BluetoothDevice.class)
	public static class ShadowPrinter extends ShadowBluetoothDevice {
		/**
		 * The last socket made, so that a test can feed printer replies into its input.
		 */
		static BluetoothSocket socket;
		/**
		 * Set by a test before it starts a screen; bondedPrinter clears both flags.
		 */
		static boolean refuse;
		static boolean unmade;
		/**
		 * Written by the reader thread under its own lock and read by the test thread; its size
		 * and toByteArray are what the tests compare.
		 */
		static final ByteArrayOutputStream received = new ByteArrayOutputStream();

		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			// Throwing here makes socket creation itself fail, the case
			// aSocketThatCannotBeMadeIsAFailedConnect checks.
			if (unmade) {
				throw new IOException("no RFCOMM channel");
			}
			socket = Shadow.newInstanceOf(BluetoothSocket.class);
			// Used by aFailedConnectIsReported: the socket is made but closed before it is
			// returned, and no reader is started.
			if (refuse) {
				socket.close(); // connect() then fails
				return socket;
			}
			// Bytes the app writes to the socket's output stream come out of this sink.
			InputStream sink = ((ShadowBluetoothSocket) Shadow.extract(socket)).getOutputStreamSink();
			Thread reader = new Thread(() -> {
				byte[] chunk = new byte[1024];
				try {
					// Copies until read returns -1 at the end of the stream.
					for (int n; (n = sink.read(chunk)) >= 0; ) {
						synchronized (received) {
							received.write(chunk, 0, n);
						}
					}
				} catch (IOException e) {
					// the socket closed
				}
			});
			// A daemon, so a reader still blocked on a socket never keeps the test JVM alive.
			reader.setDaemon(true);
			reader.start();
			return socket;
		}
	}

	/**
	 * Kept so that close() tears down the started screen after each test.
	 */
	private ActivityController<? extends BlueToothPrinterActivity> controller;

	@Before
	public void bondedPrinter() {
		// These statics outlive a test, so each one is cleared before the next test.
		ShadowPrinter.socket = null;
		ShadowPrinter.refuse = false;
		ShadowPrinter.unmade = false;
		ShadowPrinter.received.reset();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
		shadowAdapter.setEnabled(true);
		// Two bonded devices, a printer and a headset; the first test checks that the device list
		// offers only the printer.
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("BTP-880");
		shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
		BluetoothDevice headset = adapter.getRemoteDevice("66:77:88:99:AA:BB");
		shadowOf(headset).setName("Headset");
		shadowOf(headset).setBondState(BluetoothDevice.BOND_BONDED);
		HashSet<BluetoothDevice> bonded = new HashSet<>();
		bonded.add(printer);
		bonded.add(headset);
		shadowAdapter.setBondedDevices(bonded);
	}

	@After
	public void close() {
		if (controller != null) {
			// Takes the screen through the rest of its lifecycle, only for tests that started one.
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Starts the stand-in. This class's own sandbox (graphics, shadows) has its own StandIn, so the
	 * stand-in may already serve from another sandbox; it is stopped after this class for the others.
	 */
	private static void standIn() throws IOException {
		try {
			// Any IOException other than BindException still fails the calling test.
			StandIn.start();
		} catch (BindException e) {
			// served by another sandbox's stand-in
		}
	}

	@AfterClass
	public static void stopStandIn() {
		if (StandIn.server != null) {
			StandIn.server.stop();
			StandIn.server = null;
		}
	}

	/** Posts a booking to the stand-in as the quick booking form does, today, or as the detailed forms do. */
	private static void record(String awb, boolean detailed) throws Exception {
		standIn();
		JsonObject booking = new JsonObject();
		// Today's date in month-day-year form, so the booking shows up in today's booking list,
		// which fromList opens.
		booking.addProperty("BookingDate", new SimpleDateFormat("MM-dd-yyyy").format(new Date()));
		booking.addProperty("AWB", awb);
		booking.addProperty("UserId", "6f1c2a9e-1d4b-4c3e-9a77-2b5d8e0f4a11");
		// The detailed payload names the weight ActualWeight and the quick one names it Weight;
		// the URL chosen below differs in the same way.
		booking.addProperty(detailed ? "ActualWeight" : "Weight", "4");
		booking.addProperty("NoOfPcs", "3");
		booking.addProperty("PinCode", "600002");
		booking.addProperty("CustomerId", "c1000000-0000-4000-8000-000000000001");
		booking.addProperty("Consignee", "Priya");
		HttpURLConnection post = (HttpURLConnection) new URL(detailed ? com.mobile.avlogistics.config.Config.BOOKINGDETAILED : com.mobile.avlogistics.config.Config.BOOKING_URL).openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/json");
		post.getOutputStream().write(booking.toString().getBytes(StandardCharsets.UTF_8));
		// Any status other than 200 fails the test before a screen is built.
		assertEquals(200, post.getResponseCode());
	}

	/** Taps a print icon of the booking's row in today's booking list: the intent it starts. */
	private static Intent fromList(String awb, int icon) {
		BookingListActivity bookings = Robolectric.buildActivity(BookingListActivity.class).setup().get();
		ListView list = bookings.findViewById(R.id.lstviewBooking);
		// The adapter is set later, so rows are read only once it exists.
		StandIn.await(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (awb.equals(((ListofBookingData) list.getAdapter().getItem(i)).getAWB())) {
				// getView builds a fresh row view for the item, and clicking its icon starts the
				// printer screen for that booking.
				list.getAdapter().getView(i, null, list).findViewById(icon).performClick();
			}
		}
		// Null when no row had the AWB.
		return shadowOf(bookings).getNextStartedActivity();
	}

	private <T extends BlueToothPrinterActivity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent);
		controller = c;
		return c.setup().get();
	}

	/** Waits for the label and the three feeds after it, and returns its image rows as the printer got them. */
	private List<byte[]> printedRows() {
		// Waits until the buffer has more than five bytes, with 1B five bytes from the end and 0A
		// last, the tail checked below.
		StandIn.await(() -> {
			synchronized (ShadowPrinter.received) {
				byte[] b = ShadowPrinter.received.toByteArray();
				return b.length > 5 && b[b.length - 5] == 0x1b && b[b.length - 4] == 0x32 && b[b.length - 1] == 0x0a;
			}
		});
		byte[] b = ShadowPrinter.received.toByteArray();
		List<byte[]> rows = new ArrayList<>();
		// Each image row is 1B 31, then a two-byte length with the low byte first, then that many
		// bytes: 1B 31 30 00 is followed by 48 row bytes, and i moves on by 52.
		int i = 0;
		while (b[i] == 0x1b && b[i + 1] == 0x31) {
			int length = (b[i + 2] & 0xff) | (b[i + 3] & 0xff) << 8;
			byte[] row = new byte[length];
			System.arraycopy(b, i + 4, row, 0, length);
			rows.add(row);
			i += 4 + length;
		}
		// The bytes after the last row must be exactly this tail, so any other byte between the
		// rows and the feeds fails.
		assertEquals("image ends, then 3 feeds", "1B 32 0A 0A 0A", hex(b, i, b.length));
		return rows;
	}

	private static String hex(byte[] b, int from, int to) {
		StringBuilder s = new StringBuilder();
		for (int i = from; i < to; i++) {
			// A space goes before every byte but the first: {0x1B, 0x32} gives "1B 32".
			s.append(String.format(i > from ? " %02X" : "%02X", b[i]));
		}
		return s.toString();
	}

	/**
	 * Checks the label's rows, six lines of text then the barcode (80 rows, centred) and its text, and
	 * returns the barcode read from them (bit 0 of a byte is its leftmost dot).
	 */
	private static String readLabel(List<byte[]> rows, int dots) throws Exception {
		// bands counts the consecutive non-empty rows of each printed block, and an empty row ends
		// a block: rows of lengths 48, 48, 0, 48 give bands [2, 1].
		List<Integer> bands = new ArrayList<>();
		int[] pixels = new int[dots * rows.size()];
		// left starts at the full width and right at 0, so the first black dot of the barcode
		// block sets both.
		int left = dots, right = 0;
		for (int y = 0; y < rows.size(); y++) {
			byte[] row = rows.get(y);
			if (row.length > 0 && (y == 0 || rows.get(y - 1).length == 0)) {
				bands.add(0);
			}
			if (row.length > 0) {
				bands.set(bands.size() - 1, bands.get(bands.size() - 1) + 1);
			}
			for (int x = 0; x < dots; x++) {
				// Bit x%8 of byte x/8, low bit leftmost: byte 0x01 blackens dot 0 and 0x80 dot 7;
				// dots past the end of a short row stay white.
				boolean black = x / 8 < row.length && (row[x / 8] >> (x % 8) & 1) == 1;
				pixels[y * dots + x] = black ? 0xff000000 : 0xffffffff;
				// bands has 7 entries while the seventh block, the barcode, is being scanned, so
				// only its dots set the horizontal extent.
				if (black && bands.size() == 7) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
		}
		assertEquals("text lines, barcode, its text", 8, bands.size());
		assertEquals("barcode height", 80, (int) bands.get(6));
		// Centred means the white margins on the left and the right differ by at most one dot: on
		// 384 dots, a barcode from 92 to 291 leaves 92 on each side.
		assertTrue("barcode centred: " + left + ".." + right, Math.abs(left - (dots - 1 - right)) <= 1);
		// The whole image is decoded, text blocks included; Code128Reader scans its rows for the
		// barcode and returns the barcode's text.
		return new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(dots, rows.size(), pixels)))).getText();
	}

	private static AlertDialog shownAlert(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is a subclass of AlertDialog, so it is excluded; only a showing
			// dialog whose title matches counts.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
					&& title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		// Null when no such dialog is showing, which failedConnectIsReported polls for.
		return null;
	}

	@Test
	public void printsABookingFromTheListOnTheTwoInchPrinterPickedFromTheDeviceList() throws Exception {
		record("AWB8101", false);
		BlueToothPrinterActivity activity = start(BlueToothPrinterActivity.class, fromList("AWB8101", R.id.imgarrow));
		// The label text is filled in later, so the device list is checked only once the label is
		// there.
		StandIn.await(() -> ((TextView) activity.findViewById(R.id.txtbookinglabel)).length() > 0);

		AlertDialog devices = shownAlert("List of devices");
		// In the device list's layout, child 1 holds the paired list and child 3 holds the devices
		// found by a scan.
		ListView paired = (ListView) ((LinearLayout) shadowOf(devices).getView()).getChildAt(1);
		assertEquals("only the printer is offered", 1, paired.getAdapter().getCount());
		assertEquals("BTP-880", paired.getAdapter().getItem(0));
		// two unpaired printers of one model found by a scan: both are offered
		for (String mac : new String[] {"00:11:22:33:44:66", "00:11:22:33:44:77"}) {
			BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
			shadowOf(found).setName("BTP-880");
			// Each device is announced with the discovery broadcast, and the main looper is idled
			// so that the receiver runs.
			activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Both found devices have the same name, yet both rows appear.
		assertEquals(2, ((ListView) ((LinearLayout) shadowOf(devices).getView()).getChildAt(3)).getAdapter().getCount());
		// Picking the paired printer leads to the print; printedRows then waits for the whole
		// label.
		paired.performItemClick(null, 0, 0);
		List<byte[]> rows = printedRows();

		assertEquals("AWB: AWB8101\nDate: " + new SimpleDateFormat("MM-dd-yyyy").format(new Date())
						+ "\nFrom: Lakshmi Textiles\nTo: Priya\nPinCode: 600002\nPcs: 3  Weight: 4",
				((TextView) activity.findViewById(R.id.txtbookinglabel)).getText().toString());
		assertEquals("Printer: BTP-880", ((TextView) activity.findViewById(R.id.txtprinterstatus)).getText().toString());
		// The picked printer's address is saved under mBtpDevice, which the other tests set
		// beforehand instead of picking from the list.
		assertEquals("the saved printer", "00:11:22:33:44:55", PreferenceManager.getDefaultSharedPreferences(activity).getString("mBtpDevice", ""));
		// A two-inch row is at most 48 bytes, which is 384 dots at eight dots per byte.
		assertTrue("2-inch rows", widest(rows) <= 48);
		assertEquals("AWB8101", readLabel(rows, 384));
		assertEquals("AWB AWB8101 printed", ShadowToast.getTextOfLatestToast());

		// Back on the printer screen must return to the booking list.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(BookingListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void printsOnTheSavedThreeInchPrinterWhoseRepliesAreAllRead() throws Exception {
		record("AWB8102", true);
		// With a printer already saved, this test picks nothing from a list and just waits for the
		// print.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("mBtpDevice", "00:11:22:33:44:55").commit();
		BlueTooth3inchPrinterActivity activity = start(BlueTooth3inchPrinterActivity.class, fromList("AWB8102", R.id.imgarrow3inch));
		List<byte[]> rows = printedRows();

		assertTrue(((TextView) activity.findViewById(R.id.txtbookinglabel)).getText().toString().endsWith("Pcs: 3  Weight: 4"));
		// More than 48 bytes but at most 72; 72 bytes are 576 dots, the width readLabel decodes
		// with.
		assertTrue("3-inch rows", widest(rows) > 48 && widest(rows) <= 72);
		assertEquals("AWB8102", readLabel(rows, 576));
		// a sticker feed count, an acknowledgement, then the battery level
		OutputStream replies = shadowOf(ShadowPrinter.socket).getInputStreamFeeder();
		replies.write(new byte[] {0x1b, 0x45, 0x00, 0x05});
		Thread.sleep(300);
		replies.write(0xaa);
		Thread.sleep(300);
		replies.write(new byte[] {0x1b, 0x42, 0x4b, 0x00});
		StandIn.await(() -> "Battery level: 75%".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Battery level: 75%", ShadowToast.getTextOfLatestToast());

		// a picture too small to print is reported, and nothing is sent
		File dot = File.createTempFile("dot", ".png");
		try (FileOutputStream out = new FileOutputStream(dot)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The size is taken before the call, so any byte sent afterwards would show as a
		// difference.
		int sent = ShadowPrinter.received.size();
		BluetoothPrinter.INSTANCE.printImage(dot.getPath());
		StandIn.await(() -> "Image is not present in given path".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Image is not present in given path", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, ShadowPrinter.received.size());
	}

	@Test
	public void aFailedConnectIsReported() throws Exception {
		// The socket is made but closed, so its connect fails.
		ShadowPrinter.refuse = true;
		failedConnectIsReported("AWB8103");
	}

	@Test
	public void aSocketThatCannotBeMadeIsAFailedConnect() throws Exception {
		// Socket creation throws, and the screen must report it the same way as a failed connect.
		ShadowPrinter.unmade = true;
		failedConnectIsReported("AWB8105");
	}

	private void failedConnectIsReported(String awb) throws Exception {
		record(awb, false);
		// With a saved printer, the screen connects without the device list.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("mBtpDevice", "00:11:22:33:44:55").commit();
		BlueToothPrinterActivity activity = start(BlueToothPrinterActivity.class, fromList(awb, R.id.imgarrow));
		// Waits for both the error alert and the label, since the test does not depend on which
		// comes first.
		StandIn.await(() -> shownAlert("Message") != null && ((TextView) activity.findViewById(R.id.txtbookinglabel)).length() > 0);

		assertEquals("Unable to connect to the printer", shadowOf(shownAlert("Message")).getMessage().toString());
		assertEquals("Printer: not connected", ((TextView) activity.findViewById(R.id.txtprinterstatus)).getText().toString());
		// After the failure, the printer service is back in STATE_LISTEN.
		assertEquals("listening again", BluetoothPrinter.STATE_LISTEN, BluetoothPrinter.INSTANCE.getState());
	}

	@Test
	public void bluetoothDeclinedIsReported() throws Exception {
		record("AWB8104", false);
		// With Bluetooth off, the screen starts a request to turn it on, and the next line answers
		// that request.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		BlueToothPrinterActivity activity = start(BlueToothPrinterActivity.class, fromList("AWB8104", R.id.imgarrow));
		// The request is answered with RESULT_CANCELED, as when the user declines.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		StandIn.await(() -> "Bluetooth not enabled".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Bluetooth not enabled", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The longest row in bytes; 0 when there are no rows.
	 */
	private static int widest(List<byte[]> rows) {
		int widest = 0;
		for (byte[] row : rows) {
			widest = Math.max(widest, row.length);
		}
		return widest;
	}
}

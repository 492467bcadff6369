package com.printer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.widget.ProgressBar;

import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import com.printer.Enums.NGXBarcodeCommands;

/**
 * What the printer service shows: the context of its toasts, the activity of the device list,
 * the progress dialog while connecting or listening, and the barcode images.
 */
public final class PrinterUi {

    Context context;
    Context activity;
    ProgressBar progressBar;
    /**
     * One instance per PrinterUi; its dialog field makes repeated show() calls share one dialog.
     */
    final Progress progressDialog = new Progress();

    // Built while BluetoothPrinter is initialised, so nothing of the printer is used here.
    PrinterUi(BluetoothPrinter printer) {
    }

    // The activity the device list and the progress dialog are shown on (null: none)
    void setCurrentContext(Context context) {
        // Only an Activity that is not finishing gets the progress dialog; any other context, or
        // null, shows none.
        activity = context;
    }

    /**
     * The progress dialog. The connection threads change the state too, so showing and
     * dismissing are posted to the main thread.
     */
    final class Progress {
        /**
         * Both calls post to the same main queue, so a show followed by a dismiss runs in that
         * order.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        private ProgressDialog dialog;

        void show() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // A second show while a dialog is up does nothing. A finishing activity gets
                    // none, because showing a window there fails.
                    if (dialog == null && activity instanceof Activity && !((Activity) activity).isFinishing()) {
                        dialog = new ProgressDialog(activity);
                        dialog.setMessage("Waiting for the printer...");
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                }
            });
        }

        void dismiss() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                        // Cleared so the next show() builds a new dialog.
                        dialog = null;
                    }
                }
            });
        }
    }

    /**
     * Draws the barcode width x height dots, placed on a line of print width by the alignment,
     * with its text below if printBarCodeText. Returns null if the data can't be encoded.
     */
    static Bitmap renderBarcode(String data, NGXBarcodeCommands ngxBarcodeCommands, int width, int height, Layout.Alignment alignment, boolean printBarCodeText) {
        BitMatrix matrix;
        try {
            // ZXing may return a matrix larger than width x height when the code needs more
            // modules; the layout below uses the matrix's own size.
            matrix = new MultiFormatWriter().encode(data, ngxBarcodeCommands.format, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            DebugLog.logException("Barcode", e);
            // Data the format cannot encode and invalid arguments both give null, not an
            // exception.
            return null;
        }
        // A barcode wider than the print line widens the line instead of being cut; left then
        // stays 0.
        int lineWidth = Math.max(PrinterImage.getMaxImgPrintWidth(), matrix.getWidth());
        int left = 0;
        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            left = (lineWidth - matrix.getWidth()) / 2;
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            left = lineWidth - matrix.getWidth();
        }

        // Without text, textHeight is 0 and the image is the barcode alone.
        Bitmap text = printBarCodeText ? PrinterImage.renderText(data, alignment, null) : null;
        int textHeight = text == null ? 0 : text.getHeight();
        // Row-major with lineWidth per row: barcode dot (x, y) sits at y * lineWidth + left + x.
        int[] pixels = new int[lineWidth * (matrix.getHeight() + textHeight)];
        // White first, so the margins and the text band stay white where no dot is set.
        java.util.Arrays.fill(pixels, Color.WHITE);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    pixels[y * lineWidth + left + x] = Color.BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(lineWidth, matrix.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, lineWidth, 0, 0, lineWidth, matrix.getHeight() + textHeight);
        if (text != null) {
            // The text image is drawn from x 0 at row matrix.getHeight(), right under the barcode.
            new Canvas(bitmap).drawBitmap(text, 0, matrix.getHeight(), null);
            // Recycled once copied, so text must not be used after this.
            text.recycle();
        }
        return bitmap;
    }
}

package com.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

/**
 * This class contains methods use for handling images to print.
 */
public final class PrinterImage {

    private static int maxPrintWidth = 384;
    private static int textWidth = 384;
    private static int decodedWidth, decodedHeight;

    /**
     * Without a paint, the text is drawn black at size 16. The bitmap is textWidth wide and as
     * tall as the wrapped text, on a white background.
     */
    protected static Bitmap renderText(String msg, Layout.Alignment layoutAlign, TextPaint tPaint) {
        final TextPaint textPaint = new TextPaint();

        if (tPaint != null) textPaint.set(tPaint);
        else {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(16);
        }

        final Paint.Style textStyle = textPaint.getStyle();

        final StaticLayout staticLayout = new StaticLayout(msg, textPaint, textWidth, layoutAlign, 1.0f, 0.0f, false);
        final int layoutHeight = staticLayout.getHeight();

        final Bitmap bitmap = Bitmap.createBitmap(textWidth, layoutHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(Color.WHITE);
        staticLayout.draw(canvas);

        return bitmap;
    }

    /**
     * Always returns maxPrintWidth as the width. The height is rescaled only when x exceeds it.
     * For example, 768x200 gives ratio 3.84, so the result is 384x100. Otherwise y is returned
     * unchanged.
     */
    protected static Point fitSize(int x, int y) {
        final Point point = new Point();
        float ratio;
        int height = y;

        ratio = (float) x / (float) y;

        DebugLog.logTrace(" x : " + x + " y : " + y);

        if (x > maxPrintWidth) {
            DebugLog.logTrace("into fix  width");

            // keep the aspect ratio when shrinking to the print width
            height = (int) ((float) maxPrintWidth / ratio);
        }

        point.x = maxPrintWidth;
        point.y = height;

        DebugLog.logTrace(" af f  x : " + point.x + " y : " + point.y);

        return point;
    }

    /**
     * Turn an image into a byte array, setting a bit for every transparent pixel or every
     * pixel with a gray scale below 128.
     *
     * @param argbBmp the image in a ARGB Bitmap object
     * @return a byte array representing this image
     */
    static byte[] toMonochromeBytes(Bitmap argbBmp) {

        final Bitmap bmp = fitToPrintWidth(argbBmp);

        DebugLog.logTrace();

        byte[] codecontent;
        final int x = bmp.getWidth();
        final int y = bmp.getHeight();
        final int b = x * y / 8;

        DebugLog.logTrace("bmp w : " + x + " h : " + y);

        int i, j, k, pos, dot;
        int r, g, blue, a, gscaled;

        DebugLog.logTrace("Logo size : " + b);

        // Sized with truncating division, so the pixel count should be a multiple of 8 for every
        // pixel to fit.
        codecontent = new byte[b];

        i = 0;
        j = 0;
        k = 0;
        pos = 0;
        dot = 0;

        for (j = 0; j < y; j++) {
            for (i = 0; i < x; i++) {
                a = Color.alpha(bmp.getPixel(i, j));
                r = Color.red(bmp.getPixel(i, j));
                g = Color.green(bmp.getPixel(i, j));
                blue = Color.blue(bmp.getPixel(i, j));
                // Calculate gray scale
                gscaled = (int) (0.299 * r + 0.587 * g + 0.114 * blue);

                // check if pixel is transparent (eg: part of PNG images)
                // or couldn't be represented with a gray scale < 128
                if (a < 128 || gscaled < 128) {
                    // The bit for this pixel is set at position pos within the current byte.
                    dot |= 1 << pos;
                    // overwrite source pixel position to prevent gray scale
                    bmp.setPixel(i, j, Color.WHITE);
                } else {
                    // overwrite source pixel position to prevent gray scale
                    bmp.setPixel(i, j, Color.BLACK);
                }

                // check if the byte is full
                if (pos == 7) {
                    codecontent[k] = (byte) dot;
                    k++;
                    dot = 0;
                    pos = 0;
                } else {
                    pos++;
                }
            }
        }
        return codecontent;
    }

    /**
     * Converts the whole image, since a printHeight of 0 is outside the accepted range.
     */
    protected static byte[] toRasterBytes(Bitmap argbBmp) {
        return toRasterBytes(argbBmp, 0);
    }

    /**
     * Turn an image into a byte array using Color.red(pixel) as an one bit channel.
     *
     * @param argbBmp the image in a ARGB Bitmap object
     * @param printHeight the number of rows to convert; the whole image if not between 0 and its height
     * @return a byte array representing this image
     */
    protected static byte[] toRasterBytes(Bitmap argbBmp, int printHeight) {

        DebugLog.logTrace();

        final Bitmap blackBmp = fitToPrintWidth(argbBmp);

        byte[] codecontent = null;
        final int imgWidth = blackBmp.getWidth();
        int imgHeight = blackBmp.getHeight();

        int j, i, k, pos, dot;

        // Only a value strictly between 0 and the image height limits the rows. Zero, negative or
        // oversized values keep the full height.
        if (printHeight > 0 && printHeight < imgHeight) imgHeight = printHeight;

        // Integer division drops any trailing partial byte. Width 384 gives 48 bytes per row.
        final int imgSize = imgWidth * imgHeight / 8;

        DebugLog.logTrace("img w : " + imgWidth);
        DebugLog.logTrace("img h : " + imgHeight);
        DebugLog.logTrace("img size : " + imgSize);

        codecontent = new byte[imgSize];

        i = 0;
        j = 0;
        k = 0;
        pos = 0;
        dot = 0;

        for (j = 0; j < imgHeight; j++) {
            for (i = 0; i < imgWidth; i++) {
                // A pixel counts as black only when its red channel is exactly 0. This matches the
                // pure black and white that floydSteinbergDither writes.
                if (Color.red(blackBmp.getPixel(i, j)) == 0) {
                    // Bit 0 holds the leftmost of each group of eight pixels.
                    dot |= 1 << pos;
                }

                // check if the byte is full with eight pixels
                if (pos == 7) {
                    codecontent[k] = (byte) dot;
                    dot = 0;
                    pos = 0;

                    k++;
                } else {
                    pos++;
                }

            }
        }

        return codecontent;
    }

    /**
     * Also sets the text wrap width, so rendered text and images share one width.
     */
    static void setMaxPrintWidth(int width) {
        maxPrintWidth = width;
        textWidth = width;
    }

    static int getMaxImgPrintWidth() {
        return maxPrintWidth;
    }

    /**
     * Every result is exactly maxPrintWidth wide. A wider image is scaled down with its aspect
     * ratio kept. A narrower one is centred on a white canvas, so a 200-px-wide image at width 384
     * is drawn at x = 92.
     */
    private static Bitmap fitToPrintWidth(Bitmap bitmap) {
        final int origWidth = bitmap.getWidth();
        if (origWidth > maxPrintWidth) {
            final Point point = fitSize(bitmap.getWidth(), bitmap.getHeight());
            return Bitmap.createScaledBitmap(bitmap, point.x, point.y, false);
        }

        final Bitmap resizedBmp = Bitmap.createBitmap(maxPrintWidth, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(resizedBmp);

        canvas.drawColor(Color.WHITE);
        Log.i("NGX","BitmapWidht: " + bitmap.getWidth());
        canvas.drawBitmap(bitmap, (maxPrintWidth - bitmap.getWidth()) / 2.0f, 0, null);

        return resizedBmp;
    }

    /**
     * Grays the image at print width, dithers it to black and white, then packs it as raster
     * bytes. Exceptions propagate unchanged.
     */
    public static byte[] toDitheredBytes(Bitmap sourceBmp){

        byte[] bmpBytes;
        try {
            final Bitmap fittedBmp = fitToPrintWidth(sourceBmp);
            final int fittedHeight = fittedBmp.getHeight();
            final Bitmap bmp = Bitmap.createBitmap(fittedBmp.getWidth(), fittedHeight, Bitmap.Config.ARGB_8888);

            final Canvas originalCanvas = new Canvas(bmp);
            final Paint paint = new Paint();
            final ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            final ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(f);
            originalCanvas.drawBitmap(fittedBmp, 0, 0, paint); // left, top
            final Bitmap ditheredBmp = floydSteinbergDither(bmp);
            bmpBytes = PrinterImage.toRasterBytes(ditheredBmp);
        }catch (Exception e){
            throw e;
        }
        return bmpBytes;
    }


    /**
     * Decodes and fits the file, then packs it with toMonochromeBytes; null when decodeScaledBitmap
     * gives no image.
     */
    static byte[] decodeFileToBytes(String filePath) {

        Bitmap scaledBmp = decodeScaledBitmap(filePath);

        return scaledBmp == null ? null : toMonochromeBytes(scaledBmp);
    }

    /**
     * The input must already be gray, because only the red channel is read. toDitheredBytes
     * removes saturation first, which makes red equal the gray level.
     */
    private static Bitmap floydSteinbergDither(Bitmap sourceBitmap) {

        // Get the height and width of the original bitmap
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        // Create and fill an array with pixel color values from the original bitmap
        int[] pixels = new int[width * height];
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] pix = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {

                int index = width * y + x;
                pix[index] = (pixels[index] >> 16) & 0xFF;
            }
        }

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {

                int index = width * y + x;

                int oldpixel = pix[index];
                int newpixel = 0;
                int quant_error = 0;

                // The threshold is 128: 128 and above becomes white, below becomes black. The
                // error is negative for white and non-negative for black.
                if (oldpixel >= 128) {

                    newpixel = 255;
                    quant_error = oldpixel - newpixel;

                    pixels[index] = Color.WHITE;

                } else {

                    newpixel = 0;
                    quant_error = oldpixel - newpixel;
                    pixels[index] = Color.BLACK;

                }

                // Inner pixels pass error to the right, below and below-right neighbours. The last
                // column passes only below, the last row only right, and the final pixel passes
                // nothing.
                if (x < width - 1 && y < height - 1) {

                    index += 1;
                    // Integer division truncates toward zero, so an error of -100 adds -37 here.
                    pix[index] = (pix[index] + quant_error * 3 / 8);

                    index += width - 1;
                    pix[index] = (pix[index] + quant_error * 3 / 8);

                    index += 1;
                    pix[index] = (pix[index] + quant_error / 4);
                } else if (x == width - 1 && y < height - 1) {
                    index += width ;

                    pix[index] = (pix[index] + quant_error * 3 / 8);
                } else if (x < width - 1 && y == height - 1) {

                    index +=1;
                    pix[index] = (pix[index] + quant_error / 4);
                }
            }
        }

        // Output holds only Color.WHITE and Color.BLACK, so RGB_565 keeps them exact.
        Bitmap ditheredBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        ditheredBmp.setPixels(pixels, 0, width, 0, 0, width, height);

        return ditheredBmp;
    }

    /**
     * Returns null when either dimension is below 8 pixels or the file cannot be decoded. The
     * result is otherwise maxPrintWidth wide, like fitToPrintWidth.
     */
    static Bitmap decodeScaledBitmap(String filePath) {
        // Get the dimensions of the bitmap
        final BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // This first pass reads only the size, without allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bmOptions);
        // These static fields are overwritten by every call and hold the last file's original
        // size.
        decodedHeight = bmOptions.outHeight;
        decodedWidth = bmOptions.outWidth;

        if (decodedHeight < 8 || decodedWidth < 8) return null;

        final BitmapFactory.Options options = new BitmapFactory.Options();

        if (decodedWidth > maxPrintWidth && decodedWidth > decodedHeight) {
            // Subsampling applies only to landscape images wider than the print width. For
            // example, 1000 / 384 = 2.6 rounds to 3. Portrait images are decoded at full size and
            // scaled afterwards.
            options.inSampleSize = Math.round((float) decodedWidth / (float) maxPrintWidth);
        } else options.inSampleSize = 1;

        // A mutable bitmap is requested where the platform supports it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) options.inMutable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) return null;

        if (bitmap.getWidth() > maxPrintWidth) {
            final Point point = fitSize(bitmap.getWidth(), bitmap.getHeight());
            return Bitmap.createScaledBitmap(bitmap, point.x, point.y, false);
        }

        final Bitmap resizedBmp = Bitmap.createBitmap(maxPrintWidth, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(resizedBmp);

        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, (maxPrintWidth - bitmap.getWidth()) / 2.0f, 0, null);

        return resizedBmp;
    }
}

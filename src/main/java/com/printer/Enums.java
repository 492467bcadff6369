package com.printer;

import com.google.zxing.BarcodeFormat;

/**
 * Option sets of the printer API.
 */
public final class Enums {

    /**
     * Barcode formats; each is drawn as an image (PrinterUi.renderBarcode) and sent as raster rows.
     */
    public enum NGXBarcodeCommands {
        QRCode(BarcodeFormat.QR_CODE),
        Code128(BarcodeFormat.CODE_128);

        /**
         * Package-private, so only the printer code maps a choice to its ZXing format.
         */
        final BarcodeFormat format;

        NGXBarcodeCommands(BarcodeFormat format) {
            this.format = format;
        }
    }
}

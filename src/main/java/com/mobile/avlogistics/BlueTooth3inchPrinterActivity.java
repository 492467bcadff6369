package com.mobile.avlogistics;

import com.printer.PrinterWidth;

/**
 * Prints a booking as BlueToothPrinterActivity does, on a 3-inch (72 mm) printer.
 */
public class BlueTooth3inchPrinterActivity extends BlueToothPrinterActivity {

	/**
	 * Only the paper width differs; connecting and printing are inherited.
	 */
	@Override
	protected PrinterWidth printerWidth() {
		return PrinterWidth.PRINT_WIDTH_72MM;
	}
}

package com.printer;

/**
 * Paper widths: 48 mm paper prints 384 dots a row, 72 mm paper 576 dots.
 */
public enum PrinterWidth {
    /**
     * Both widths are 8 dots per mm: 48 x 8 = 384 and 72 x 8 = 576.
     */
    PRINT_WIDTH_48MM,
    PRINT_WIDTH_72MM
}

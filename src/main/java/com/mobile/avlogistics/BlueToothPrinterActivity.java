package com.mobile.avlogistics;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder until the printer area lands: only lets BookingListActivity's print icons compile.
 * The printer area's own class replaces this file.
 */
public class BlueToothPrinterActivity extends AppCompatActivity {}

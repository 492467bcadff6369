/*
 * Manages four scan queue tables, InScanBulk, OutScanBulk, TakenScanBulk and PickupTakenScanBulk,
 * with one insert, one fetch-all, one delete-by-id and one delete-all method per table. As with
 * the delivery manager, open() must come before any data method, and close() releases the helper
 * afterwards. In-scan and out-scan rows share the same five columns, including a manifest value;
 * the two taken tables store a DRS number or a pickup number in that slot instead. Rows are
 * removed one at a time by _id, or all at once per table.
 */
package com.mobile.avlogistics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.avlogistics.model.SaveBookingInOutScanRequest;

import java.util.ArrayList;

public class SaveInOutScanDBManager
{
    private DatabaseHelper dbHelper;
    private Context context;
    private SQLiteDatabase database;
    ArrayList<String> BookingDate_Array;
    ArrayList<String> AWB_Array;
    ArrayList<String> Manifest_Array;
    ArrayList<String> ID_Array;
    ArrayList<String> SystemInfo_Array;
    ArrayList<String> UserId_Array;
    private ArrayList<SaveBookingInOutScanRequest> lstInOutScanResponse;

    public SaveInOutScanDBManager(Context context)
    {
        this.context = context;
    }

    /**
     * Returns this so a data call can be chained directly after open.
     */
    public SaveInOutScanDBManager open() throws SQLException
    {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Needs open() to have run first, otherwise dbHelper is still null.
     */
    public void close()
    {
        dbHelper.close();
    }

    /**
     * Adds one row per scanned AWB; the row id returned by insert is discarded.
     */
    public void insertInScan(String bookingDate, String awb, String manifest, String systemInfo, String userId)
    {
        ContentValues contentValue = new ContentValues();
        contentValue.put("BookingDate", bookingDate);
        contentValue.put("AWB", awb);
        contentValue.put("Manifest", manifest);
        contentValue.put("SystemInfo", systemInfo);
        contentValue.put("UserId", userId);
        database.insert("InScanBulk", null, contentValue);
    }

    /**
     * Uses the same columns as insertInScan; only the target table differs, so the table alone
     * tells in-scan rows from out-scan rows.
     */
    public void insertOutScan(String bookingDate, String awb, String manifest, String systemInfo, String userId)
    {
        ContentValues contentValue = new ContentValues();
        contentValue.put("BookingDate", bookingDate);
        contentValue.put("AWB", awb);
        contentValue.put("Manifest", manifest);
        contentValue.put("SystemInfo", systemInfo);
        contentValue.put("UserId", userId);
        database.insert("OutScanBulk", null, contentValue);
    }

    /**
     * The DRS number takes the place that the manifest has in the in-scan and out-scan tables.
     */
    public void insertTakenScan(String bookingDate, String awb, String drsNo, String systemInfo, String userId)
    {
        ContentValues contentValue = new ContentValues();
        contentValue.put("BookingDate", bookingDate);
        contentValue.put("AWB", awb);
        contentValue.put("DRSNo", drsNo);
        contentValue.put("SystemInfo", systemInfo);
        contentValue.put("UserId", userId);
        database.insert("TakenScanBulk", null, contentValue);
    }

    /**
     * The pickup number is stored under the key PkrNO.
     */
    public void insertPickupTakenScan(String bookingDate, String awb, String pkrNo, String systemInfo, String userId)
    {
        ContentValues contentValue = new ContentValues();
        contentValue.put("BookingDate", bookingDate);
        contentValue.put("AWB", awb);
        contentValue.put("PkrNO", pkrNo);
        contentValue.put("SystemInfo", systemInfo);
        contentValue.put("UserId", userId);
        database.insert("PickupTakenScanBulk", null, contentValue);
    }

    /**
     * Returns every in-scan row, or null if the query throws SQLException; the caller must close
     * the cursor.
     */
    public Cursor fetchAllValuesInScan()
    {
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery("SELECT * FROM " + "InScanBulk" + "", null);
        }
        catch (SQLException e)
        {
        }
        return cursor;
    }

    /**
     * Same contract as the in-scan fetch, reading the out-scan table.
     */
    public Cursor fetchAllValuesOutScan()
    {
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery("SELECT * FROM " + "OutScanBulk" + "", null);
        }
        catch (SQLException e)
        {
        }
        return cursor;
    }

    /**
     * Same contract, reading the taken-scan table.
     */
    public Cursor fetchAllValuesTakenScan()
    {
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery("SELECT * FROM " + "TakenScanBulk" + "", null);
        }
        catch (SQLException e)
        {
        }
        return cursor;
    }

    /**
     * Same contract, reading the pickup taken-scan table.
     */
    public Cursor fetchAllValuesPickupTakenScan()
    {
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery("SELECT * FROM " + "PickupTakenScanBulk" + "", null);
        }
        catch (SQLException e)
        {
        }
        return cursor;
    }

    public void deleteInScan(String id)
    {
        // The id is bound as a query argument rather than joined into the SQL text, so any string
        // is only compared against _id.
        database.execSQL("delete from InScanBulk where _id=?", new Object[]{id});
    }

    public void deleteOutScan(String id)
    {
        database.execSQL("delete from OutScanBulk where _id=?", new Object[]{id});
    }

    public void deleteTaken(String id)
    {
        database.execSQL("delete from TakenScanBulk where _id=?", new Object[]{id});
    }

    public void deletePickupTaken(String id)
    {
        database.execSQL("delete from PickupTakenScanBulk where _id=?", new Object[]{id});
    }

    public void deleteAllInScan()
    {
        // Removes every row, including any added after the caller's last fetch; the delete-by-id
        // methods remove only rows the caller names.
        database.execSQL("delete from " + "InScanBulk");
    }

    public void deleteAllOutScan()
    {
        database.execSQL("delete from " + "OutScanBulk");
    }

    public void deleteAllTakenScan()
    {
        database.execSQL("delete from " + "TakenScanBulk");
    }

    public void deleteAllPickupTakenScan()
    {
        database.execSQL("delete from " + "PickupTakenScanBulk");
    }
}

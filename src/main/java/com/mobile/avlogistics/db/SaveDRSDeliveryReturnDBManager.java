/*
 * Handles the SaveDelivery table for delivery and return records. open() gets a writable database
 * from a new DatabaseHelper, and insert, update, delete and fetch all use that handle until
 * close(). Callers must call open() first, because every data method dereferences the database
 * field, and must call close() when done; PreferenceDRSHelper does this around a single insert.
 */
package com.mobile.avlogistics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SaveDRSDeliveryReturnDBManager
{
    private DatabaseHelper dbHelper;
    private Context context;
    private SQLiteDatabase database;

    public SaveDRSDeliveryReturnDBManager(Context context)
    {
        this.context = context;
    }

    /**
     * Returns this so a data call can be chained directly after open.
     */
    public SaveDRSDeliveryReturnDBManager open() throws SQLException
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
     * Each argument goes into the SaveDelivery column of the same name, and a null argument is
     * stored as SQL NULL. The row id that insert returns, or -1 on failure, is discarded.
     */
    public void insert(String deliveryDate, String receivedBy, String time, String sms, String drsNo, String rtoReasonId, String delTypeId, String awb, String type, String systemInfo, String userId, String idProof, String pod, String drsSign, String mobSign)
    {
        ContentValues contentValue = new ContentValues();
        contentValue.put("DeliveryDate", deliveryDate);
        contentValue.put("ReceivedBy", receivedBy);
        contentValue.put("Time", time);
        contentValue.put("SMS", sms);
        contentValue.put("DRSNo", drsNo);
        contentValue.put("RTOReasonId", rtoReasonId);
        contentValue.put("DelTypeId", delTypeId);
        contentValue.put("AWB", awb);
        contentValue.put("Type", type);
        contentValue.put("SystemInfo", systemInfo);
        contentValue.put("UserId", userId);
        contentValue.put("IdProof", idProof);
        contentValue.put("POD", pod);
        contentValue.put("DRSSign", drsSign);
        contentValue.put("MobSign", mobSign);
        database.insert("SaveDelivery", null, contentValue);
    }

    /**
     * Returns every SaveDelivery row, or null if the query throws SQLException; the caller must
     * close the returned cursor.
     */
    public Cursor fetchAllValues()
    {
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery("SELECT * FROM " + "SaveDelivery" + "", null);
        }
        catch (SQLException e)
        {
        }
        return cursor;
    }

    /**
     * Overwrites the row whose _id matches and returns the number of rows changed; for example,
     * update(5, ...) builds the clause "_id = 5" and returns 0 if no such row exists. The _id
     * column is rewritten with the same value.
     */
    public int update(long id, String deliveryDate, String receivedBy, String time, String sms, String drsNo, String rtoReasonId, String delTypeId, String awb, String type, String systemInfo, String userId, String idProof, String pod, String drsSign)
    {
        ContentValues contentValue = new ContentValues();
        contentValue.put("_id", id);
        contentValue.put("DeliveryDate", deliveryDate);
        contentValue.put("ReceivedBy", receivedBy);
        contentValue.put("Time", time);
        contentValue.put("SMS", sms);
        contentValue.put("DRSNo", drsNo);
        contentValue.put("RTOReasonId", rtoReasonId);
        contentValue.put("DelTypeId", delTypeId);
        contentValue.put("AWB", awb);
        contentValue.put("Type", type);
        contentValue.put("SystemInfo", systemInfo);
        contentValue.put("UserId", userId);
        contentValue.put("IdProof", idProof);
        contentValue.put("POD", pod);
        contentValue.put("DRSSign", drsSign);
        int i = database.update("SaveDelivery", contentValue, "_id = " + id, null);
        return i;
    }

    public void delete(long _id)
    {
        // Removes the row whose _id matches, or nothing if there is no such row.
        database.delete("SaveDelivery", "_id=" + _id, null);
    }

    public void deleteAll()
    {
        // Empties SaveDelivery but leaves the table itself in place.
        database.execSQL("delete from " + "SaveDelivery");
    }
}

/*
 * Gives callers one object for reading and writing the local SQLite database whose tables
 * DatabaseHelper defines. A caller constructs it with a Context, calls open() to obtain a writable
 * database, runs inserts, queries, updates or deletes, then calls close(). Delivery-run rows go to
 * the DRS table, pickup rows to the pickup table with the same layout, and reason and
 * delivery-type lists go to their own two-column tables. Updates and deletes touch only the DRS
 * table, matched by its _id.
 */
package com.mobile.avlogistics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

	/**
	 * Both this and database stay null until open() runs, so every other method depends on open()
	 * having been called first.
	 */
	private DatabaseHelper dbHelper;
	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context c) {
		context = c;
	}

	/**
	 * A new helper is made on each call; getWritableDatabase runs DatabaseHelper.onCreate the
	 * first time the file does not exist. Returning this allows new DBManager(ctx).open() in one
	 * expression.
	 */
	public DBManager open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the helper and with it the database; the database field still points at the closed
	 * object, so open() must be called again before further use.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Writes one DRS row from seventeen values; the table declares ApplicationId, DRSNo,
	 * CustomerName, Consignee, Address2, Address3, Color, Status and Pin NOT NULL, so those must
	 * be non-null or the row is not written, and the insert's result is not returned to the
	 * caller.
	 */
	public void insert(final String date, final String awb,
			final String applicationId, final String lastupDatetimeStamp,
			final String pcsCount, final String weight,
			final String drsno, final String area, final String customerName,
			final String toMobile, final String address1,
			final String consignee, final String address2,
			final String address3, final String statusColor,
			final String status, final String pin) {
		
		ContentValues contentValue = new ContentValues();
		contentValue.put(DatabaseHelper.DATE, date);
		contentValue.put(DatabaseHelper.AWB, awb);
		contentValue.put(DatabaseHelper.APPLICATIONID, applicationId);
		contentValue.put(DatabaseHelper.LASTUPDATETIMESTAMP, lastupDatetimeStamp);
		contentValue.put(DatabaseHelper.PCSCOUNT, pcsCount);
		contentValue.put(DatabaseHelper.WEIGHT, weight);
		contentValue.put(DatabaseHelper.DRSNO, drsno);
		contentValue.put(DatabaseHelper.AREA, area);
		contentValue.put(DatabaseHelper.CUSTOMERNAME, customerName);
		contentValue.put(DatabaseHelper.TOMOBILE, toMobile);
		contentValue.put(DatabaseHelper.ADDRESS1, address1);
		contentValue.put(DatabaseHelper.CONSIGNEE, consignee);
		contentValue.put(DatabaseHelper.ADDRESS2, address2);
		contentValue.put(DatabaseHelper.ADDRESS3, address3);
		contentValue.put(DatabaseHelper.STATUSCOLOR, statusColor);
		contentValue.put(DatabaseHelper.STATUS, status);
		contentValue.put(DatabaseHelper.PIN, pin);
		
		database.insert(DatabaseHelper.TABLE_NAME, null, contentValue);
	}
	
	/**
	 * The pickup number goes into the DRSNo column because the pickup table copies the DRS table's
	 * layout, including the NOT NULL rules, and has no PkrNO column.
	 */
	public void insertPickup(final String date, final String awb,
			final String applicationId, final String lastupDatetimeStamp,
			final String pcsCount, final String weight,
			final String pkrNo, final String area, final String customerName,
			final String toMobile, final String address1,
			final String consignee, final String address2,
			final String address3, final String statusColor,
			final String status, final String pin) {
		
		ContentValues contentValue = new ContentValues();
		contentValue.put(DatabaseHelper.DATE, date);
		contentValue.put(DatabaseHelper.AWB, awb);
		contentValue.put(DatabaseHelper.APPLICATIONID, applicationId);
		contentValue.put(DatabaseHelper.LASTUPDATETIMESTAMP, lastupDatetimeStamp);
		contentValue.put(DatabaseHelper.PCSCOUNT, pcsCount);
		contentValue.put(DatabaseHelper.WEIGHT, weight);
		contentValue.put(DatabaseHelper.DRSNO, pkrNo);
		contentValue.put(DatabaseHelper.AREA, area);
		contentValue.put(DatabaseHelper.CUSTOMERNAME, customerName);
		contentValue.put(DatabaseHelper.TOMOBILE, toMobile);
		contentValue.put(DatabaseHelper.ADDRESS1, address1);
		contentValue.put(DatabaseHelper.CONSIGNEE, consignee);
		contentValue.put(DatabaseHelper.ADDRESS2, address2);
		contentValue.put(DatabaseHelper.ADDRESS3, address3);
		contentValue.put(DatabaseHelper.STATUSCOLOR, statusColor);
		contentValue.put(DatabaseHelper.STATUS, status);
		contentValue.put(DatabaseHelper.PIN, pin);
		
		database.insert(DatabaseHelper.TABLE_NAME_Pickup, null, contentValue);
	}
	
	/**
	 * The reason table has no key or unique constraint, so inserting the same list twice stores
	 * every reason twice.
	 */
	public void insertRTOReason(final String reasonId, final String reasonName,
			final String code) {
		
		ContentValues contentValue = new ContentValues();
		contentValue.put(DatabaseHelper.REASONID, reasonId);
		contentValue.put(DatabaseHelper.REASONNAME, reasonName);
		contentValue.put(DatabaseHelper.CODE, code);		
		database.insert(DatabaseHelper.TABLE_NAME_RTO, null, contentValue);
	}
	
	/**
	 * Like the reason table, the delivery-type table has no key, so repeated loads add duplicate
	 * rows.
	 */
	public void insertDelivery(final String deliveryId, final String deliveryName) {
		
		ContentValues contentValue = new ContentValues();
		contentValue.put(DatabaseHelper.DELIVERYID, deliveryId);
		contentValue.put(DatabaseHelper.DELIVERYNAME, deliveryName);
				
		database.insert(DatabaseHelper.TABLE_NAME_DELIVERY, null, contentValue);
	}

	/**
	 * Reads fourteen columns, leaving out Address2, Address3, Color and Status, and moves to the
	 * first row so the caller can read it at once; on an empty table moveToFirst returns false and
	 * the cursor holds no row to read.
	 */
	public Cursor fetch() {
		String[] columns = new String[] { DatabaseHelper._ID, DatabaseHelper.DATE,
				DatabaseHelper.AWB, DatabaseHelper.APPLICATIONID, DatabaseHelper.LASTUPDATETIMESTAMP,
				DatabaseHelper.PCSCOUNT, DatabaseHelper.WEIGHT, DatabaseHelper.DRSNO,
				DatabaseHelper.AREA, DatabaseHelper.CUSTOMERNAME, DatabaseHelper.TOMOBILE,
				DatabaseHelper.ADDRESS1, DatabaseHelper.CONSIGNEE, DatabaseHelper.PIN};
		Cursor cursor = database.query(DatabaseHelper.TABLE_NAME, columns, null, null,
				null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	/**
	 * Returns every column, but unlike fetch() the cursor starts before the first row, so the
	 * caller must move it before reading and must close it.
	 */
	public Cursor fetchAllValues() {
		
		String selectQuery = "SELECT * FROM " + DatabaseHelper.TABLE_NAME + "";
		Cursor cursor = database.rawQuery(selectQuery, null);
		
		return cursor;
	}
	
	public Cursor fetchAllValuesPickup() {
		
		String selectQuery = "SELECT * FROM " + DatabaseHelper.TABLE_NAME_Pickup + "";
		Cursor cursor = database.rawQuery(selectQuery, null);
		
		return cursor;
	}
	
	public Cursor fetchAllValuesRTO() {
		
		String selectQuery = "SELECT * FROM " + DatabaseHelper.TABLE_NAME_RTO + "";
		Cursor cursor = database.rawQuery(selectQuery, null);
		
		return cursor;
	}
	public Cursor fetchAllValuesDelivery() {
		
		String selectQuery = "SELECT * FROM " + DatabaseHelper.TABLE_NAME_DELIVERY + "";
		Cursor cursor = database.rawQuery(selectQuery, null);
		
		return cursor;
	}

	/**
	 * Rewrites fourteen columns of the row whose _id matches, leaving Address2, Address3, Color
	 * and Status unchanged, and returns the number of rows changed: 1 when the id exists, 0 when
	 * it does not. The id is a long, so concatenating it into the where clause needs no quoting.
	 */
	public int update(long _id, final String date, final String awb,
			final String applicationId, final String lastupDatetimeStamp,
			final String pcsCount, final String weight,
			final String drsno, final String area, final String customerName,
			final String toMobile, final String address1,
			final String consignee, final String pin) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(DatabaseHelper._ID, _id);
		contentValues.put(DatabaseHelper.DATE, date);
		contentValues.put(DatabaseHelper.AWB, awb);
		contentValues.put(DatabaseHelper.APPLICATIONID, applicationId);
		contentValues.put(DatabaseHelper.LASTUPDATETIMESTAMP, lastupDatetimeStamp);
		contentValues.put(DatabaseHelper.PCSCOUNT, pcsCount);
		contentValues.put(DatabaseHelper.WEIGHT, weight);
		contentValues.put(DatabaseHelper.DRSNO, drsno);
		contentValues.put(DatabaseHelper.AREA, area);
		contentValues.put(DatabaseHelper.CUSTOMERNAME, customerName);
		contentValues.put(DatabaseHelper.TOMOBILE, toMobile);
		contentValues.put(DatabaseHelper.ADDRESS1, address1);
		contentValues.put(DatabaseHelper.CONSIGNEE, consignee);
		contentValues.put(DatabaseHelper.PIN, pin);
		
		int i = database.update(DatabaseHelper.TABLE_NAME, contentValues,
				DatabaseHelper._ID + " = " + _id, null);
		return i;
	}

	/**
	 * Removes at most one row, and only from the DRS table; no other table has a delete here.
	 */
	public void delete(long _id) {
		database.delete(DatabaseHelper.TABLE_NAME, DatabaseHelper._ID + "=" + _id, null);
	}
	
	/**
	 * Empties the DRS table; with AUTOINCREMENT SQLite keeps the last used id, so after rows 1 to
	 * 5 are deleted the next insert gets _id 6, not 1.
	 */
	public void deleteAll() {
		database.execSQL("delete from "+ DatabaseHelper.TABLE_NAME);
	}
}

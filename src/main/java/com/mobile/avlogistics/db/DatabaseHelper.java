/*
 * Defines the schema of the app's local database and opens it through SQLiteOpenHelper. The public
 * name constants are shared with DBManager so that queries and ContentValues keys match the
 * columns created here. The nine create statements cover the DRS and pickup lists, reason and
 * delivery-type lists, a saved-delivery table, and bulk scan tables. onCreate runs all of them
 * when the database file is first made, and onUpgrade drops every table and calls onCreate again
 * when Config.DB_VERSION rises.
 */
package com.mobile.avlogistics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mobile.avlogistics.config.Config;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Android's CursorAdapter expects a column with this exact name, which is one reason the row
	 * key is spelled "_id".
	 */
	public static final String _ID = "_id";
	public static final String DATE = "Date";
	public static final String AWB = "AWB";
	public static final String APPLICATIONID = "ApplicationId";
	public static final String LASTUPDATETIMESTAMP = "LastUpdateTimeStamp";
	public static final String PCSCOUNT = "PcsCount";
	public static final String WEIGHT = "Weight";
	/**
	 * Shared by several tables: the DRS, pickup, taken and saved-delivery tables all use this
	 * column name.
	 */
	public static final String DRSNO = "DRSNo";
	public static final String AREA = "Area";
	public static final String CUSTOMERNAME = "CustomerName";
	public static final String TOMOBILE = "ToMobile";
	public static final String ADDRESS1 = "Address1";
	public static final String CONSIGNEE= "Consignee";
	public static final String ADDRESS2 = "Address2";
	public static final String ADDRESS3 = "Address3";
	/**
	 * Only the pickup-taken table uses this column; the pickup table stores its pickup number in
	 * DRSNo instead.
	 */
	public static final String PKRNO = "PkrNO";
	/**
	 * The constant is named for status colour, but the column it names is "Color".
	 */
	public static final String STATUSCOLOR = "Color";
	public static final String STATUS = "Status";
	public static final String PIN = "Pin";
	public static final String TABLE_NAME = "GetDRSByDate";
	public static final String TABLE_NAME_Pickup = "GetPickupByDate";
	public static final String TABLE_NAME_RTO = "GetRTOReason";
	public static final String TABLE_NAME_DELIVERY = "GetDelivery";
	/**
	 * Name of the table that CREATE_TABLE_SYNC builds, holding delivery results with their
	 * signature, proof and ID image columns.
	 */
	public static final String TABLE_NAME_SAVEDELIVERY_SYNC = "SaveDelivery";
	
	
	public static final String REASONID = "ReasonId";
	public static final String REASONNAME = "ReasonName";
	public static final String CODE = "Code";
	
	public static final String DELIVERYID = "DeliveryId";
	public static final String DELIVERYNAME = "DeliveryName";
	
	public static final String TABLE_NAME_IN = "InScanBulk";
	public static final String TABLE_NAME_OUT = "OutScanBulk";
	public static final String TABLE_NAME_TAKEN = "TakenScanBulk";
	public static final String TABLE_NAME_PICKUP_TAKEN = "PickupTakenScanBulk";
	public static final String BOOKINGDATE = "BookingDate";
	public static final String MANIFEST = "Manifest";
	public static final String DELIVERYDATE = "DeliveryDate";
	public static final String RECEIVEDBY = "ReceivedBy";
	public static final String TIME = "Time";
	public static final String SMS = "SMS";
	public static final String RTOREASONID = "RTOReasonId";
	public static final String DELTYPEID = "DelTypeId";
	public static final String TYPE = "Type";
	public static final String SYSTEMINFO = "SystemInfo";
	public static final String USERID = "UserId";
	public static final String IDPROOF = "IdProof";
	public static final String DRSSIGN = "DRSSign";
	public static final String MOBSIGN = "MobSign";
	public static final String POD = "POD";
	
	// Table Create Statements
	// DRS table create statement
	private static final String CREATE_TABLE = "create table " + TABLE_NAME + "(" + _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + DATE + " TEXT , " + AWB + " TEXT, " 
			+ APPLICATIONID + " TEXT NOT NULL, " + LASTUPDATETIMESTAMP + " TEXT, " 
			+ PCSCOUNT + " TEXT , " + WEIGHT + " TEXT, " 
			+ DRSNO + " TEXT NOT NULL, " + AREA + " TEXT, " 
			+ CUSTOMERNAME + " TEXT NOT NULL, " + TOMOBILE + " TEXT, " 
			+ ADDRESS1 + " TEXT , " 
			+ CONSIGNEE + " TEXT NOT NULL, " + ADDRESS2 + " TEXT NOT NULL," + ADDRESS3 + " TEXT NOT NULL, "
			+ STATUSCOLOR + " TEXT NOT NULL, " + STATUS + " TEXT NOT NULL, " 
			+ PIN
			+ " TEXT NOT NULL" + ");";
	
	//Pickup table create statement
	private static final String CREATE_TABLE_PICKUP = "create table " + TABLE_NAME_Pickup + "(" + _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + DATE + " TEXT , " + AWB + " TEXT, " 
			+ APPLICATIONID + " TEXT NOT NULL, " + LASTUPDATETIMESTAMP + " TEXT, " 
			+ PCSCOUNT + " TEXT , " + WEIGHT + " TEXT, " 
			+ DRSNO + " TEXT NOT NULL, " + AREA + " TEXT, " 
			+ CUSTOMERNAME + " TEXT NOT NULL, " + TOMOBILE + " TEXT, " 
			+ ADDRESS1 + " TEXT , " 
			+ CONSIGNEE + " TEXT NOT NULL, " + ADDRESS2 + " TEXT NOT NULL," + ADDRESS3 + " TEXT NOT NULL, "
			+ STATUSCOLOR + " TEXT NOT NULL, " + STATUS + " TEXT NOT NULL, " 
			+ PIN
			+ " TEXT NOT NULL" + ");";
	
	//RTO Reason table create statement
	private static final String CREATE_TABLE_RTO = "create table " + TABLE_NAME_RTO + "("
			+ REASONID + " TEXT , " + REASONNAME + " TEXT, " + CODE + " TEXT );";
	
	/**
	 * Two text columns with no key and no constraints, so duplicate or null entries are accepted.
	 */
	private static final String CREATE_TABLE_DELIVERY = "create table " + TABLE_NAME_DELIVERY + "("
			+ DELIVERYID + " TEXT , " + DELIVERYNAME + " TEXT );";
	
	//Save Delivery and Sync
	private static final String CREATE_TABLE_SYNC = "create table " + TABLE_NAME_SAVEDELIVERY_SYNC + "(" + _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + DELIVERYDATE + " TEXT , " + RECEIVEDBY + " TEXT, " 
			+ TIME + " TEXT , " + SMS + " TEXT, " 
			+ DRSNO + " TEXT, " + RTOREASONID + " TEXT , " 
			+ DELTYPEID + " TEXT, " + AWB + " TEXT, " 
			+ TYPE + " TEXT, " + SYSTEMINFO + " TEXT , " 
			+ USERID + " TEXT, " + IDPROOF + " TEXT , " 
			+ DRSSIGN + " TEXT , " + POD + " TEXT , " + MOBSIGN + " TEXT " 
			+ ");";
	
	/**
	 * The in-scan and out-scan tables have the same layout; only Manifest is required, so a row
	 * with a null manifest is rejected while a null AWB is allowed.
	 */
	private static final String CREATE_TABLE_IN = "create table " + TABLE_NAME_IN + "(" + _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + BOOKINGDATE + " TEXT , " + AWB + " TEXT, " 
			+ MANIFEST + " TEXT NOT NULL, " + SYSTEMINFO + " TEXT, " + USERID + " TEXT " + ");";
	
	private static final String CREATE_TABLE_OUT = "create table " + TABLE_NAME_OUT + "(" + _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + BOOKINGDATE + " TEXT , " + AWB + " TEXT, " 
			+ MANIFEST + " TEXT NOT NULL, " + SYSTEMINFO + " TEXT, " + USERID + " TEXT " + ");";
	
	/**
	 * Here the DRS number is the required column, in place of the manifest used by the in-scan and
	 * out-scan tables.
	 */
	private static final String CREATE_TABLE_TAKEN = "create table " + TABLE_NAME_TAKEN + "(" + _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + BOOKINGDATE + " TEXT , " + AWB + " TEXT, " 
			+ DRSNO + " TEXT NOT NULL, " + SYSTEMINFO + " TEXT, " + USERID + " TEXT " + ");";
	
	/**
	 * Same layout as the taken table, with PkrNO as the required column in place of DRSNo.
	 */
	private static final String CREATE_TABLE_PICKUP_TAKEN = "create table " + TABLE_NAME_PICKUP_TAKEN + "(" + _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + BOOKINGDATE + " TEXT , " + AWB + " TEXT, " 
			+ PKRNO + " TEXT NOT NULL, " + SYSTEMINFO + " TEXT, " + USERID + " TEXT " + ");";

	/**
	 * Passes the file name and version from Config; the file is not opened here but on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DatabaseHelper(Context context) {
		super(context, Config.DATABASE_NAME, null, Config.DB_VERSION);
	}

	/**
	 * Runs only when the database file does not yet exist, so a table added here reaches existing
	 * installs only if it is also dropped in onUpgrade and Config.DB_VERSION is raised.
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
		db.execSQL(CREATE_TABLE_PICKUP);
		db.execSQL(CREATE_TABLE_RTO);
		db.execSQL(CREATE_TABLE_DELIVERY);
		db.execSQL(CREATE_TABLE_SYNC);
		db.execSQL(CREATE_TABLE_IN);
		db.execSQL(CREATE_TABLE_OUT);
		db.execSQL(CREATE_TABLE_TAKEN);
		db.execSQL(CREATE_TABLE_PICKUP_TAKEN);
	}

	/**
	 * Ignores oldVersion and newVersion and drops all nine tables, so every upgrade erases stored
	 * lists and unsynced rows before onCreate rebuilds the empty schema. IF EXISTS lets this
	 * succeed even when a table was never created.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_Pickup);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_RTO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_DELIVERY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SAVEDELIVERY_SYNC);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_IN);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_OUT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_TAKEN);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PICKUP_TAKEN);
		onCreate(db);
	}
}

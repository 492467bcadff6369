/*
 * Holds app-wide constants that the rest of the program reads statically. They cover the database
 * file name and schema version that DatabaseHelper passes to SQLiteOpenHelper, and folders on
 * external storage for ID-proof, proof-of-delivery and signature images, kept as a delivery set
 * and a pickup set. They also cover the server endpoints, each made by appending a path to SERVER.
 */
package com.mobile.avlogistics.config;

import android.os.Environment;

public class Config {
	/**
	 * Schema version handed to SQLiteOpenHelper; raising it makes DatabaseHelper.onUpgrade drop
	 * and recreate every table on devices that already hold the database, so all stored rows are
	 * lost.
	 */
	public final static int DB_VERSION = 1;
	public final static String DATABASE_NAME = "AVLogistics.DB";	
	/**
	 * Built once when the class loads; each path ends in a slash so a file name can be appended
	 * directly, e.g. IDPROOF + "a.jpg".
	 */
	public static String IDPROOF =  Environment.getExternalStorageDirectory() + "/AVLogistics/Idproof/";
	public static String POD =  Environment.getExternalStorageDirectory() + "/AVLogistics/pod/";
	public static String DRSSIGN =  Environment.getExternalStorageDirectory() + "/AVLogistics/drssign/";
	/**
	 * The three pickup folders mirror the delivery folders above, so pickup images are stored
	 * apart from delivery images.
	 */
	public static String IDPROOFPICKUP =  Environment.getExternalStorageDirectory() + "/AVLogistics/IdproofPickup/";
	public static String PODPICKUP =  Environment.getExternalStorageDirectory() + "/AVLogistics/podPickup/";
	public static String DRSSIGNPICKUP =  Environment.getExternalStorageDirectory() + "/AVLogistics/drssignPickup/";
	/**
	 * Addresses ending in "?" expect a query string to be appended by the caller. The ones without
	 * it are used as they stand. Their common root is read once from the system property
	 * "avlogistics.server", so that a run can point the app at another server.
	 */
	public static String SERVER = System.getProperty("avlogistics.server", "https://api.courier-service.example/");
	/**
	 * Static fields are initialised in source order, so these lines must stay below SERVER; placed
	 * above it they would read null and become strings such as "nullValidate?".
	 */
	public static String LOGIN_URL = SERVER + "Validate?";
	public static String DELIVARY_URL = SERVER + "DeliveryTypes";
	public static String REASON_URL = SERVER + "Reason";
	public static String CUSTOMER_URL = SERVER + "Customer?";
	public static String GETDRS_URL = SERVER + "GetDRS?";
	public static String GETPKR_URL = SERVER + "GetPKR?";
	public static String DELIVERYSTATUS_URL = SERVER + "DeliveryStatus";
	public static String PICKUPDETAILS_URL = SERVER + "PickupDetails";
	public static String BULKDELIVERYSTATUS_URL = SERVER + "BulkDeliveryStatus";
	public static String USERLOCATIONTRACKING_URL = SERVER + "UserLocationTracking";
	public static String BOOKING_URL = SERVER + "Booking";
	public static String BOOKINGDETAILED = SERVER + "BookingDetailed";
	public static String AWBSTATUS_URL = SERVER + "AWBStatus";
	public static String INSCAN_URL = SERVER + "InScan";
	public static String INSCAN_BULK_URL = SERVER + "InScanBulk";
	public static String InSCAN_BYMANIFEST_URL = SERVER + "InScanByManifeast";
	public static String OUTSCAN_URL = SERVER + "OutScan";
	public static String OUTSCAN_BULK_URL = SERVER + "OutScanBulk";
	public static String OUTSCAN_BULKDETAILED_URL = SERVER + "OutScanBulkDetailed";
	public static String CREATEDRS_URL = SERVER + "CreateDRS?";
	public static String CREATEPKR_URL = SERVER + "CreatePKR?";
	public static String TAKEN_URL = SERVER + "Taken";
	public static String TAKENPICK_URL = SERVER + "PuckUp";
	public static String CREATEMANIFEST_URL = SERVER + "CreateManifeast";
	public static String STATE_URL = SERVER + "State";
	public static String HUB_URL = SERVER + "Hub?";
	public static String GETBOOKINGLIST = SERVER + "GetBookingList?";
	public static String GETBOOKINGSTKR = SERVER + "GetBookingStkr?";
	public static String CONSIGNEE = SERVER + "Consignee?";
	public static String LOADTYPE = SERVER + "LoadType";
}

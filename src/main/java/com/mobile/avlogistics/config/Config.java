package com.mobile.avlogistics.config;

import android.os.Environment;

/**
 * Holds the database name and version, the external-storage folders for captured images, and the
 * endpoint addresses used by the app.
 */
public class Config {
	/**
	 * Raising this number makes DatabaseHelper.onUpgrade drop and recreate every table, so all
	 * locally stored rows, including unsent delivery records, are lost on the next open.
	 */
	public final static int DB_VERSION = 1;
	public final static String DATABASE_NAME = "AVLogistics.DB";	
	/**
	 * These folder paths are built once, when this class is first loaded, from the external
	 * storage root at that moment. Each ends in a slash, so a file name can be appended directly.
	 */
	public static String IDPROOF =  Environment.getExternalStorageDirectory() + "/AVLogistics/Idproof/";
	public static String POD =  Environment.getExternalStorageDirectory() + "/AVLogistics/pod/";
	public static String DRSSIGN =  Environment.getExternalStorageDirectory() + "/AVLogistics/drssign/";
	public static String IDPROOFPICKUP =  Environment.getExternalStorageDirectory() + "/AVLogistics/IdproofPickup/";
	public static String PODPICKUP =  Environment.getExternalStorageDirectory() + "/AVLogistics/podPickup/";
	public static String DRSSIGNPICKUP =  Environment.getExternalStorageDirectory() + "/AVLogistics/drssignPickup/";
	/**
	 * Addresses ending in "?" expect a query string to be appended by the caller. The ones without
	 * it are used as they stand.
	 */
	public static String LOGIN_URL = "https://api.courier-service.example/Validate?";
	public static String DELIVARY_URL = "https://api.courier-service.example/DeliveryTypes";
	public static String REASON_URL = "https://api.courier-service.example/Reason";
	public static String CUSTOMER_URL = "https://api.courier-service.example/Customer?";
	public static String GETDRS_URL = "https://api.courier-service.example/GetDRS?";
	public static String GETPKR_URL = "https://api.courier-service.example/GetPKR?";
	public static String DELIVERYSTATUS_URL = "https://api.courier-service.example/DeliveryStatus";
	public static String PICKUPDETAILS_URL = "https://api.courier-service.example/PickupDetails";
	public static String BULKDELIVERYSTATUS_URL = "https://api.courier-service.example/BulkDeliveryStatus";
	public static String USERLOCATIONTRACKING_URL = "https://api.courier-service.example/UserLocationTracking";
	public static String BOOKING_URL = "https://api.courier-service.example/Booking";
	public static String BOOKINGDETAILED = "https://api.courier-service.example/BookingDetailed";
	public static String AWBSTATUS_URL = "https://api.courier-service.example/AWBStatus";
	public static String INSCAN_URL = "https://api.courier-service.example/InScan";
	public static String INSCAN_BULK_URL = "https://api.courier-service.example/InScanBulk";
	public static String InSCAN_BYMANIFEST_URL = "https://api.courier-service.example/InScanByManifeast";
	public static String OUTSCAN_URL = "https://api.courier-service.example/OutScan";
	public static String OUTSCAN_BULK_URL = "https://api.courier-service.example/OutScanBulk";
	public static String OUTSCAN_BULKDETAILED_URL = "https://api.courier-service.example/OutScanBulkDetailed";
	public static String CREATEDRS_URL = "https://api.courier-service.example/CreateDRS?";
	public static String CREATEPKR_URL = "https://api.courier-service.example/CreatePKR?";
	public static String TAKEN_URL = "https://api.courier-service.example/Taken";
	public static String TAKENPICK_URL = "https://api.courier-service.example/PuckUp";
	public static String CREATEMANIFEST_URL = "https://api.courier-service.example/CreateManifeast";
	public static String STATE_URL = "https://api.courier-service.example/State";
	public static String HUB_URL = "https://api.courier-service.example/Hub?";
	public static String GETBOOKINGLIST = "https://api.courier-service.example/GetBookingList?";
	public static String GETBOOKINGSTKR = "https://api.courier-service.example/GetBookingStkr?";
	public static String CONSIGNEE = "https://api.courier-service.example/Consignee?";
	public static String LOADTYPE = "https://api.courier-service.example/LoadType";
}

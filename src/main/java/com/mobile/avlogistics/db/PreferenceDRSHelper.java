/*
 * Moves shipment data between model objects and local SQLite tables through the DB manager
 * classes. Each Insert method builds a new manager from the stored Context, opens it, writes rows
 * and closes it before returning, so no connection stays open between calls. The two Fetch methods
 * read the RTO reason and delivery type tables back: they first copy each cursor row's columns
 * into parallel string lists, then pair those lists by index into model objects. The manager
 * fields and staging lists are reassigned on every call, so they hold only the most recent call's
 * state.
 */
package com.mobile.avlogistics.db;

import android.content.Context;
import android.database.Cursor;

import com.mobile.avlogistics.model.DRSData;
import com.mobile.avlogistics.model.DelivaryTypes;
import com.mobile.avlogistics.model.PickupData;
import com.mobile.avlogistics.model.Reason;
import com.mobile.avlogistics.model.SaveBookingInOutScanRequest;
import com.mobile.avlogistics.model.SaveDRSRequest;

import java.util.ArrayList;
import java.util.List;

public class PreferenceDRSHelper
{
    /**
     * Each of these manager fields gets a fresh instance on every call that uses it, rather than
     * one instance being reused.
     */
    DatabaseHelper mDbHelper;
    DBManager mDbManager;
    SaveDRSDeliveryReturnDBManager mSaveDelRetDBHelper;
    SaveInOutScanDBManager mSaveInOutDBManager;

    protected Cursor cursor = null;
    protected String mUserId;
    protected Context mCtx;

    /**
     * Each Fetch method resets its list to null before reading, so a table with no rows yields
     * null rather than an empty list.
     */
    private List<DelivaryTypes> delivaryTypeResponse = null;
    private List<Reason> reasonResponse = null;

    /**
     * Parallel staging lists: position i in each list holds one column of the i-th cursor row.
     */
    ArrayList<String> ID_Array;
    ArrayList<String> Code_Array;
    ArrayList<String> Name_Array;
    /**
     * Only stores the Context; no database is opened until an Insert or Fetch method runs.
     */
    public PreferenceDRSHelper(Context ctx)
    {
        mCtx = ctx;
    }

    /**
     * Writes one row per element, in list order, over a single open connection; an empty list
     * still opens and closes the database. The seventeen DRSData values are passed by position, so
     * their order must match the parameter order of DBManager.insert.
     */
    public void InsertDRSPreference(List<DRSData> drsData)
    {
        mDbManager = new DBManager(mCtx);
        mDbManager.open();
        for (int i = 0; i < drsData.size(); i++)
        {
            DRSData data = drsData.get(i);
            mDbManager.insert(data.getDt(), data.getAWB(), data.getApplicationId(), data.getLastUpdateTimestamp(), data.getPcs_cnt(), data.getWeight(), data.getDRSNo(), data.getArea(), data.getCustomerName(), data.getToMobile(), data.getAddress1(), data.getConsignee(), data.getAddress2(), data.getAddress3(), data.getColor(), data.getStatus(), data.getPin());
        }
        mDbManager.close();
    }

    /**
     * Same flow as the DRS insert, but the pickup number takes the DRS number's place and the rows
     * go through insertPickup.
     */
    public void InsertPickupPreference(List<PickupData> pickupData)
    {
        mDbManager = new DBManager(mCtx);
        mDbManager.open();
        for (int i = 0; i < pickupData.size(); i++)
        {
            PickupData data = pickupData.get(i);
            mDbManager.insertPickup(data.getDt(), data.getAWB(), data.getApplicationId(), data.getLastUpdateTimestamp(), data.getPcs_cnt(), data.getWeight(), data.getPkrNo(), data.getArea(), data.getCustomerName(), data.getToMobile(), data.getAddress1(), data.getConsignee(), data.getAddress2(), data.getAddress3(), data.getColor(), data.getStatus(), data.getPin());
        }
        mDbManager.close();
    }

    /**
     * Passes each reason's ID, name and code in that argument order; FetchRTOReason later reads
     * them from the ReasonId, ReasonName and Code columns.
     */
    public void InsertRTOPreference(List<Reason> reasonData)
    {
        mDbManager = new DBManager(mCtx);
        mDbManager.open();
        for (int i = 0; i < reasonData.size(); i++)
        {
            Reason data = reasonData.get(i);
            mDbManager.insertRTOReason(data.getID(), data.getName(), data.getCode());
        }
        mDbManager.close();
    }

    public void InsertDeliveryPreference(List<DelivaryTypes> deliveryTypes)
    {
        mDbManager = new DBManager(mCtx);
        mDbManager.open();
        for (int i = 0; i < deliveryTypes.size(); i++)
        {
            DelivaryTypes data = deliveryTypes.get(i);
            mDbManager.insertDelivery(data.getID(), data.getName());
        }
        mDbManager.close();
    }

    /**
     * Stores one delivery or return request as a single row; the fifteen values are passed by
     * position and must line up with that insert's parameter order, ending with the two signature
     * values.
     */
    public void InsertSaveDelReturnPreference(SaveDRSRequest saveDRSReturn)
    {
        mSaveDelRetDBHelper = new SaveDRSDeliveryReturnDBManager(mCtx);
        mSaveDelRetDBHelper.open();
        mSaveDelRetDBHelper.insert(saveDRSReturn.getDeliveryDate(), saveDRSReturn.getReceivedBy(), saveDRSReturn.getTime(), saveDRSReturn.getSMS(), saveDRSReturn.getDRSNo(), saveDRSReturn.getRTOReasonId(), saveDRSReturn.getDelTypeId(), saveDRSReturn.getAWB(), saveDRSReturn.getType(), saveDRSReturn.getSystemInfo(), saveDRSReturn.getUserId(), saveDRSReturn.getIdproof(), saveDRSReturn.getPOD(), saveDRSReturn.getDRSSign(), saveDRSReturn.getMobSign());
        mSaveDelRetDBHelper.close();
    }

    /**
     * Writes exactly one in-scan row carrying the request's manifest value.
     */
    public void InsertSaveInScanBulkPreference(SaveBookingInOutScanRequest saveInScan)
    {
        mSaveInOutDBManager = new SaveInOutScanDBManager(mCtx);
        mSaveInOutDBManager.open();
        mSaveInOutDBManager.insertInScan(saveInScan.getBookingDate(), saveInScan.getAWB(), saveInScan.getManifest(), saveInScan.getSystemInfo(), saveInScan.getUserId());
        mSaveInOutDBManager.close();
    }

    public void InsertSaveOutScanBulkPreference(SaveBookingInOutScanRequest saveOutScan)
    {
        mSaveInOutDBManager = new SaveInOutScanDBManager(mCtx);
        mSaveInOutDBManager.open();
        mSaveInOutDBManager.insertOutScan(saveOutScan.getBookingDate(), saveOutScan.getAWB(), saveOutScan.getManifest(), saveOutScan.getSystemInfo(), saveOutScan.getUserId());
        mSaveInOutDBManager.close();
    }

    /**
     * Returns 1 whatever the insert does; a taken scan stores the DRS number where in and out
     * scans store the manifest.
     */
    public int InsertSaveTakenScanBulkPreference(SaveBookingInOutScanRequest saveTakenScan)
    {
        mSaveInOutDBManager = new SaveInOutScanDBManager(mCtx);
        mSaveInOutDBManager.open();
        mSaveInOutDBManager.insertTakenScan(saveTakenScan.getBookingDate(), saveTakenScan.getAWB(), saveTakenScan.getDRSNo(), saveTakenScan.getSystemInfo(), saveTakenScan.getUserId());
        mSaveInOutDBManager.close();
        return 1;
    }

    /**
     * Pickup variant of the taken scan: it records the pickup number and also returns 1 every
     * time.
     */
    public int InsertSavePickupTakenScanBulkPreference(SaveBookingInOutScanRequest saveTakenScan)
    {
        mSaveInOutDBManager = new SaveInOutScanDBManager(mCtx);
        mSaveInOutDBManager.open();
        mSaveInOutDBManager.insertPickupTakenScan(saveTakenScan.getBookingDate(), saveTakenScan.getAWB(), saveTakenScan.getPkrNo(), saveTakenScan.getSystemInfo(), saveTakenScan.getUserId());
        mSaveInOutDBManager.close();
        return 1;
    }

    /**
     * Returns null when the cursor is null or has no rows; otherwise it returns one Reason per row
     * in cursor order. For example, two rows fill each staging list with two entries, giving
     * Reasons at index 0 and 1.
     */
    public List<Reason> FetchRTOReason()
    {
        mDbHelper = new DatabaseHelper(mCtx);
        mDbManager = new DBManager(mCtx);
        mDbManager.open();
        Cursor cursor = mDbManager.fetchAllValuesRTO();
        ID_Array = new ArrayList<String>();
        Name_Array = new ArrayList<String>();
        Code_Array = new ArrayList<String>();
        reasonResponse = null;
        if (cursor != null)
        {
            // If moveToFirst is false there are zero rows, so reasonResponse stays null and the
            // loop below runs zero times, never calling add on null.
            if (cursor.moveToFirst())
            {
                reasonResponse = new ArrayList<Reason>();
                do
                {
                    ID_Array.add(cursor.getString(cursor.getColumnIndex("ReasonId")));
                    Name_Array.add(cursor.getString(cursor.getColumnIndex("ReasonName")));
                    Code_Array.add(cursor.getString(cursor.getColumnIndex("Code")));
                }
                while (cursor.moveToNext());
            }
            // The cursor is read to the end and closed before the manager closes the connection it
            // came from.
            cursor.close();
            mDbManager.close();

            if (ID_Array != null)
            {
                for (int index = 0; index < ID_Array.size(); index++)
                {
                    Reason reasonData = new Reason();
                    reasonData.setID(ID_Array.get(index));
                    reasonData.setName(Name_Array.get(index));
                    reasonData.setCode(Code_Array.get(index));
                    // Indices arrive in order 0, 1, 2…, so add(index, ...) appends to the end of
                    // the list.
                    reasonResponse.add(index, reasonData);
                }
            }
        }
        return reasonResponse;
    }
    
    /**
     * Same two-pass pattern as FetchRTOReason, reading the DeliveryId and DeliveryName columns; it
     * returns null when there are no rows.
     */
    public List<DelivaryTypes> FetchDeliveryTypes()
    {
        mDbHelper = new DatabaseHelper(mCtx);
        mDbManager = new DBManager(mCtx);
        mDbManager.open();
        Cursor cursor = mDbManager.fetchAllValuesDelivery();
        ID_Array = new ArrayList<String>();
        Name_Array = new ArrayList<String>();
        delivaryTypeResponse = null;
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                delivaryTypeResponse = new ArrayList<DelivaryTypes>();
                do {
                    ID_Array.add(cursor.getString(cursor.getColumnIndex("DeliveryId")));
                    Name_Array.add(cursor.getString(cursor.getColumnIndex("DeliveryName")));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            mDbManager.close();
            if (ID_Array != null)
            {
                for (int index = 0; index < ID_Array.size(); index++)
                {
                    DelivaryTypes delTypeData = new DelivaryTypes();
                    delTypeData.setID(ID_Array.get(index));
                    delTypeData.setName(Name_Array.get(index));
                    delivaryTypeResponse.add(index, delTypeData);
                }
            }
        }
        return delivaryTypeResponse;
    }
}

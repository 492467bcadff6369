/*
 * Shows the home screen's tiles and sends each tap to a task. Three tiles open their own bottom
 * sheet, and the booking tile does the same unless the stored role is "Route". The POD scan tile
 * starts a separate activity, and the sync tile swaps this fragment for a sync fragment in the
 * activity's content frame. onCreateView builds the four sheet instances and wires the listeners,
 * then onViewCreated reads the user's name, id and role from the "LoginPref" preferences, so the
 * role the booking tile checks is set only after the view exists. onDestroyView dismisses an open
 * sheet, and onUpdateNeeded offers a store redirect when the update checker reports a newer
 * version.
 */
package com.mobile.avlogistics.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.avlogistics.PODMainScanActivity;
import com.mobile.avlogistics.R;
import com.mobile.avlogistics.utils.DefaultExceptionHandler;
import com.mobile.avlogistics.utils.ForceUpdateChecker;
import com.mobile.avlogistics.utils.ShowAlertDialog;

/**
 * Implements the update checker's listener so onUpdateNeeded can show the update dialog; the sheet
 * fields are created once per view in onCreateView and reused by every tap.
 */
public class HomeFragment extends Fragment implements ForceUpdateChecker.OnUpdateNeededListener {
   View rootView;
    Activity activity;
   DrawerLayout drawer;
    ImageView imgdrs, imgdelivery, imginscan,imgsync,imgbooking,imgpodscan;
    AlertDialog.Builder adb;
    /**
     * Empty until mainmethod loads "Role"; the booking listener compares it with "Route" ignoring
     * case.
     */
    private String mRole = "";
    private String mrouteID = "00000000-0000-0000-0000-000000000000";
    private SharedPreferences login;
    private String mName;

    /**
     * Each sheet instance is kept so a later tap can see that it is already added, and
     * onDestroyView reads these same fields to dismiss a visible one.
     */
    BottomsheetBehaviour bottomSheetFragment;
    BottomsheetFragmentDelivery bottomsheetFragmentDelivery;
    BottomsheetFragmentTransaction bottomsheetFragmentTransaction;
    BottomsheetBooking bottomsheetBooking;
    private View.OnClickListener drs = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The isAdded guard keeps a second tap from showing the same fragment instance again
            // while it is still attached, which the FragmentManager would reject as already added.
            if (!bottomSheetFragment.isAdded()) bottomSheetFragment.showNow(getFragmentManager(),
                    bottomSheetFragment.getTag());

        }
    };
    private View.OnClickListener delivery = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!bottomsheetFragmentDelivery.isAdded()) bottomsheetFragmentDelivery.showNow(getFragmentManager(),
                    bottomsheetFragmentDelivery.getTag());

        }
    };

    private View.OnClickListener inscan = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!bottomsheetFragmentTransaction.isAdded()) bottomsheetFragmentTransaction.showNow(getFragmentManager(),
                    bottomsheetFragmentTransaction.getTag());

        }
    };

    private View.OnClickListener podscan = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // POD scanning runs in its own activity rather than in a sheet or a fragment swap.
            Intent intent = new Intent(getActivity(), PODMainScanActivity.class);
            startActivity(intent);
        }
    };


    private View.OnClickListener booking = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A stored role of "Route", in any case, gets an error dialog instead of the booking
            // sheet; an empty or any other role opens it.
            if (mRole.equalsIgnoreCase("Route")) {
                ShowAlertDialog.ShowError(activity, "Your Not authorized", true);
            } else {
                if (!bottomsheetBooking.isAdded()) bottomsheetBooking.showNow(getFragmentManager(),
                        bottomsheetBooking.getTag());
            }


        }
    };
    private View.OnClickListener sync = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            final Fragment someFragment;

            someFragment = new SyncFragment();

            final FragmentManager manager =getFragmentManager();
            final FragmentTransaction transaction = manager.beginTransaction();

            // Replacing content_frame and adding the transaction to the back stack lets Back undo
            // the replace and bring this home fragment back.
            transaction.replace(R.id.content_frame,  someFragment);
            transaction.addToBackStack(null);
            transaction.commit();

        }
    };

    public HomeFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);


        // This sets the process-wide handler for uncaught exceptions on every thread, not just for
        // this fragment, and it is set again each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getActivity()));

        // New sheet instances are made each time the view is built, so a recreated view does not
        // reuse sheets from the previous one.
        bottomSheetFragment = new BottomsheetBehaviour();
        bottomsheetFragmentDelivery=new BottomsheetFragmentDelivery();
        bottomsheetFragmentTransaction=new BottomsheetFragmentTransaction();
        bottomsheetBooking=new BottomsheetBooking();
        // Must run before the listeners are attached, since it fills the ImageView fields they are
        // set on.
        findViewById(rootView);

        imgdrs.setOnClickListener(drs);
        imgdelivery.setOnClickListener(delivery);
        imginscan.setOnClickListener(inscan);
        imgbooking.setOnClickListener(booking);
        imgsync.setOnClickListener(sync);
        imgpodscan.setOnClickListener(podscan);
        return rootView;
    }


    @Override
    public void onUpdateNeeded(final String updateUrl) {

        // Uses the activity field, which mainmethod sets, so this relies on onViewCreated having
        // run first.
        new android.app.AlertDialog.Builder( activity )
                .setTitle( "New version available" )
                .setMessage( "Please, update app to new version to continue reposting." )
                .setPositiveButton( "Update",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which ) {
                                redirectStore( updateUrl );
                            }
                        })
                .setNegativeButton( "No, thanks",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which ) {
                                dialog.dismiss();
                            }
                        } ).create().show();
    }

    private void redirectStore( String updateUrl ) {
        final Intent intent = new Intent( Intent.ACTION_VIEW );
        intent.setData( Uri.parse( updateUrl ) );
        // NEW_TASK lets the view intent for the update link run in its own task, apart from this
        // app's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity( intent );
    }


    @Override
    public void onViewCreated( View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Home");
       // Loads the stored login values once the view exists; the booking listener depends on the
       // mRole set here.
       mainmethod();
    }

    private   void findViewById(View view){
        imgdrs=(ImageView)view.findViewById(R.id.imgdrs);
        imgdelivery=(ImageView)view.findViewById(R.id.imgdelivery);
        imginscan=(ImageView)view.findViewById(R.id.imginscan);
        imgsync=(ImageView)view.findViewById(R.id.imgsync);
        imgbooking=(ImageView)view.findViewById(R.id.imgviebooking);
        imgpodscan=(ImageView)view.findViewById(R.id.imgpodscan);
        // Looked up in rootView, which is the same view that onCreateView passes in.
        drawer = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
    }

    private void mainmethod(){

        activity=getActivity();
        Context context=getContext();
        // Missing keys fall back to empty strings, so with no stored login the name, id and role
        // are empty, and an empty role does not match "Route".
        login= activity.getSharedPreferences("LoginPref", Context.MODE_PRIVATE);

        mName= login.getString("FirstName", "");
        mrouteID=login.getString("Id","");
        mRole=login.getString("Role","");
    }



    @Override
    public void onDestroyView() {


        super.onDestroyView();

        // The else-if chain dismisses at most one sheet: the first visible one in the order drs,
        // delivery, transaction, booking.
        if (bottomSheetFragment.isVisible()) {
            bottomSheetFragment.dismiss();
        }
        else if (bottomsheetFragmentDelivery.isVisible()) {
            bottomsheetFragmentDelivery.dismiss();
        }
        else if (bottomsheetFragmentTransaction.isVisible()) {
            bottomsheetFragmentTransaction.dismiss();
        }
        else if (bottomsheetBooking.isVisible()) {
            bottomsheetBooking.dismiss();
        }

    }




    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}

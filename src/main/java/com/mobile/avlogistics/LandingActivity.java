/*
 * Shows the home tiles and routes each one to its section, with logout in the options menu. Every
 * tile except booking opens NavigationMainActivity with a Landing extra naming the section (drs,
 * delivery, inscan, outscan, taken, sync), leaving that activity to choose what to show; booking
 * opens BookingActivity directly. Logout asks for confirmation, clears the stored login values and
 * returns to LoginActivity.
 */
package com.mobile.avlogistics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class LandingActivity extends AppCompatActivity {

    ImageView imgdrs, imgdelivery, imginscan, imgoutscan, imgtaken, imgsync, imgbooking;
    AlertDialog.Builder adb;

    /**
     * The listener fields declared below are already set when onCreate runs, since field
     * initializers run when the activity object is constructed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.landing_activity);

        imgdrs = (ImageView) findViewById(R.id.imgdrs);
        imgdelivery = (ImageView) findViewById(R.id.imgdelivery);
        imginscan = (ImageView) findViewById(R.id.imginscan);
        imgoutscan = (ImageView) findViewById(R.id.imgoutscan);
        imgtaken = (ImageView) findViewById(R.id.imgtaken);
        imgsync = (ImageView) findViewById(R.id.imgsync);
        // The booking tile's view id is imgviebooking.
        imgbooking = (ImageView) findViewById(R.id.imgviebooking);

        imgdrs.setOnClickListener(drs);
        imgdelivery.setOnClickListener(delivery);
        imginscan.setOnClickListener(inscan);
        imgoutscan.setOnClickListener(outscan);
        imgbooking.setOnClickListener(booking);
        imgtaken.setOnClickListener(taken);
        imgsync.setOnClickListener(sync);

    }

    private View.OnClickListener drs = new View.OnClickListener() {

        public void onClick(View v) {

            // The Landing value is the only extra on this intent, so it alone tells the shared
            // main screen which section was picked.
            Intent intent = new Intent(getBaseContext(), NavigationMainActivity.class);
            intent.putExtra("Landing", "drs");
            startActivity(intent);

        }
    };

    private View.OnClickListener delivery = new View.OnClickListener() {

        public void onClick(View v) {

            Intent intent = new Intent(getBaseContext(), NavigationMainActivity.class);
            intent.putExtra("Landing", "delivery");
            startActivity(intent);

        }
    };

    private View.OnClickListener inscan = new View.OnClickListener() {

        public void onClick(View v) {

            Intent intent = new Intent(getBaseContext(), NavigationMainActivity.class);
            intent.putExtra("Landing", "inscan");
            startActivity(intent);

        }
    };

    private View.OnClickListener outscan = new View.OnClickListener() {

        public void onClick(View v) {

            Intent intent = new Intent(getBaseContext(), NavigationMainActivity.class);
            intent.putExtra("Landing", "outscan");
            startActivity(intent);

        }
    };

    private View.OnClickListener taken = new View.OnClickListener() {

        public void onClick(View v) {

            Intent intent = new Intent(getBaseContext(), NavigationMainActivity.class);
            intent.putExtra("Landing", "taken");
            startActivity(intent);

        }
    };

    /**
     * Booking bypasses NavigationMainActivity and carries no extras.
     */
    private View.OnClickListener booking = new View.OnClickListener() {

        public void onClick(View v) {

            Intent intent = new Intent(getBaseContext(), BookingActivity.class);
            startActivity(intent);

        }
    };

    private View.OnClickListener sync = new View.OnClickListener() {

        public void onClick(View v) {

            Intent intent = new Intent(getBaseContext(), NavigationMainActivity.class);
            intent.putExtra("Landing", "sync");
            startActivity(intent);

        }
    };

    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.logout_btn, menu);

        return true;
    }

    /**
     * Only mainlogout is handled here; other items go to the superclass. Nothing is cleared until
     * Ok is pressed, and Cancel with a null listener just closes the dialog.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.mainlogout:

                adb = new AlertDialog.Builder(LandingActivity.this);
                adb.setTitle(R.string.msg);
                adb.setMessage(R.string.logoutMsg);
                adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Writing null for a key in SharedPreferences removes it, and commit
                        // writes synchronously, so the five login values are gone before the login
                        // screen starts.
                        SharedPreferences settings = getSharedPreferences(
                                "LoginPref", Context.MODE_PRIVATE);
                        settings.edit()
                                .putString("Id",
                                        null).putString("UserName", null)
                                .putString("Password", null)
                                .putString("ApplicationId", null)
                                .putString("FirstName", null).commit();
                        Intent intent = new Intent(getApplicationContext(),
                                LoginActivity.class);
                        // CLEAR_TOP drops any activities above an existing LoginActivity in the
                        // task; finish removes this screen even when no such instance exists.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    }
                });
                adb.setNegativeButton(R.string.cancel, null);
                adb.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

}

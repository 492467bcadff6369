package com.mobile.avlogistics;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.avlogistics.fragment.DeliveryReturnFragment;

/**
 * Hosts the delivery/return form for a run-sheet row. DRSListActivity starts it with the
 * "DRSResponse", "Position" and "BackActivity" extras, which the form reads from this intent.
 */
public class DeliveryReturnActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_main);
		// After recreation the fragment manager restores the form itself. Adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new DeliveryReturnFragment()).commit();
		}
	}
}

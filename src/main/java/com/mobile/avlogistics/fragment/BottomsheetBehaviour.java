package com.mobile.avlogistics.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mobile.avlogistics.NavigationMainActivity;

/**
 * The DRS tile's bottom sheet: the run sheet and the pickup list. The other tiles' sheets extend
 * it with their own entries. Picking an entry opens its screen and closes the sheet.
 */
public class BottomsheetBehaviour extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Subclasses override addEntries, so each tile's sheet shows only its own buttons, stacked
        // top to bottom.
        addEntries(list);
        return list;
    }

    protected void addEntries(LinearLayout list) {
        addEntry(list, "DRS", navigation("DRS", "DRS"));
        addEntry(list, "Pickup List", navigation("PickupList", "PickupList"));
    }

    /** NavigationMainActivity showing the screen that the extra names. */
    protected Intent navigation(String key, String value) {
        // NavigationMainActivity reads this one extra to pick its screen; key and value differ
        // only in some sheets.
        return new Intent(getActivity(), NavigationMainActivity.class).putExtra(key, value);
    }

    /**
     * The intent is built when the sheet's view is created, not at the click, so getActivity() is
     * read then.
     */
    protected void addEntry(LinearLayout list, String label, final Intent intent) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is started before the sheet is dismissed; each tap does both.
                startActivity(intent);
                dismiss();
            }
        });
        list.addView(button);
    }
}

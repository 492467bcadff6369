package com.mobile.avlogistics.fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The Home screen's bottom sheet (opened by its DRS tile). The delivery screens only hold a field
 * of this type; the sheet's content belongs to the Home screen.
 */
public class BottomsheetBehaviour extends BottomSheetDialogFragment {
}

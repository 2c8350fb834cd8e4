/*
 * Builds two preconfigured dialogs and returns them unshown: an input dialog the user can cancel,
 * and a bottom sheet holding only the delete action. The caller shows each dialog.
 */
package com.quavatro.cyvozo.dynamiccomponent.dialog;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.BottomItemSheetDialog;
import com.quavatro.cyvozo.dynamiccomponent.R;

import java.util.ArrayList;
import java.util.List;

public class DialogFactory {


    public static DynamicInputDialog createInputDialog(Context context) {
        DynamicInputDialog dialog = new DynamicInputDialog(context);
        dialog.setCancelable(true);
        return dialog;
    }

    // 只有删除一项
    public static BottomItemSheetDialog createDeleteSheet(Context context, BottomItemSheetDialog.OnSheetItemClickListener listener) {
        BottomItemSheetDialog mBottomSheetDialog = new BottomItemSheetDialog(context);
        List<BottomItemSheetDialog.SheetItem> dataLs = new ArrayList<>();
        // The delete label gets its highlight colour from Resources.getColor without a theme
        // argument, and the listener receives clicks for this single entry only.
        dataLs.add(new BottomItemSheetDialog.SheetItem(context.getString(R.string.global_delete), context.getResources().getColor(R.color.bottomsheetdialog_highhint)));
        mBottomSheetDialog.setItems(dataLs, listener);
        return mBottomSheetDialog;
    }


}

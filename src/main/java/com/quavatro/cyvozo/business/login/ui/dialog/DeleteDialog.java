/*
 * Bottom sheet with a single delete button. Tapping it calls the optional OnDeleteListener and
 * then closes the sheet.
 */
package com.quavatro.cyvozo.business.login.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dialog.InkeBaseBottomSheetDialog;
import com.quavatro.cyvozo.businessspecific.R;

public class DeleteDialog extends InkeBaseBottomSheetDialog implements View.OnClickListener {
    public interface OnDeleteListener{
        void onDelete();
    }
    private TextView deleteButton;
    private OnDeleteListener listener;
    public DeleteDialog(Context context,OnDeleteListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        deleteButton = findViewById(R.id.delete_tex);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_view;
    }

    @Override
    public void onClick(View v) {
        // The id check limits the delete action to the delete_tex view that initViews registers.
        if(v.getId() == R.id.delete_tex){
            if(listener != null){
                listener.onDelete();
            }
            // Dismissal runs even when no listener was given, so the sheet always closes after the
            // tap.
            dismiss();
        }

    }
}

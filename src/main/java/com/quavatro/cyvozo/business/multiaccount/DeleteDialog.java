/*
 * Bottom-sheet dialog with a single delete entry. Tapping it notifies the listener given at
 * construction, if that listener is non-null, and then always dismisses the dialog.
 */
package com.quavatro.cyvozo.business.multiaccount;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dialog.InkeBaseBottomSheetDialog;
import com.quavatro.cyvozo.business.login.R;

public class DeleteDialog extends InkeBaseBottomSheetDialog implements View.OnClickListener {

    private DeleteListener listener;
    private TextView deleteTextView;

    public interface DeleteListener{
        void onDelete();
    }

    public DeleteDialog(Context context, DeleteListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        deleteTextView = (TextView) findViewById(R.id.delete_tex);
        deleteTextView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.delete_tex) {
            if (listener != null) {
                listener.onDelete();
            }
            dismiss();
        }
    }
}

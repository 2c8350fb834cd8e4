/*
 * Full-screen dialog hosting a GroupFundGiftView. showGifts hands the gift list to that view
 * together with this dialog as its listener. The view's onClose callback dismisses the dialog, and
 * leaving the window releases the view.
 */
package com.quavatro.cyvozo.business.room.guard.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.business.room.guard.domain.entity.OpenGiftBagEntity;
import com.quavatro.cyvozo.business.room.guard.view.GroupFundGiftView;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;

/**
 * 团基金Dialog
 */

public class GroupFundDialog extends CommonDialog implements View.OnClickListener, GroupFundGiftView.OnGiftClickListener {

    private GroupFundGiftView groupFundGiftView;

    public GroupFundDialog(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_group_fund, null);
        setContentView(view);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        // Width and height are set to MATCH_PARENT so the dialog window covers the screen.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;

        groupFundGiftView = (GroupFundGiftView) findViewById(R.id.group_fund_gift);
    }

    public void showGifts(ArrayList<OpenGiftBagEntity.OpenGiftBagGiftInfoEntity> gifts) {
        groupFundGiftView.bindData(gifts,this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs every time the dialog is detached, so the gift view is released whenever the dialog
        // goes away.
        groupFundGiftView.release();
    }

    @Override
    public void onClose() {
        dismiss();
    }
}

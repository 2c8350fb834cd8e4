/*
 * Builds a bottom sheet of chat-management actions, one text row per item, and puts a check mark
 * on the row whose action equals the selected one. Tapping a row passes its action string to the
 * callback and closes the sheet, and the cancel button only closes it. populateItems runs in the
 * constructor and depends on manageContainer and itemHeight, which initViews sets, so initViews
 * must already have run through the superclass.
 */
package com.quavatro.cyvozo.business.room.multilives.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dialog.InkeBaseBottomSheetDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubManager;
import com.quavatro.cyvozo.business.room.multilives.model.ManageItemModel;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

public class PublicChatManageDialog extends InkeBaseBottomSheetDialog {
    private Context context;
    private LinearLayout manageContainer;
    private TextView cancelButton;

    private List<ManageItemModel.ManageItem> items;

    /**
     * Used when the caller passes null as selected, so the comparison in populateItems never runs
     * on a null.
     */
    private String selectedAction = "1";

    private int itemHeight;

    /**
     * Appended right after the item name on the selected row, with no space.
     */
    private String checkMark = "✔️";

    private ClubManager.ChatManageClickCallback listener;

    public PublicChatManageDialog(Context context, List<ManageItemModel.ManageItem> list, String selected, ClubManager.ChatManageClickCallback callback) {
        super(context);
        this.context = context;
        this.items = list;
        if (selected!=null) {
            this.selectedAction = selected;
        }
        this.listener = callback;
        // Runs last in the constructor, after items, selectedAction and listener are stored,
        // because each row reads them.
        populateItems();
    }

    @Override
    protected void initViews() {
        // Every row gets a fixed 52dp height, converted to pixels with the application context.
        itemHeight = DensityUtils.dpToPx(AppContext.getContext(), 52.0f);
        manageContainer = findViewById(R.id.manager_item_container);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void populateItems() {
        // A null or empty list adds no rows, so only the cancel button remains.
        if (items != null && items.size() > 0) {
            for (ManageItemModel.ManageItem item : items) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        itemHeight
                );
                params.gravity = Gravity.CENTER;
                params.bottomMargin = 2;
                TextView view = new TextView(this.context);
                view.setTextColor(this.context.getResources().getColor(R.color.inke_color_409));
                view.setBackground(this.context.getResources().getDrawable(R.drawable.btn_selector_report_cancel));
                // selectedAction is never null, so equals is safe here; an item with a null action
                // just goes unmarked.
                if (this.selectedAction.equals(item.action)) {
                    view.setText(item.name + checkMark);
                } else {
                    view.setText(item.name);
                }
                view.setTextSize(18);
                view.setGravity(Gravity.CENTER);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The callback runs before dismiss; a null callback passed to the
                        // constructor raises NullPointerException on the first tap.
                        listener.onManageAction(item.action);
                        dismiss();
                    }
                });
                view.setLayoutParams(params);
                manageContainer.addView(view);
            }

        }
    }

    @Override
    protected int getLayoutId() {
        // The superclass inflates this layout, which must contain the manager_item_container and
        // btn_cancel ids that initViews looks up.
        return R.layout.dialog_multi_public_chat_manager;
    }
}

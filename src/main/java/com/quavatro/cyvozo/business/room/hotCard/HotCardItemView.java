/*
 * A single row of the card list. setData fills the text fields from a HotCardBean. The use button
 * opens a two-button confirmation dialog; its confirm action calls HotCardPresenter.useHotCard
 * with the current creator id, the current live id and this card's id, and passes along the
 * callback given to the constructor. Each row creates its own presenter. HotCardManageView builds
 * these rows and supplies a callback that reloads the list after a successful use.
 */
package com.quavatro.cyvozo.business.room.hotCard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.business.room.hotCard.bean.HotCardBean;
import com.quavatro.cyvozo.business.room.hotCard.presenter.HotCardPresenter;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.view.CreatorRoomSpecialTwoButtonDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

public class HotCardItemView extends LinearLayout {
    private View rootView;
    private Context context;
    private HotCardPresenter presenter;
    /**
     * Only the (context, callback) constructor sets this field; rows made through the other
     * constructors pass null to useHotCard.
     */
    private HotCardPresenter.UseHotCardCallback useListener;

    /**
     * setData must run before the dialog is confirmed, because the confirm action reads card.id.
     */
    private HotCardBean card;
    private TextView positionText;
    private TextView tabText;
    private TextView durationText;
    private TextView invalidTimeText;
    private TextView getTimeText;
    private TextView sourceText;
    private TextView useButton;

    public HotCardItemView(Context context, HotCardPresenter.UseHotCardCallback useListener) {
        super(context);
        this.useListener = useListener;
        initialize(context);
    }

    public HotCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public HotCardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Every constructor calls this method. It inflates the layout into this view and wires the use
     * button.
     */
    private void initialize(Context context) {
        this.context = context;
        presenter = new HotCardPresenter();
        findViews();
    }

    private void findViews() {
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the lookups below search inside this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.hot_card_item, this);
        positionText = (TextView) rootView.findViewById(R.id.tv_recommendPosition);
        tabText = (TextView) rootView.findViewById(R.id.tv_recommendTab);
        durationText = (TextView) rootView.findViewById(R.id.tv_recommendDuration);
        invalidTimeText = (TextView) rootView.findViewById(R.id.tv_invalidTime);
        getTimeText = (TextView) rootView.findViewById(R.id.tv_getTime);
        sourceText = (TextView) rootView.findViewById(R.id.tv_source);
        useButton = (TextView) rootView.findViewById(R.id.tv_use);
        useButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, and its texts and colors are set before show.
                final CreatorRoomSpecialTwoButtonDialog dialog = CreatorRoomSpecialTwoButtonDialog.create(context);
                dialog.setTitle("热门推荐卡");
                dialog.setTitleTextColor(Color.parseColor("#e6000000"));
                dialog.setContent("确定使用此热门推荐卡？");
                dialog.setContentColor(Color.parseColor("#66000000"));
                dialog.setLeftBtnText("取消");
                dialog.setCancelTextColor(Color.parseColor("#e6000000"));
                dialog.setRightBtnText("确定");
                dialog.setRightBtnTextColor(getResources().getColor(R.color.inke_color_1));
                dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton instance) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton instance) {
                        // The creator and live are read from the RoomManager singleton when
                        // confirm is pressed, not when the row was built. If either is missing,
                        // nothing is sent and the dialog stays open.
                        UserModel model = RoomManager.ins().creator;
                        LiveModel live = RoomManager.ins().currentLive;
                        if (model == null || live == null) {
                            IKLog.info("HotCardItemView", "tv_use onClick return");
                            return;
                        }
                        presenter.useHotCard(model.id, live.id, card.id, useListener);
                        // The dialog is dismissed right after the request is issued, without
                        // waiting for the result.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    public void setData(HotCardBean model) {
        // A null model is ignored, so the previous card and texts stay in place.
        if (model == null) {
            return;
        }
        this.card = model;
        // Concatenating with "" makes setText take the text overload; an int passed directly would
        // be read as a resource id.
        positionText.setText("" + this.card.recommend_position);
        tabText.setText(this.card.recommend_tab);
        // recommend_duration is divided by 60 before the unit suffix is appended.
        durationText.setText(this.card.recommend_duration/60 + "分钟");
        invalidTimeText.setText(this.card.invalid_time);
        getTimeText.setText("获得时间：" + this.card.get_time);
        sourceText.setText("来源：" + this.card.source);
    }
}

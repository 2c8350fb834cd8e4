package com.cyvozo.gift.floating.giftpackage.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvozo.gift.floating.giftpackage.entity.GiftPackageConfigInfo;
import com.cyvozo.gift.floating.giftpackage.entity.RoomGiftPackageModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The room's floating gift package entry: the package picture with the number left, shown while
 * the package's config says show_id is not 0, hidden otherwise.
 */
public class RoomGiftPackageView extends FrameLayout {

    private final SimpleDraweeView iconView;
    private final TextView countView;
    private RoomGiftPackageModel model;
    private String roomId;
    private int creatorId;

    public RoomGiftPackageView(Context context) {
        this(context, null);
    }

    public RoomGiftPackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        iconView = new SimpleDraweeView(context);
        addView(iconView, new LayoutParams(size, size));
        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(10);
        countView.setShadowLayer(2, 0, 0, Color.BLACK);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setVisibility(GONE);
    }

    /** The package of the room with this id and host. */
    public void bindData(RoomGiftPackageModel model, String roomId, int creatorId) {
        this.roomId = roomId;
        this.creatorId = creatorId;
        setData(model);
    }

    /** Shows the package's entry, or hides it when there is none to show. */
    public void setData(RoomGiftPackageModel model) {
        this.model = model;
        if (model == null || model.ext_conf == null || model.ext_conf.show_id == 0 || model.ext_conf.conf == null) {
            setVisibility(GONE);
            return;
        }
        GiftPackageConfigInfo conf = model.ext_conf.conf;
        String picture = !TextUtils.isEmpty(conf.gif) ? conf.gif : conf.img;
        if (!TextUtils.isEmpty(picture)) {
            ImageLoader2.loadImage(picture, iconView);
        }
        countView.setText(TextUtils.isEmpty(model.count) ? "" : model.count);
        setVisibility(VISIBLE);
    }

    public RoomGiftPackageModel getData() {
        return model;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getCreatorId() {
        return creatorId;
    }
}

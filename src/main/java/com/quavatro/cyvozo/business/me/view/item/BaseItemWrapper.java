/*
 * Wraps one configured menu entry as an inflated row view. The constructor calls initView, which
 * inflates the layout from getLayoutId, loads the icon and applies the configured title text and
 * color. Subclasses override initView, getLayoutId and the empty lifecycle hooks (onResume,
 * onPause, onRefresh, onNetworkAvailable, bindUser, onDestroy) that the owning screen calls. A
 * click listener set through setOnClickListener also reports a menu click track for the item's id
 * after the listener runs, as long as the item is not null.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcMenu;
import com.quavatro.cyvozo.usercenter.R;

public abstract class BaseItemWrapper {
    protected View itemView;

    protected SimpleDraweeView iconView;

    protected TextView titleView;

    protected MineDynamicItemsEntity.Item item;

    private LayoutInflater inflater;

    /**
     * initView runs inside this constructor, before any subclass field initializers. Overrides of
     * initView and getLayoutId therefore must not rely on subclass fields already holding their
     * declared initial values.
     */
    BaseItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        this.item = item;
        this.inflater = inflater;
        initView();
    }

    private View dividerView;

    protected void initView() {
        // Inflating with a null parent drops the layout root's own layout params, so
        // createLayoutParams supplies the row size instead.
        itemView = inflater.inflate(getLayoutId(), null);

        iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
        dividerView = itemView.findViewById(R.id.divider);

        ImageLoader2.loadImage(item.icon, iconView, 0,
                (int) AndroidUnit.DP.toPx(25),
                (int) AndroidUnit.DP.toPx(25));

        titleView = (TextView) itemView.findViewById(R.id.title);
        if (item.title != null) {
            //取配置数据
            if (item.title.text != null) {
                // An empty configured text leaves whatever text the layout defines.
                if (!TextUtils.isEmpty(item.title.text)) {
                    titleView.setText(item.title.text);
                }
            }
            //取配置文字颜色, 为空不设置, 无效则取默认色
            if (!TextUtils.isEmpty(item.title.color)) {
                int default_color = itemView.getResources().getColor(R.color.inke_color_100);
                titleView.setTextColor(ColorUtils.parseColorOr(item.title.color, default_color));
            }
        }
    }

    public View getView() {
        return itemView;
    }

    public LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AndroidUnit.DP.toPx(50));
    }

    public void onNetworkAvailable() {
        IKLog.verbose("%s onNetworkAvailable() called", getClass().getSimpleName());
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void bindUser(UserModel user) {

    }

    public void onRefresh() {

    }

    public void setOnClickListener(final View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            // The wrapper runs the caller's listener first and then sends the click track. Passing
            // null clears the listener, and no track is sent.
            itemView.setOnClickListener(v -> dispatchClick(onClickListener, v));
        } else {
            itemView.setOnClickListener(null);
        }
    }

    private void dispatchClick(View.OnClickListener onClickListener, View v) {
        onClickListener.onClick(v);
        sendClickTrack();
    }

    private void sendClickTrack() {
        if (item == null) {
            return;
        }

        TrackUcMenu track = new TrackUcMenu();
        // The item id is sent as a decimal string, e.g. id 42 becomes "42". In debug builds the
        // track is also logged as JSON.
        track.id = Integer.toString(item.id);
        EventTrackerAltTwo.track(track);

        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("ItemWrapper", "sendClickTrack() " + JsonUtils.toJson(track));
        }
    }

    public void hideDivider() {
        // Requires the layout from getLayoutId to contain a view with id divider.
        dividerView.setVisibility(View.GONE);
    }

    protected int getLayoutId() {
        return R.layout.mine_item_mine;
    }

    public void onDestroy() {
    }
}

/*
 * Shows a shop summary with a title, a goods count and a horizontal strip of goods cards sized so
 * three fit across the screen. setData shows or hides the whole view depending on whether there
 * are goods. It also attaches a click that opens the shop's web page and sends a tracking event
 * when setUserModel was called first. ShopInfoCallback receives the HTTP result, holds the view
 * weakly and hands non-null shop data to setData.
 */
package com.quavatro.cyvozo.business.user.account.view.profile;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.business.user.account.model.entity.LiverShopInfo;
import com.quavatro.cyvozo.business.user.account.model.entity.LiverShopModel;
import com.quavatro.cyvozo.business.user.account.view.adapter.GoodsAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserPofileShop;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.lang.ref.WeakReference;

public class UserShopView extends LinearLayout {

    private static final int itemMargin = (int) AndroidUnit.DP.toPx(5);
    /**
     * Computed once when the class loads: screen width minus 16dp per side and two 5dp gaps,
     * divided by 3. On a 1080px screen at density 3, that is (1080 - 48 - 48 - 30) / 3 = 318px.
     * Later screen size changes do not update it.
     */
    private static final int itemWidth = (int) (AppContext.getScreenSize().getWidth()
            - AndroidUnit.DP.toPx(16) - AndroidUnit.DP.toPx(16) - itemMargin * 2) / 3;
    private Context context;
    private TextView itemCountView;
    private TextView titleView;
    private ImageView iconView;
    private RecyclerView goodsList;
    private LinearLayout rootLayout;
    private UserModel user;

    public UserShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setUserModel(UserModel user) {
        this.user = user;
    }
    private void initView() {
        this.setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_shop_summary, this, true);

        itemCountView = (TextView) findViewById(R.id.tv_shop_item_count);
        goodsList = (RecyclerView) findViewById(R.id.rcv_goods);
        rootLayout = (LinearLayout) findViewById(R.id.ll_shop_root);
        titleView = (TextView) findViewById(R.id.tv_shop_title);
        iconView = (ImageView) findViewById(R.id.iv_shop_icon);
        iconView.setImageResource(R.drawable.my_shop_icon);
        goodsList.setLayoutManager(new SafeLinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // Every card gets a 5dp right gap except adapter position 2, so the first three cards plus
        // two gaps match the width assumed by itemWidth.
        goodsList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int adapterPosition = parent.getChildAdapterPosition(view);
                outRect.right = itemMargin;
                if (adapterPosition == 2) {
                    outRect.right = 0;
                }
            }
        });
    }

    public void setData(LiverShopInfo shopInfo) {
        // shopInfo itself must be non-null; a null or empty goods list hides the view.
        if (shopInfo.goods != null && shopInfo.goods.size() > 0) {
            this.setVisibility(VISIBLE);
            titleView.setText(shopInfo.title);
            itemCountView.setText(shopInfo.goods_num);
            if (!TextUtils.isEmpty(shopInfo.location)) {
                // The listener is attached only when location is non-empty.
                rootLayout.setOnClickListener(v -> openShop(shopInfo, v));
            }
            GoodsAdapter adapter = new GoodsAdapter(shopInfo.goods, itemWidth);
            goodsList.setAdapter(adapter);
            // Frozen so the strip does not scroll or re-lay out after the adapter is set.
            goodsList.setLayoutFrozen(true);
            // The event needs setUserModel to be called before setData; otherwise nothing is
            // tracked.
            if (user != null) {
                TrackUserPofileShop track = new TrackUserPofileShop();
                track.obj_uid = "" + user.id;
                EventTrackerAltTwo.track(track);
            }
        } else {
            this.setVisibility(GONE);
        }
    }

    private void openShop(LiverShopInfo shopInfo, View view) {
        PageNavigator.openWebPage(context,
                new WebKitParam(shopInfo.location));
    }

    public static class ShopInfoCallback implements HttpCallback {
        /**
         * The weak reference lets the view be collected while a request is pending; results
         * arriving after that are dropped.
         */
        private WeakReference<UserShopView> viewRef;

        public ShopInfoCallback(UserShopView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            // Unchecked cast: the response is expected to be an HttpResponse2 carrying a
            // LiverShopModel.
            onShopLoaded((HttpResponse2<LiverShopModel>)httpResponse);
        }

        @Override
        public void onFail(int code, String msg) {

        }

        /**
         * A collected view, null response, null entity or null data ends the call silently;
         * otherwise the data goes to setData.
         */
        public void onShopLoaded(HttpResponse2<LiverShopModel> response) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            UserShopView view = viewRef.get();
            if (null == response || null == response.getResultEntity()) {
                return;
            }
            if (null == response.getResultEntity().data) {
                return;
            }

            view.setData(response.getResultEntity().data);
        }
    }
}

/*
 * Shows a card for the profile's latest live record, with a thumbnail and a record count, hidden
 * until data with an image arrives. initViews creates a UserVideoPresenter bound to this view and
 * asks it to load. Results come back through the ItemListView callbacks: showItems sets the record
 * and thumbnail, and onRangeChanged sets the count. A click opens that record when one is loaded
 * and the count is exactly 1; otherwise it opens a page for the stored user's id.
 */
package com.quavatro.cyvozo.business.user.account.view.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.user.account.model.UserInfoStore;
import com.quavatro.cyvozo.dynamiccomponent.contract.ItemListContract;
import com.quavatro.cyvozo.dynamiccomponent.presenter.UserVideoPresenter;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRecordListModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.usercenter.R;

import java.util.List;

public class UserRecordView extends CustomBaseViewRelative implements ItemListContract.ItemListView {

    private SimpleDraweeView recordBg;
    private TextView recordNum;
    private UserVideoPresenter presenter;
    private LiveModel liveRecord;
    /**
     * The count last given by onRangeChanged; 0 until then.
     */
    int recordCount;

    public UserRecordView(Context context) {
        super(context);
    }

    public UserRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected int getLayoutId() {
        return R.layout.uc_record_view;
    }

    @Override protected void initViews() {
        recordBg = findViewById(R.id.iv_rec_bg);
        recordNum = findViewById(R.id.tv_record_num);
        setOnClickListener(this::onRecordClick);
        initPresenter();
        // The card starts hidden; within this class, only showItems makes it visible.
        setVisibility(GONE);
    }

    private void onRecordClick(View view) {
        // With a count other than 1, or before any record has loaded, the click goes to
        // openSafetyPage with the id from UserInfoStore. An audio room without a creator does
        // nothing.
        if (liveRecord != null && recordCount == 1) {
            if (LiveTypeUtils.isAudioRoom(liveRecord)) {
                if (liveRecord.creator != null) {
                    com.quavatro.cyvozo.mechanism.route.DMGT.gotoAudioLiveRecord(getContext(), liveRecord.id, liveRecord.creator.id, "");
                }
            } else {
                ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveWallet(getContext(), liveRecord, 0, "");
            }
        } else {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openSafetyPage(getContext(), "", UserInfoStore.getStore().getState().id);
        }
    }

    /**
     * Each call replaces the presenter with a new one bound to this view and triggers a load.
     */
    public void initPresenter() {
        presenter = new UserVideoPresenter(this);
        refreshRecord();
    }

    public void refreshRecord() {
        presenter.setRefreshing(false);
    }


    @Override public void showLoading() {

    }

    @Override public void hideLoading() {

    }

    @Override public void showItems(List<ItemData> content) {
        // Hidden first, so a result without a usable image leaves the card hidden even if an
        // earlier call showed it.
        setVisibility(GONE);
        if (!CollectionUtils.isEmpty(content) && content.get(0) != null && content.get(0).getData() instanceof LiveRecordListModel) {
            LiveRecordListModel model = (LiveRecordListModel) content.get(0).getData();
            if (!CollectionUtils.isEmpty(model.records)) {
                // Only the first record is used. liveRecord keeps its old value when no records
                // arrive, and it is set even when no image is found, so clicks still use it.
                liveRecord = model.records.get(0);
                String imageUrl = liveRecord == null ? "" : liveRecord.image;
                if (TextUtils.isEmpty(imageUrl) && liveRecord != null && liveRecord.creator != null) {
                    imageUrl = liveRecord.creator.portrait;
                }
                if(!TextUtils.isEmpty(imageUrl)){
                    setVisibility(VISIBLE);
                    // The thumbnail is requested at 100dp square through HostResolver.
                    int size = (int) AndroidUnit.DP.toPx(100);
                    String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveHttpsInRange(imageUrl, size, size);
                    ImageLoader2.loadImage(recordBg, url, ImageRequest.CacheChoice.DEFAULT);
                }
            }
        }
    }


    @Override public void appendItems(List<ItemData> content) {

    }

    @Override public void setPresenter(ItemListContract.ItemListPresenter presenter) {

    }

    @Override public void onRangeChanged(int start, int count) {
        // The start argument is used as the record count, and count is ignored.
        recordCount = start;
        recordNum.setText(formatCount(start) + "");
    }

    private String formatCount(int num) {
        // Caps the display: 999 stays "999", and 1000 or more becomes "999+".
        return num >= 1000 ? "999+" : num + "";
    }


}

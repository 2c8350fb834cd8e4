/*
 * Offers live background effects in a bottom dialog. When the device lacks beauty-effect support,
 * the dialog only shows an empty state. Otherwise EffectListPresenter requests the list for the
 * live. onSuccess then fills the three-column grid adapter or shows the empty state, and onError
 * shows the empty state with the message. A pick in the adapter arrives in onBackgroundChanged and
 * is passed to the EffectSelectListener, while getLiveId, getCreatorId and isInScene answer from
 * the live and the StateProvider.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.room.entity.LiveEffectListModel;
import com.quavatro.cyvozo.business.room.presenter.EffectListPresenter;
import com.quavatro.cyvozo.business.room.presenter.ResultCallback;
import com.quavatro.cyvozo.business.room.ui.adapter.LiveEffectListAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoManager;

public class ChangeLiveEffectDialog extends CommonDialog implements View.OnClickListener, ResultCallback.ResultListener2<LiveEffectListModel>, LiveEffectListAdapter.OnEffectSelectListener {

    private RecyclerView effectList;
    private LiveEffectListAdapter adapter;
    private EffectListPresenter presenter;

    private LinearLayout emptyView;

    private StateProvider stateProvider;
    private EffectSelectListener callback;

    private LiveModel live;

    public void setCallback(EffectSelectListener callback) {
        this.callback = callback;
    }

    public void setStateProvider(StateProvider stateProvider) {
        this.stateProvider = stateProvider;
    }

    public ChangeLiveEffectDialog(Activity activity, LiveModel live) {
        super(activity, R.style.room_crowd_dialog);

        this.live = live;
        // Without a live, the constructor returns before the layout is set, so no views, adapter
        // or presenter exist.
        if (this.live == null) {
            return;
        }

        this.setOwnerActivity(activity);
        this.setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_change_live_effect, null));

        this.getWindow().getAttributes().width = DensityUtils.getScreenWidth(getContext());
        // The window is 333 dp tall, full width and at the bottom.
        this.getWindow().getAttributes().height = DensityUtils.dpToPx(getContext(), 333.0F);
        this.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        this.getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        initViews(activity);
    }

    private void initViews(Context context) {

        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        // The empty texts are found before the support check because the unsupported branch writes
        // to them.
        emptyTitle = (TextView)findViewById(R.id.empty_title);
        emptyDesc = (TextView)findViewById(R.id.empty_des);

        if (!VideoManager.isSupportSTBeautyForLiving(getContext())) {
            //机型不支持美颜特效
            this.showEmptyState("目前宝宝的机型不支持该功能", "我们正在加急解决这个问题...");
            // Returning here leaves effectList, adapter and presenter null, so no request is made.
            return;
        }

        effectList = (RecyclerView) findViewById(R.id.effect_list);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        effectList.setLayoutManager(layoutManager);
        effectList.setHasFixedSize(true);

        adapter = new LiveEffectListAdapter(context);
        adapter.setOnEffectSelectListener(this);

        effectList.setAdapter(adapter);

        presenter = new EffectListPresenter();
        // Results come back to this dialog through onSuccess or onError.
        presenter.requestEffectList(live.live_type, live.id, this);
    }

    private TextView emptyTitle;
    private TextView emptyDesc;

    /**
     * An empty argument keeps the layout's existing text, so showEmptyState("", msg) changes only
     * the description. The view is only ever made visible here and never hidden again.
     */
    private void showEmptyState(String emptyTitleStr, String emptyDescStr) {

        emptyView.setVisibility(View.VISIBLE);

        if(!TextUtils.isEmpty(emptyTitleStr)){
            emptyTitle.setText(emptyTitleStr);
        }
        if(!TextUtils.isEmpty(emptyDescStr)){
            emptyDesc.setText(emptyDescStr);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(LiveEffectListModel result, int code) {

        LiveEffectListModel.LiveEffectListData data = result.data;
        // Missing data shows the empty state with the layout's own texts. An empty list uses
        // data.info as the description.
        if (data == null) {
            showEmptyState("", "");
            return;
        }
        if (data.effect_list == null || data.effect_list.isEmpty()) {
            showEmptyState("", data.info);
            return;
        }

        adapter.setData(data.effect_list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        showEmptyState("", msg);
    }

    @Override
    public void onBackgroundChanged(String bgUrl, long bgId) {

        // With no callback set, the pick is dropped.
        if(callback != null){
            callback.onEffectChosen(bgUrl,bgId);
        }
    }

    public interface EffectSelectListener {

        void onEffectChosen(String bgUrl, long bgId);
    }

    /**
     * 状态值提供
     */
    public interface StateProvider {

        boolean isAllowed();
    }

    @Override
    public String getLiveId() {
        return live != null ? live.id : "";
    }

    @Override
    public String getCreatorId() {
        // Returns the live's live_type, not its id.
        return live != null ? live.live_type : "";
    }

    @Override
    public boolean isInScene() {
        // With no provider, this returns false.
        return stateProvider != null ? stateProvider.isAllowed() : false;
    }
}

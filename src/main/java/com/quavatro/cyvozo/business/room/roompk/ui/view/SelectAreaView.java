/*
 * Builds the PK area picker panel. It inflates a fixed layout, lists the selectable areas, shows
 * win-streak progress and a ranking portrait, and turns taps into dialog fragments shown through
 * DialogFragmentManager under string tags. The host fills it through setSelectArea. That call
 * stores the entity for the record link, refills the list behind the adapter, and keeps the first
 * notice for the notice dialog. Every click handler casts the constructor's Context to
 * FragmentActivity to reach its fragment manager, so the view must be created with such an
 * activity.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.roompk.entity.H5Entity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKEnergyEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.SelectAreaEntity;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkEventHandler;
import com.quavatro.cyvozo.business.room.roompk.ui.adapter.SelectAreaAdapter;
import com.quavatro.cyvozo.business.room.roompk.ui.fragment.DialogFragmentManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePkSelect;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaView extends FrameLayout {


    private TextView introView;
    /**
     * Kept so that the click handlers can cast it to FragmentActivity to reach the fragment
     * manager.
     */
    private Context context;
    private TextView myRecordView;
    private RelativeLayout rankingLayout;
    private ListView areaListView;
    /**
     * This same list instance is given to the adapter in initViews and refilled in place by
     * setAreaData, so it must not be swapped for a new list.
     */
    private ArrayList<SelectAreaEntity.AreaBean> areas = new ArrayList<>();
    private SelectAreaAdapter areaAdapter;
    private LinearLayout rankingPortraitContainer;
    private RankingPortraitView rankingPortraitView;
    /**
     * Null until setSelectArea runs; while it is null, the record click opens nothing.
     */
    private SelectAreaEntity selectArea;
    /**
     * First entry of the last non-empty notice list; supplies the URL for the notice dialog.
     */
    private SelectAreaEntity.NoticeBean notice;

    public SelectAreaView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_select_area, this, true);
        // initViews looks up children, so it must run after the inflate that attaches the layout
        // to this view.
        initViews();
    }

    /**
     * 设置对战区域和排行信息
     *
     * @param selectArea
     */
    public void setSelectArea(SelectAreaEntity selectArea) {
        this.selectArea = selectArea;
        // selectArea is dereferenced without a check, so a null entity throws here. Each setter
        // below skips its own null or empty part and leaves the earlier content in place.
        List<SelectAreaEntity.AreaBean> area = selectArea.getArea();
        SelectAreaEntity.RankingBean ranking = selectArea.getRanking();
        SelectAreaEntity.VictoryBean victory = selectArea.getVictory();
        List<SelectAreaEntity.NoticeBean> noticeList = selectArea.getNotice();
        setAreaData(area);
        setRecord(victory);
        setIntrData(noticeList);
        rankingPortraitView.setRankingPortrait(ranking);
    }

    private void initViews() {
        View rootContainer = findViewById(R.id.rel_root_container);
        ViewGroup.LayoutParams layoutParams = rootContainer.getLayoutParams();
        if (layoutParams != null) {
            // Sets a height floor of 72% of the screen: on a 2000 px screen maxH is 1440.
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are also below that floor, so they too are
            // replaced by a fixed 1440.
            int maxH = (int) (0.72f * DensityUtils.getScreenHeight(AppContext.getContext()));
            if (layoutParams.height < maxH) {
                layoutParams.height = maxH;
                rootContainer.setLayoutParams(layoutParams);
            }
        }

        introView = (TextView) findViewById(R.id.tv_intro);
        introView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoticeDialog();
            }
        });
        myRecordView = (TextView) findViewById(R.id.tv_my_record);
        rankingLayout = ((RelativeLayout) findViewById(R.id.lly_ranking));
        rankingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = ((FragmentActivity) SelectAreaView.this.context).getSupportFragmentManager();
                // The ranking dialog is opened with no payload.
                DialogFragmentManager.getInstance().showFragment(fragmentManager, "ranking", null);
            }
        });
        areaListView = (ListView) findViewById(R.id.lv_select_are);
        rankingPortraitContainer = (LinearLayout) findViewById(R.id.ranking_portrait_container);
        rankingPortraitView = new RankingPortraitView(context);
        rankingPortraitContainer.addView(rankingPortraitView);
        myRecordView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = ((FragmentActivity) SelectAreaView.this.context).getSupportFragmentManager();
                H5Entity h5Entity = new H5Entity();
                h5Entity.setTitle(AppContext.getString(R.string.room_pk_my_record));
                // Before data arrives the tap opens nothing. Afterwards the uid is appended as a
                // query, so uid 42 gives record_url followed by ?uid=42.
                if (selectArea != null) {
                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    h5Entity.setUrl(selectArea.getRecord_url() + "?uid=" + uid);
                    DialogFragmentManager.getInstance().showFragment(fragmentManager, "h5_dialog_fragment", h5Entity);
                }
            }
        });
        areaAdapter = new SelectAreaAdapter(context);
        areaAdapter.setData(areas);
        areaListView.setAdapter(areaAdapter);
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SelectAreaEntity.AreaBean areaBean = (SelectAreaEntity.AreaBean) adapterView.getItemAtPosition(position);
                //统计用户选择的PK区域
                TrackLivePkSelect trackLivePkSelect = new TrackLivePkSelect();
                LiveModel currentLiveModel = RoomPkEventHandler.currentLiveModel;
                // Tracking is sent only when RoomPkEventHandler holds a current live model, with
                // the area id converted to a string. The dialogs below open either way.
                if (currentLiveModel != null) {
                    trackLivePkSelect.live_id = currentLiveModel.id;
                    trackLivePkSelect.pk_area = areaBean.getId() + "";
                    RoomTracker.track(trackLivePkSelect);
                }
                String type = areaBean.getType();
                // An item with no type is still tracked but opens nothing. A type outside the
                // chain below also opens nothing.
                if (type == null || type.isEmpty()) {
                    return;
                }
                //邀请好友
                if (type.equals("friend")) {
                    FragmentManager fragmentManager = ((FragmentActivity) SelectAreaView.this.context).getSupportFragmentManager();
                    DialogFragmentManager.getInstance().showFragment(fragmentManager, "invitingFriends", areaBean);
                } else if (type.equals("area")) {
                    FragmentManager fragmentManager = ((FragmentActivity) SelectAreaView.this.context).getSupportFragmentManager();
                    DialogFragmentManager.getInstance().showFragment(fragmentManager, "AREA", areaBean);
                } else if (type.equals("ranking")) {
                    FragmentManager fragmentManager = ((FragmentActivity) SelectAreaView.this.context).getSupportFragmentManager();
                    DialogFragmentManager.getInstance().showFragment(fragmentManager, "ranking_area", areaBean);
                } else if ("multiple".equals(type)) {
                    FragmentManager fragmentManager = ((FragmentActivity) SelectAreaView.this.context).getSupportFragmentManager();
                    DialogFragmentManager.getInstance().showFragment(fragmentManager, "invitingFriends", areaBean);
                }
            }
        });


    }

    private void setRecord(SelectAreaEntity.VictoryBean victoryBean) {
        // A missing victory block leaves the previous record views untouched.
        if (victoryBean == null) {
            return;
        }

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_reword);
        TextView recordTextView = (TextView) findViewById(R.id.tv_reword);
        TextView recordLastTextView = (TextView) findViewById(R.id.tv_reword_last);
        TextView recordNextTipTextView = (TextView) findViewById(R.id.tv_reword_next_tips);
        // The text and the bar use the same two numbers: winning_streak 3 and next_stage 5 show
        // "3/5" with the bar filled 3 of 5.
        recordTextView.setText(victoryBean.getWinning_streak() + "/" + victoryBean.getNext_stage());
        progressBar.setMax(victoryBean.getNext_stage());
        progressBar.setProgress(victoryBean.getWinning_streak());
        recordLastTextView.setText(victoryBean.getTip());

        String rewardTip = victoryBean.getReward_tip();
        // GONE rather than an empty text, so a missing tip takes no space in the layout.
        if (rewardTip == null
                || rewardTip.isEmpty()) {
            recordNextTipTextView.setVisibility(View.GONE);
        } else {
            recordNextTipTextView.setVisibility(View.VISIBLE);
            recordNextTipTextView.setText(victoryBean.getReward_tip());
        }

    }

    private void setAreaData(List<SelectAreaEntity.AreaBean> areas) {
        // A null or empty list keeps the rows already shown instead of clearing them.
        if (areas == null || areas.isEmpty()) {
            return;
        }
        this.areas.clear();
        this.areas.addAll(areas);
        areaAdapter.notifyDataSetChanged();
    }

    private void setIntrData(List<SelectAreaEntity.NoticeBean> notices) {
        if (notices == null || notices.isEmpty()) {
            return;
        }
        // Only the first notice is used; any later entries are ignored.
        notice = notices.get(0);
        saveNoticeVersion(notice);

    }

    private void saveNoticeVersion(SelectAreaEntity.NoticeBean notode) {
        if (notode == null) {
            return;
        }
        int version = notode.getVersion();
        // Stored under the key "notice_verison" with -1 as the default. The write is skipped when
        // the stored value already equals this version.
        PreferenceStore.IntPreference versionStore = PreferenceStore.of("notice_verison", -1);
        int preVersion = versionStore.get();
        if (preVersion == version) {
            return;
        }
        versionStore.set(version);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void showNoticeDialog() {
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        H5Entity h5Entity = new H5Entity();
        h5Entity.setTitle(AppContext.getString(R.string.room_pk_notice));

        // Without a notice the dialog still opens, just with no URL set.
        if (notice != null) {
            h5Entity.setUrl(notice.getUrl());
        }
        DialogFragmentManager.getInstance().showFragment(fragmentManager, "h5_dialog_fragment", h5Entity);
    }

    public void setPKEnergy(PKEnergyEntity pkEnergyEntity) {
    }
}

/*
 * Shows the PK rank emblem of the room's creator: either a star image, or one star with its count,
 * and beside it a rank icon. Tapping the emblem opens the PK rank dialog. Medal data lives in the
 * shared PkMedalCache. The view reads the cache first and asks PkRankDanPresenter only on a miss.
 * Both the presenter's reply (setupRankDanView) and pushed PkMedalHolder events write into the
 * cache before the creator's entry is read back. setupEmblemInfo keeps that entry as the view tag.
 * refreshVisibility then chooses visibility from the tag, the cache's medalCount and the visible
 * flag that PkFlagHolder events set.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.roompk.entity.PKRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.holder.PkFlagHolder;
import com.quavatro.cyvozo.business.room.roompk.holder.PkMedalHolder;
import com.quavatro.cyvozo.business.room.roompk.manager.PkMedalCache;
import com.quavatro.cyvozo.business.room.roompk.presenter.PkRankDanPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

import java.util.List;

public class RankDanViewProxy extends CustomBaseViewLinear implements View.OnClickListener, PkRankDanPresenter.RankDanView {
    private SimpleDraweeView starImage;//星级图
    private SimpleDraweeView starOneImage;
    /**
     * 排名等层级
     */
    private SimpleDraweeView redPacketImage;
    /**
     * Last entity given to setupEmblemInfo, the same object stored as the view tag; it may be
     * null.
     */
    private PKRankingMedalEntity medalEntity;
    private LiveModel liveModel;
    private LinearLayout starLayout;
    private TextView xText;
    private TextView statNumText;
    /**
     * Set from PkFlagHolder events and starts true; while it is false, refreshVisibility always
     * hides the view.
     */
    private Boolean visible = true;
    private PkRankDanPresenter presenter;
    private VisibilityListener visibleListener;

    /**
     * Starts hidden. No listener is registered yet, so no visibility callback fires here, and the
     * view stays GONE until refreshVisibility decides to show it.
     */
    public RankDanViewProxy(Context context, LiveModel liveModel) {
        super(context);
        setVisibilityWithNotify(View.GONE);
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        setOnClickListener(this);
        presenter = new PkRankDanPresenter(this);
        this.liveModel = liveModel;
    }
    /**
     * The view is shown only when the cache's medalCount is 0, visible is true and the tagged
     * entity has show_info 1. Every other tagged case hides it. The changes are posted, so they
     * run on the view's message queue after the current call returns.
     */
    public void refreshVisibility() {
        if (PkMedalCache.getInstance().medalCount == 0 && visible){
            if (getTag() != null){
                if (((PKRankingMedalEntity) getTag()).getShow_info() == 1) {
                    post(() -> showView());
                } else{
                    post(() -> hideView());
                }
            } else{
                // With no tag yet, data is loaded first. On a cache hit, setupEmblemInfo sets the
                // tag and this method runs again, now taking the tag branch.
                getRankDanListFormNet();
            }
        } else{
            Log.e("RankDanViewProxy","refreshVisibility: PKRankDanDataManager.getInstance().rankdanType:"+PkMedalCache.getInstance().medalCount+" getTag():"+getTag());
            //隐藏
            post(() -> hideViewAfterRefresh());
        }
    }

    private void showView() {
        Log.e("RankDanViewProxy", "kai run: VISIBLE" );
        setVisibilityWithNotify(View.VISIBLE);
    }

    private void hideView() {
        Log.e("RankDanViewProxy", "kai run: GONE" );
        setVisibilityWithNotify(View.GONE);
    }

    /**
     * Same effect as hideView; used when medalCount is non-zero or the flag is off.
     */
    private void hideViewAfterRefresh() {
        Log.e("RankDanViewProxy", "kai run: GONE" );
        setVisibilityWithNotify(View.GONE);
    }
    /**
     * Does nothing when liveModel or its creator is null. The cache is used only when it returns
     * exactly one non-null entry for the creator's id. Otherwise the presenter is asked, and its
     * result comes back through setupRankDanView.
     */
    public void getRankDanListFormNet() {//先查缓存，没有再请求网络
        if (liveModel != null&&liveModel.creator!=null) {
            List<PKRankingMedalEntity> medals =
                    PkMedalCache.getInstance().getMedals(new int[]{liveModel.creator.id});
            if (medals.size() == 1&&medals.get(0)!=null){
                setupEmblemInfo(medals.get(0));
                refreshVisibility();
            } else{
                presenter.requestRankDan(liveModel.creator.id);
            }
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.layout_rankdan_packet_proxy;
    }

    @Override
    protected void initViews() {
        //星级图
        starImage = (SimpleDraweeView) findViewById(R.id.rankdan_star_image);

        redPacketImage = (SimpleDraweeView) findViewById(R.id.toc_red_packet_image);

        //星级数量展示
        starLayout = (LinearLayout) findViewById(R.id.rankdan_star_layout);
        starOneImage = (SimpleDraweeView) findViewById(R.id.rankdan_star_one_image);
        xText = (TextView) findViewById(R.id.rankdan_X_text);
        statNumText = (TextView) findViewById(R.id.rankdan_stat_num_text);

    }

    /**
     * The tag is set even for null, which clears it, so the next refreshVisibility takes the fetch
     * branch. Star and rank resource keys are turned into image URIs by ResourceManagerService.
     * star_show_type 1 gives one star plus a count text; any other value gives a single level
     * image. The rank icon is set in both cases.
     */
    private void setupEmblemInfo(PKRankingMedalEntity medalEntity){
        setTag(medalEntity);
        this.medalEntity = medalEntity;
        if (medalEntity == null){
            return;
        }
        if (medalEntity.getStar_show_type() == 1) {
            starImage.setVisibility(View.GONE);
            starOneImage.setVisibility(View.VISIBLE);
            xText.setVisibility(View.VISIBLE);
            statNumText.setVisibility(View.VISIBLE);

            String starUrl = ServiceLocator.getInstance().getService(ResourceManagerService.class)
                    .getString(medalEntity.getStar_res(), new String[0]);
            starOneImage.setImageURI(starUrl);
            statNumText.setText(String.valueOf(medalEntity.getStar_num()));
        } else {
            starImage.setVisibility(View.VISIBLE);
            starOneImage.setVisibility(View.GONE);
            xText.setVisibility(View.GONE);
            statNumText.setVisibility(View.GONE);
            String starLevvelUrl = ServiceLocator.getInstance().getService(ResourceManagerService.class)
                    .getString(medalEntity.getStar_res(), new String[0]);
            starImage.setImageURI(starLevvelUrl);
        }
        String serverRankIconUrl = ServiceLocator.getInstance().getService(ResourceManagerService.class)
                .getString(medalEntity.getRank_res(), new String[0]);
        redPacketImage.setImageURI(serverRankIconUrl);
    }

    @Override
    public void setupRankDanView(List<PKRankingMedalEntity> medals) {//网络回调或者推送，更新缓存数据
        PkMedalCache.getInstance().addMedals(medals);
        if (medals != null && medals.size() == 1){
            List<PKRankingMedalEntity> ownMedals =
                    PkMedalCache.getInstance().getMedals(new int[]{liveModel.creator.id});
            if (ownMedals.size() == 1 && ownMedals.get(0) != null){
                setupEmblemInfo(ownMedals.get(0));
                refreshVisibility();
            }
        } else {
            List<PKRankingMedalEntity> medals1 =
                    PkMedalCache.getInstance().getMedals(new int[]{liveModel.creator.id});
            if (medals1.size() == 1 && medals1.get(0) != null){
                setupEmblemInfo(medals1.get(0));
            }
        }
    }

    /**
     * Null or empty pushes are ignored. A single-medal push is added to the cache here and again
     * inside setupRankDanView. Both branches end with refreshVisibility, so in the single case it
     * runs twice.
     */
    public void onEventMainThread(PkMedalHolder messageHolder){//收到推送，更新缓存数据
        if(CollectionUtils.isEmpty(messageHolder.medals)){
            return;
        }
        PkMedalCache.getInstance().addMedals(messageHolder.medals);
        if (messageHolder.medals != null && messageHolder.medals.size() == 1) {
            setupRankDanView(messageHolder.medals);
            refreshVisibility();
        } else{
            List<PKRankingMedalEntity> medals =
                    PkMedalCache.getInstance().getMedals(new int[]{liveModel.creator.id});
            if (medals.size() == 1 && medals.get(0) != null){
                setupEmblemInfo(medals.get(0));
            }
            refreshVisibility();
        }
    }

    /**
     * 更新是否可用并刷新显示
     */
    public void onEventMainThread(PkFlagHolder messageHolder) {
        // A disabled flag makes refreshVisibility hide the view right away; enabling it can show
        // the view or trigger a fetch.
        visible = messageHolder.enabled;
        Log.e("RankDanViewProxy", "onEventMainThread: " + visible);
        refreshVisibility();
    }


    @Override
    public void onClick(View v) {
        // Repeated taps that ClickUtils judges too fast are dropped, so the dialog opens once.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        // Needs the view to have been built with an Activity context, or this cast fails.
        DMGT.showPkRankDialog((Activity) getContext(), liveModel.creator.id);
    }

    /**
     * The listener hears only real changes; for example GONE over GONE sets the value but sends no
     * callback.
     */
    private void setVisibilityWithNotify(int visibility) {
        int oldVisibility = getVisibility();
        setVisibility(visibility);
        if (visibility != oldVisibility && visibleListener != null) {
            visibleListener.onVisibilityChanged(visibility);
        }
    }
    /**
     * Receives the new View visibility constant after each actual change made through
     * setVisibilityWithNotify.
     */
    public interface VisibilityListener {

        void onVisibilityChanged(int visibility);
    }

    public void setVisibleChange(VisibilityListener visibleListener) {
        this.visibleListener = visibleListener;
    }
}

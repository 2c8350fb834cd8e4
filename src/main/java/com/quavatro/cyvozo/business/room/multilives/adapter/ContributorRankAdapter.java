/*
 * Binds one contributor-rank row. A MultiRank supplies the user and gold total, which fill a
 * 1-based rank label, the portrait, nickname, gender and level icons, and a highlighted
 * contribution text. The constructor looks up the child views once and decides whether the row
 * reacts to taps. bindData then refreshes those views for each item and stores the user that
 * onClick later reads. A tap opens the web page of an ongoing short-video recording for that user,
 * or else that user's home page, except when the viewer is the creator of the current room's live.
 */
package com.quavatro.cyvozo.business.room.multilives.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiRank;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.PublicMessageSpanUtil;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.cyvozo.gift.bitmap.BitmapUtils;

public class ContributorRankAdapter extends ArrayListAdapter.BaseItemHolder<MultiRank> implements View.OnClickListener {

    /**
     * Set on each bind and read by onClick. The level-icon request also uses it as its tag, so a
     * late result can be matched to the row it was made for.
     */
    protected UserModel user;

    protected TextView rankTextView;
    protected View nameGenderView;
    protected SimpleDraweeView portraitView;
    protected SimpleDraweeView userTypeView;
    protected SimpleDraweeView topView;
    protected TextView nameView;
    protected ImageView genderView;
    protected ImageView levelView;
    protected TextView coinCountView;
    protected SimpleDraweeView rankBgView;
    protected ImageView secretView;
    protected ImageView mosaicView;

    /**
     * When false, the root view gets no click listener and onClick also returns at once.
     */
    private boolean clickable = true;
    protected Context context;


    public ContributorRankAdapter(LayoutInflater inflater, boolean clickable) {

        super(inflater);
        // The views are looked up right after super(inflater), which has made rootView available.
        rankTextView = (TextView) this.findView(R.id.txt_rank);
        nameGenderView = this.findView(R.id.name_gender);
        portraitView = (SimpleDraweeView) this.findView(R.id.user_portrait);
        userTypeView = (SimpleDraweeView) this.findView(R.id.img_user_type);
        topView = (SimpleDraweeView) this.findView(R.id.user_top);
        nameView = (TextView) this.findView(R.id.tv_username);
        genderView = (ImageView) this.findView(R.id.img_gender);
        levelView = (ImageView) this.findView(R.id.img_level);
        coinCountView = (TextView) this.findView(R.id.txt_coin_count);
        this.rankBgView = (SimpleDraweeView) this.findView(R.id.img_rank_bg);
        secretView = (ImageView) this.findView(R.id.head_secret);
        mosaicView = (ImageView) this.findView(R.id.iv_mosaic);
        context = rootView.getContext();
        this.clickable = clickable;
        // Passing null clears any listener left on the root view, so a non-clickable row takes no
        // taps.
        if (this.clickable) {

            rootView.setOnClickListener(this);
        } else {
            rootView.setOnClickListener(null);
        }
    }

    @Override
    public void bindData(MultiRank model, int position) {
        // A null item returns before anything is set, so the row keeps what it showed before.
        if (model == null) {
            return;
        }
        user = model.getUser();
        // position is 0-based, so the first row (position 0) reads as rank 1.
        rankTextView.setText(AppContext.getString(R.string.room_contributor_rank, position + 1));
        topView.setImageResource(R.drawable.room_toplist_left_lv1);
        // Visibility is set explicitly on every bind, so a row starts in the same state whatever
        // it showed before. The secret and mosaic overlays stay hidden here.
        secretView.setVisibility(View.GONE);
        mosaicView.setVisibility(View.GONE);
        nameGenderView.setVisibility(View.VISIBLE);
        rankBgView.setVisibility(View.VISIBLE);
        portraitView.setVisibility(View.VISIBLE);
        if (model.user != null) {

            // loadPortrait and setNickAndId are protected and overridable, so a subclass can
            // change how the portrait and name are filled.
            loadPortrait(model.user.portrait, true, 50, 50);
            setNickAndId(model.user.nick, model.user.id);
            UserListUtils.setGenderIcon(genderView, model.user.gender);
            //等级图标资源id为400000加等级
            ServiceLocator.getInstance().getService(ResourceManagerService.class)
                    .getBitmapWithResId(400000 + model.user.level, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(
                                int id,
                                Bitmap bitmap,
                                Object arg
                        ) {
                            // The request was tagged with the user bound at request time. If the
                            // row has been rebound since, user is a different object and the late
                            // bitmap is dropped. For level 12 the requested resource id is 400012.
                            if (arg != user) {
                                return;
                            }
                            // An invalid bitmap is not applied, so levelView keeps its current
                            // image.
                            if (BitmapUtils.isBitmapValid(bitmap)) {
                                levelView.setImageBitmap(bitmap);
                            }
                        }
                    }, this.user);
        }
        // The gold amount is formatted into the contribution string resource, and the matches are
        // highlighted in the given color.
        PublicMessageSpanUtil.highlightMatches(
                coinCountView,
                R.string.room_contributor_contribution
                ,
                model.getGold(),
                context.getResources().getColor(R.color.inke_color_1));
    }

    protected void setNickAndId(String nick, int id) {
        nameView.setText(UserListUtils.getNickOrDefault(nick, id));
    }

    protected void loadPortrait(String url, boolean round, int widthDip, int heightDip) {
        ImageLoader2.loadImage(url, portraitView, 0, widthDip, heightDip);
    }

    @Override
    public int getLayoutId() {
        return R.layout.multi_contributor_header_item;
    }

    @Override
    public void onClick(View v) {
        // user is null until the first bind with a non-null model.
        if (!clickable || user == null) {
            return;
        }
        // While a short video is being recorded, the recorder's user id is compared with the
        // tapped user's id as a string, e.g. id 123 matches "123". On a match with a non-empty
        // url, the url opens in the web view with source "feed" instead of the profile. An empty
        // id or url falls through to the profile logic.
        if (ShortVideoRecordManager.getInstance().isRecording()) {
            String callerID = ShortVideoRecordManager.getInstance().getUserId();
            if (!TextUtils.isEmpty(callerID) && callerID.equals(String.valueOf(this.user.id))) {
                String url = ShortVideoRecordManager.getInstance().getUrl();
                if (!TextUtils.isEmpty(url)) {
                    WebKitParam param = new WebKitParam(url);
                    param.setFrom("feed");
                    DMGT.gotoWebKit(context, param);
                    return;
                }

            }
        }
        // Outside a room the profile always opens. Inside one it opens unless the logged-in uid
        // equals the live creator's id, e.g. creator 1001 viewed by uid 1001 opens nothing. If the
        // current live or its creator is null, isCreatorMine stays false and the profile opens.
        boolean isCreatorMine =false;
        if(!RoomManager.ins().isInRoom){

            DMGT.gotoOtherUserHome(context, this.user.id);
        }else {
            if (RoomManager.ins().currentLive != null && RoomManager.ins().currentLive.creator != null) {
                int uid = ServiceLocator.getInstance().
                        getService(LoginService.class).getUid();
                if (RoomManager.ins().currentLive.creator.id == uid) {
                    isCreatorMine = true;
                }
            }
            if(!isCreatorMine){
                DMGT.gotoOtherUserHome(context, this.user.id);

            }
        }

    }
}

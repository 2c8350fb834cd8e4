/*
 * Binds one card row: portrait, real-person logo, optional audio intro, a nickname trimmed to fit,
 * and up to two rows of label views. bindData stores the card and position that onClick later
 * reads, so clicks before the first successful bind do nothing. The nickname is measured in weight
 * units, 2 for CJK or printable characters and 1 otherwise. Its limit depends on whether the logo
 * and audio views are visible, so the name is laid out only after both visibilities are set. A
 * click reports the card, sends a tracking event, opens the card's jump_addr through the router,
 * and then notifies the adapter listener unless card_type is 1.
 */
package com.quavatro.cyvozo.business.neighbour.view.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.TextWidthUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.neighbour.report.ExposureReporter;
import com.quavatro.cyvozo.business.neighbour.entity.SameCityEntity;
import com.quavatro.cyvozo.business.neighbour.view.adapter.SameCityAdapter;
import com.quavatro.cyvozo.business.neighbour.view.widget.SameCityAudioView;
import com.quavatro.cyvozo.business.neighbour.view.widget.SameCityLabelView;
import com.quavatro.cyvozo.business.user.edit.main.view.RealPersonLogoView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.uri.SchemeUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearUserClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfile;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import java.util.ArrayList;

public class SameCityViewHolder extends ItemViewHolder<SameCityEntity.Card> implements View.OnClickListener {

    protected RelativeLayout rootLayout;

    protected SimpleDraweeView portrait;

    protected RealPersonLogoView logoView;

    protected SameCityAudioView audioView;

    protected LinearLayout topContainer;

    protected LinearLayout bottomContainer;

    protected TextView nameText;

    protected TextView ellipsisNameText;

    /**
     * The last successfully bound card; stays null until the first bind with a non-null user_info
     * and is what onClick acts on.
     */
    protected SameCityEntity.Card card;

    protected int position;

    private SameCityAdapter.OnItemClickListener itemClickListener;

    protected String tabKey;

    public SameCityViewHolder(View itemView, SameCityAdapter.OnItemClickListener onItemClickListener, String tabKey) {
        super(itemView);
        this.itemClickListener = onItemClickListener;
        this.tabKey = tabKey;
        // Every view is looked up once here; bindData and updateNameLayout assume the inflated
        // layout contains all of these ids.
        initViews(itemView);

    }

    public void initViews(View itemView) {
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
        // The whole row is the click target, so any tap on the item reaches onClick.
        rootLayout.setOnClickListener(this);

        portrait = (SimpleDraweeView) itemView.findViewById(R.id.same_city_portrait);

        topContainer = (LinearLayout) itemView.findViewById(R.id.top_container);

        bottomContainer = (LinearLayout) itemView.findViewById(R.id.bottom_container);

        nameText = (TextView) itemView.findViewById(R.id.same_city_name);

        audioView = (SameCityAudioView) itemView.findViewById(R.id.audio_view);

        logoView = (RealPersonLogoView) itemView.findViewById(R.id.real_person_logo);

        ellipsisNameText = (TextView) itemView.findViewById(R.id.same_city_name_ellipsis);
    }

    @Override
    public void bindData(SameCityEntity.Card card, int position) {
        // Returns before storing anything, so a card without user_info keeps the previous card and
        // position for clicks.
        if (card == null || card.user_info == null) {
            return;
        }
        this.card = card;
        this.position = position;

        // An empty portrait URL skips loading; otherwise the image is requested at 92dp square
        // with a default placeholder.
        if (!TextUtils.isEmpty(card.user_info.portrait)) {
            ImageLoader2.loadImage(card.user_info.portrait,
                    portrait,
                    R.drawable.default_icon,
                    DensityUtils.dpToPx(getContext(), 92.0F),
                    DensityUtils.dpToPx(getContext(), 92.0F));
        }

        // updateNameLayout later reads logoView's visibility, so this call has to come before it.
        logoView.setData(card.user_info, "wechat_light_show");

        if (card.user_info.audio_desc != null &&
                !TextUtils.isEmpty(card.user_info.audio_desc.url)) {

            audioView.setVisibility(View.VISIBLE);

            UserModel.AudioDesc audioDesc = card.user_info.audio_desc;

            // The duration is passed as text, and the flag is true only when gender is 1.
            audioView.setData(audioDesc.duration + "", card.user_info.gender == 1);

        } else {
            audioView.setVisibility(View.GONE);
        }

        //需要知道真人Icon 或者 语音介绍 头像是否见显示消失
        if (!TextUtils.isEmpty(card.user_info.nick)) {
            nameText.setText(card.user_info.nick);
            nameText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the name's space in the layout, unlike GONE.
            nameText.setVisibility(View.INVISIBLE);
        }

        // Runs after the audio and logo visibilities are set because it reads them, and it
        // replaces the text just set with a trimmed version when needed.
        updateNameLayout();


        final boolean isLabelsEmpty = CollectionUtils.isEmpty(card.labels);

        if (!isLabelsEmpty) {

            ArrayList<SameCityEntity.NewLabel> labels = card.labels.get(0);

            // Hidden first and shown only when row 0 has labels; removeAllViews clears labels left
            // from a recycled binding.
            topContainer.setVisibility(View.GONE);

            if (!CollectionUtils.isEmpty(labels)) {
                topContainer.setVisibility(View.VISIBLE);
                topContainer.removeAllViews();
                for (int index = 0; index < labels.size(); index++) {
                    SameCityEntity.NewLabel label = labels.get(index);
                    View leftLabelView = createLabelView(label);
                    LinearLayout.LayoutParams lp = createLabelParams(index);
                    topContainer.addView(leftLabelView, lp);
                }
            }

            bottomContainer.setVisibility(View.GONE);
            // Row 1 is shown whenever a second row exists, even if it is empty; a third row and
            // beyond are left to subclasses.
            if (card.labels.size() >= 2) {
                ArrayList<SameCityEntity.NewLabel> outerLabels = card.labels.get(1);
                bottomContainer.setVisibility(View.VISIBLE);
                bottomContainer.removeAllViews();
                for (int index = 0; index < outerLabels.size(); index++) {
                    SameCityEntity.NewLabel label = outerLabels.get(index);
                    View labelView = createLabelView(label);
                    LinearLayout.LayoutParams lp = createLabelParams(index);
                    bottomContainer.addView(labelView, lp);
                }
            }

        } else {
            topContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
        }
    }

    private LinearLayout.LayoutParams createLabelParams(int index) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The first label sits flush left and each later label gets an 8dp gap before it.
        if (index == 0) {
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = DensityUtils.dpToPx(getContext(), 8.0F);
        }

        return lp;
    }


    private View createLabelView(SameCityEntity.NewLabel label) {
        SameCityLabelView view = new SameCityLabelView(getContext());
        view.setData(label.text, label.left_icon, label.right_icon, label.text_color, label.bg_color);
        return view;
    }

    /**
     * Picks the weight limit from what shares the line: 20 when exactly one of logo or audio is
     * visible, 14 when both are, and 24 when neither is. Example: a nick of 12 CJK characters
     * weighs 24, so with both visible it is cut to 7 characters and the ellipsis view is shown.
     */
    private void updateNameLayout() {
        String nick = card.user_info.nick;
        if (TextUtils.isEmpty(nick)) {
            return;
        }

        boolean isSHowVoiceSign = false;
        boolean isShowLogo = false;

        if (logoView.getVisibility() == View.VISIBLE) {
            isShowLogo = true;
        }

        if (audioView.getVisibility() == View.VISIBLE) {
            isSHowVoiceSign = true;
        }

        int nickWeight = getNickWeight(nick);

        if ((isShowLogo && !isSHowVoiceSign) || (!isShowLogo && isSHowVoiceSign)) {
            if (nickWeight > 20) {
                nameText.setText(truncateNick(nick, 20));
                ellipsisNameText.setVisibility(View.VISIBLE);
            } else {
                nameText.setText(nick);
                ellipsisNameText.setVisibility(View.GONE);
            }
        } else if (isShowLogo && isSHowVoiceSign) {
            if (nickWeight > 14) {
                nameText.setText(truncateNick(nick, 14));
                ellipsisNameText.setVisibility(View.VISIBLE);
            } else {
                nameText.setText(nick);
                ellipsisNameText.setVisibility(View.GONE);
            }
        } else {
            if (nickWeight > 24) {
                nameText.setText(truncateNick(nick, 24));
                ellipsisNameText.setVisibility(View.VISIBLE);
            } else {
                nameText.setText(nick);
                ellipsisNameText.setVisibility(View.GONE);
            }
        }
    }

    private int getNickWeight(String nick) {

        if (TextUtils.isEmpty(nick)) {
            return 0;
        }

        // Walks by code point so a surrogate pair forms one symbol; only its first char is
        // weighed.
        int count = nick.codePointCount(0, nick.length());
        int basePos = 0;
        int nWeight = 0;
        String symbol;
        for (int i = 1; i <= count; i++) {
            int endPos = nick.offsetByCodePoints(0, i);
            symbol = nick.substring(basePos, endPos);

            if ("".equals(symbol)) continue;
            basePos = endPos;
            nWeight = nWeight + getCharWeight(symbol.charAt(0));
        }
        return nWeight;
    }

    //超过的截取，不会显示一半的字。
    private String truncateNick(String nick, int maxWeight) {

        if (TextUtils.isEmpty(nick)) {
            return "";
        }
        StringBuffer nBuffer = new StringBuffer();
        int count = nick.codePointCount(0, nick.length());
        int basePos = 0;
        String symbol;
        int nWeight = 0;
        for (int i = 1; i <= count; i++) {
            int endPos = nick.offsetByCodePoints(0, i);//遍历到每个符号
            symbol = nick.substring(basePos, endPos);
            if (TextUtils.isEmpty(symbol)) continue;
            basePos = endPos;
            nWeight = getCharWeight(symbol.charAt(0)) + nWeight;

            // Stops at the first symbol that would push the total past maxWeight, so the result
            // never exceeds it. Example: symbols weighing 2, 2, 1 with maxWeight 3 keep only the
            // first, because the second brings the total to 4.
            if (nWeight > maxWeight) {
                break;
            } else {
                nBuffer.append(symbol);
            }
        }
        return nBuffer.toString();
    }

    private int getCharWeight(char c) {
        // Weight 2 for characters TextWidthUtils treats as CJK or printable, 1 for all others.
        if (TextWidthUtils.isCjk(c) || TextWidthUtils.isPrintable(c)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps before any card has been bound.
        if (null == card)
            return;


        IKLog.info("voicesign:url:" + card.jump_addr);

        //上报点击事件
        ExposureReporter.getInstance().reportClick(card);

        // The tracking event carries the holder's tab key and the whole card serialized as JSON.
        final TrackNearUserClick event = new TrackNearUserClick();
        event.tab_key = tabKey;
        event.cards = JsonUtils.toJson(card);

        TrackDispatcher.track(event);

        RouterApi service = ServiceLocator.getInstance().getService(RouterApi.class);
        // Routing and profile tracking happen only when a RouterApi service is registered;
        // reporting and click tracking above run either way.
        if (service != null) {
            service.open(getContext(), card.jump_addr, "");
            trackPersonalHome(card.jump_addr, card.user_info);
        }

        // Cards with card_type 1 are still routed and tracked but never reach the adapter's
        // listener.
        if (card.card_type == 1) return;

        if (itemClickListener != null) {
            itemClickListener.onItemClick(card, position);
        }
    }

    /**
     * Sends a profile-view event only when the user is present, the URL passes both SchemeUtils
     * checks, and its pname parameter is personalhome. The enter value comes from the URL's tabkey
     * parameter, not from this holder's tabKey.
     */
    private void trackPersonalHome(String url, UserModel userModel) {
        if (userModel == null) return;
        if (!SchemeUtils.isInkeScheme(url)) return;
        if (SchemeUtils.parseInkeUri(url) == null) return;
        final String showpage = SchemeUtils.getQueryParam(url, "pname");
        if (!TextUtils.isEmpty(showpage)) {
            if ("personalhome".equals(showpage)) {
                final String tabKey = SchemeUtils.getQueryParam(url, "tabkey");
                TrackUserProfile event = new TrackUserProfile();
                event.obj_uid = String.valueOf(userModel.id);
                event.enter = tabKey;
                TrackDispatcher.track(event);
            }
        }
    }
}

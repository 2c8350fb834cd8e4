/*
 * Row holder that shows a theme title and, in one form, an embedded room list underneath. create
 * wraps an FmRoomListHolder's recycler view in an inflated container, and tapping its title opens
 * the channel screen for the bound card. createTitle builds a bare bold TextView with no click
 * handling. bindData stores the card, forwards it to the embedded list holder, and then sets the
 * title from cover.title.
 */
package com.quavatro.cyvozo.business.fm.view.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.fm.view.FmChannelActivity;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.private_fm.presenter.PrivateFmPresenter;
import com.quavatro.cyvozo.common.widget.UiDimens;

/**
 * 首页主题标题
 */
public class ThemeTitleHolder extends FmItemHolder<HomeRecCard> {
    /**
     * Replaced on every bind and read when the title is tapped, so a tap always uses the card
     * currently shown.
     */
    public HomeRecCard card;
    TextView titleView;
    /**
     * Null for the title-only form and for the blank fallback row.
     */
    FmRoomListHolder cardHolder;

    public static ThemeTitleHolder create(LayoutInflater inflater, ViewGroup parent, String from, String tabKey) {
        FmRoomListHolder holder = FmRoomListHolder.create(parent, from, tabKey);

        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_theme_container, parent, false);
        // The nested list view is appended after whatever children the inflated container already
        // has.
        layout.addView(holder.fmRecyclerView);

        return new ThemeTitleHolder(layout, holder, from, tabKey);
    }

    public static ThemeTitleHolder createTitle(ViewGroup parent, String from, String tabKey) {
        TextView textView = new TextView(parent.getContext());
        // The height is 40 times UiDimens.oneDpWidth, and the width fills the parent.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40 * UiDimens.oneDpWidth));
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextSize(18);
        // 加粗
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        textView.setTypeface(typeface);
        textView.setTextColor(parent.getContext().getResources().getColor(R.color.black));
        return new ThemeTitleHolder(textView, null, from, tabKey);
    }

    public ThemeTitleHolder(View itemView, FmRoomListHolder cardHolder, String from, String tabKey) {
        super(itemView, from, tabKey);

        this.cardHolder = cardHolder;
        // The view's type decides how the title is found. For any other view type titleView stays
        // null, and bindData then sets no text.
        if (itemView instanceof LinearLayout) {
            // The container layout must contain fm_theme_title_tv, because the click listener is
            // set on the result without a null check.
            this.titleView = (TextView) itemView.findViewById(R.id.fm_theme_title_tv);

            titleView.setOnClickListener(v -> onTitleClick(v));
        } else if (itemView instanceof TextView) {
            this.titleView = (TextView) itemView;
        }
    }

    private void onTitleClick(View v) {
        openFmChannel();
    }

    private void openFmChannel() {
        if (card != null) {
            // Sets the shared PrivateFmPresenter.stopOnPause flag before leaving for the channel
            // screen.
            PrivateFmPresenter.stopOnPause = true;
            launchChannelActivity(getContext(), card.cover.tabkey, card.cover.title);
        }
    }

    @Override
    public void bindData(HomeRecCard o, int pos) {
        this.card = o;
        // The card is forwarded before the null check below, so the nested list receives even a
        // null card or one without a cover.
        if (cardHolder != null) {
            cardHolder.bindData(o, pos);
        }
        if (o == null || o.cover == null || titleView == null)
            return;

        titleView.setText(o.cover.title);
    }

    private void launchChannelActivity(Context context, String tabKey, String title) {
        // Opens nothing when the context is missing or the card's tab key is empty.
        if (context == null || TextUtils.isEmpty(tabKey))
            return;

        final Intent intent = new Intent(context, FmChannelActivity.class);
        intent.putExtra("TAB_KEY", tabKey);
        intent.putExtra("channel_title", title);

        ActivityLauncher.startActivity(context, intent);
    }
}

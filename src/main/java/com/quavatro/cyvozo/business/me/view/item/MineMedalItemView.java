/*
 * Shows the medal row of the "me" page for a dynamic item and a user. When the user has medals,
 * they go into the medal list. Otherwise the list is hidden and the item's subtitle text and color
 * are shown. bindUser also builds the link that a click on the row opens, from the item URL plus a
 * publisher parameter. bindUser writes to the views and the link that initView looks up and that
 * the click reads, so initView must have run before it.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.business.me.view.medal.MedalRecycleView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.usercenter.R;

public class MineMedalItemView extends BaseItemWrapper {
    private MedalRecycleView medalView;
    private TextView subtitleView;
    /**
     * Link opened on click. It is null when the user has no medal_info or the item has no url, and
     * then a click does nothing.
     */
    private String medalUrl;

    MineMedalItemView(MineDynamicItemsEntity.Item item, LayoutInflater layoutInflater) {
        super(item, layoutInflater);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_item_medal;
    }

    @Override
    protected void initView() {
        super.initView();
        medalView = (MedalRecycleView) itemView.findViewById(R.id.userhome_medal);
        subtitleView = (TextView) itemView.findViewById(R.id.sub_title_tv);
        setOnClickListener(v -> onMedalClick(v));
    }

    private void onMedalClick(View v) {
        if (!TextUtils.isEmpty(medalUrl)) {
            PageNavigator.openPageWithTwoParams(itemView.getContext(), medalUrl, "");
        }
    }

    @Override
    public void bindUser(UserModel user) {
        super.bindUser(user);
        if (user == null || item == null) {
            return;
        }
        // Only the presence of medal_info gates the link, not whether medals exist, so a user with
        // an empty medal list still gets a clickable row.
        if (user.medal_info != null && !TextUtils.isEmpty(item.url)) {
            medalUrl = item.url;
            // Makes the URL end ready for another parameter, e.g. "/medal" becomes
            // "/medal?&publisher=42&" and "/medal?a=1" becomes "/medal?a=1&publisher=42&".
            if (!medalUrl.contains("?")) medalUrl += "?";
            if (!medalUrl.endsWith("&")) medalUrl += "&";
            medalUrl += "publisher=" + user.id + "&";
        } else {
            medalUrl = null;
        }
        // Cleared first so text from an earlier bind does not remain when the medal branch runs or
        // the item has no subtitle text.
        subtitleView.setText("");
        if (user.haveMedals()) {
            medalView.setVisibility(View.VISIBLE);
            medalView.setData(MedalRecycleView.MedalFrom.USERTAB, user.medal_info.medals);
        } else {
            if (item.subtitle != null) {
                if (!TextUtils.isEmpty(item.subtitle.text)) {
                    subtitleView.setText(item.subtitle.text);
                }
                if (!TextUtils.isEmpty(item.subtitle.color)) {
                    // Fallback color used when the item's color string cannot be parsed.
                    int c = itemView.getResources().getColor(R.color.inke_color_127);
                    subtitleView.setTextColor(ColorUtils.parseColorOr(item.subtitle.color, c));
                }
            }
            medalView.setVisibility(View.GONE);
        }
    }
}

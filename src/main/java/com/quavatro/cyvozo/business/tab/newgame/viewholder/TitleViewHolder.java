/*
 * Fills a section header: a bold title and a "more" text. The "more" text shows the item's desc
 * rendered from HTML, or the fixed "更多" when desc is empty. Tapping the "more" text runs
 * openSubHall, which opens GameSubHallActivity with the item's menuTabs. Each bind installs a new
 * listener that captures that bind's item, so a reused header opens the tabs of the item it
 * currently shows.
 */
package com.quavatro.cyvozo.business.tab.newgame.viewholder;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.tab.newgame.activity.GameSubHallActivity;
import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;

public class TitleViewHolder extends ItemViewHolder<CustomGameHomeModel> {

    private TextView titleText = null;
    private TextView moreText = null;
    private LinearLayout container = null;

    public TitleViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public static TitleViewHolder create(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.game_home_category_title, viewGroup, false);
        return new TitleViewHolder(view);
    }

    private void bindViews(View view) {
        titleText = (TextView) view.findViewById(R.id.tv_title);
        // The "more" text is the view with id tv_num.
        moreText = (TextView) view.findViewById(R.id.tv_num);
    }

    @Override
    public void bindData(final CustomGameHomeModel data, int position) {
        // Unlike the other holders, this bindData needs a non-null item. The null check in
        // openSubHall only guards the tap path.
        titleText.setText(data.title);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (!TextUtils.isEmpty(data.desc)) {
            // desc is parsed as HTML, so its tags become styling, not literal text.
            moreText.setText(Html.fromHtml(data.desc));
        } else {
            moreText.setText("更多");
        }
        // The listener is replaced on every bind, which drops the previous item's capture.
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSubHall(data);
            }
        });
    }

    private void openSubHall(CustomGameHomeModel data) {
        if (data == null) {
            return;
        }
        // With no tabs the tap silently does nothing, though the "more" text still shows.
        if (data.menuTabs == null || data.menuTabs.size() <= 0) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent((getContext()), GameSubHallActivity.class);
        intent.putExtra("menus", data.menuTabs);
        // Same extras as the cover tile: the tab list under "menus" and "game" under "from".
        intent.putExtra("from", "game");
        getContext().startActivity(intent);
    }
}

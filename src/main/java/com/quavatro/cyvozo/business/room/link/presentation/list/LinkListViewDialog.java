package com.quavatro.cyvozo.business.room.link.presentation.list;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

/**
 * The linked-users list as a dialog: how many of the seats are taken, then one row per user.
 */
public class LinkListViewDialog extends Dialog implements LinkListView {

    private LinkListPresenter presenter;
    private final TextView titleView;
    private final LinearLayout usersLayout;

    public LinkListViewDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_room_user_list);
        titleView = (TextView) findViewById(R.id.tv_title);
        usersLayout = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    public void setPresenter(LinkListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLinkPresenter(LinkMainContract.LinkPresenter linkPresenter) {
        if (presenter != null) {
            presenter.setLinkPresenter(linkPresenter);
        }
    }

    @Override
    public void showLinks(List<LiveLinkModel> links, int maxLinkCount) {
        int count = links == null ? 0 : links.size();
        titleView.setText(String.format(AppContext.getString(R.string.link_list_count), count, maxLinkCount));
        usersLayout.removeAllViews();
        if (links == null) {
            return;
        }
        for (LiveLinkModel link : links) {
            if (link == null || link.user == null) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(link.user.nick);
            usersLayout.addView(row);
        }
    }
}

package com.quavatro.cyvozo.business.social.createroom.link.host.list;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

/**
 * The social room's linked-users list as a dialog: the number of linked users and the cost of a
 * link, then one row per user.
 */
public class SocialLinkListViewDialog extends Dialog implements LinkListView {

    private LinkListPresenter presenter;
    private final TextView titleView;
    private final LinearLayout usersLayout;

    public SocialLinkListViewDialog(Context context) {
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
    public void setLinkPresenter(LinkContract.LinkPresenter linkPresenter) {
        if (presenter != null) {
            presenter.setLinkPresenter(linkPresenter);
        }
    }

    @Override
    public void showLinks(List<SocialLiveLinkModel> links, int cost) {
        int count = links == null ? 0 : links.size();
        titleView.setText(String.format(AppContext.getString(R.string.social_link_list_title), count, cost));
        usersLayout.removeAllViews();
        if (links == null) {
            return;
        }
        for (SocialLiveLinkModel link : links) {
            if (link == null || link.user == null) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(link.user.nick);
            usersLayout.addView(row);
        }
    }
}

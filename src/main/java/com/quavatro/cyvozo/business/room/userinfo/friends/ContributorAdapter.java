package com.quavatro.cyvozo.business.room.userinfo.friends;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * A list of a user's gift contributors; the rows are made by the subclass from the row below.
 */
public abstract class ContributorAdapter extends ArrayListAdapter<GiftContributorModel> {

    protected ContributorAdapter(Activity activity) {
        super(activity);
    }

    /**
     * One contributor's row: portrait, rank badge, nick and id, gender and level icons, the
     * contribution, and the notice that stands in for a contributor who hides.
     */
    public abstract static class ContributorViewHolder extends ArrayListAdapter.BaseItemHolder<GiftContributorModel> {
        protected final Activity activity;
        protected final View changeView;
        protected final SimpleDraweeView hostHeadVisible;
        protected final SimpleDraweeView announcementView;
        protected final TextView nickView;
        protected final View linkUserViews;
        protected final ImageView linkUserView1;
        protected final ImageView linkUserView2;
        protected final TextView linkUserView3;
        protected final View linkUserView8;
        protected UserModel boundUser;

        protected ContributorViewHolder(LayoutInflater inflater) {
            super(inflater);
            activity = (Activity) inflater.getContext();
            changeView = findView(R.id.contributor_row);
            hostHeadVisible = (SimpleDraweeView) findView(R.id.img_contributor_portrait);
            announcementView = (SimpleDraweeView) findView(R.id.img_contributor_rank);
            nickView = (TextView) findView(R.id.txt_contributor_nick);
            linkUserViews = findView(R.id.contributor_user_info);
            linkUserView1 = (ImageView) findView(R.id.img_contributor_gender);
            linkUserView2 = (ImageView) findView(R.id.img_contributor_level);
            linkUserView3 = (TextView) findView(R.id.txt_contributor_value);
            linkUserView8 = findView(R.id.txt_contributor_hidden);
        }

        protected void loadPortrait(String url, int width, int height) {
            ImageLoader2.loadImage(url, hostHeadVisible, R.drawable.default_head, width, height);
        }

        protected void setNickAndId(String nick, int id) {
            nickView.setText(UserListUtils.getNickOrDefault(nick, id));
        }
    }
}

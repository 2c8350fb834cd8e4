/*
 * Binds a list of user models to the rows of an Android list, one row per user. Each row shows a
 * portrait, a rank icon, a gender icon, a level icon, a nickname and a shortened description. Rows
 * are recycled through a view holder stored in each view's tag. The holder also records which user
 * the row currently shows, so a level-icon load that finishes after the row has been reused for
 * another user is dropped.
 */
package com.quavatro.cyvozo.business.room.admin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.ArrayList;

public class AdminListAdapter extends BaseAdapter {
    private static final String TAG = "a";
    /**
     * Can be replaced through setUsers. A null list yields zero rows, but getItem and getView
     * index the list directly, so they must only be asked for positions below getCount.
     */
    public ArrayList<UserModel> users;
    Context context;
    LayoutInflater inflater;

    /**
     * Caches one row's child views together with the user last bound to it; it is stored as the
     * row's tag.
     */
    static class AdminViewHolder {
        UserModel user;
        SimpleDraweeView portrait;
        SimpleDraweeView userTypeIcon;
        ImageView genderIcon;
        ImageView levelIcon;
        TextView nameView;
        TextView descView;
    }

    public AdminListAdapter(ArrayList<UserModel> users, Context context) {
        this.users = users;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference. The list shows the new data only after the caller triggers a
     * refresh, for example with notifyDataSetChanged.
     */
    public void setUsers(ArrayList<UserModel> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids do not stay with a user when the list
        // changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AdminViewHolder holder; //view holder
        // A new row is inflated and its children are looked up once. A reused row takes its holder
        // from the tag instead of searching the view tree again.
        if (convertView == null) {
            holder = new AdminViewHolder();
            // Inflating with a null parent skips the parent's layout params, which is why the lint
            // warning is suppressed.
            convertView = inflater.inflate(R.layout.layout_adminlist, null);
            holder.portrait = (SimpleDraweeView) convertView.findViewById(R.id.user_portrait);
            holder.userTypeIcon = (SimpleDraweeView) convertView.findViewById(R.id.img_user_type);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.img_gender);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.img_level);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_username);
            holder.descView = (TextView) convertView.findViewById(R.id.black_desc);
            convertView.setTag(holder);
        } else {
            holder = (AdminViewHolder) convertView.getTag();
        }

        UserModel user = users.get(position);
        // Recorded before any loading starts, so the level-icon callback can compare it with the
        // user the row shows when the bitmap arrives.
        holder.user = user;

        // A null entry leaves a reused row showing whatever was bound to it before.
        if (user != null) {
            // The portrait address is resolved to https and then loaded through the small image
            // cache.
            ImageLoader2.loadImage(holder.portrait, ServiceLocator.getInstance().getService(HostResolver.class).resolveHttps(user.portrait), ImageRequest.CacheChoice.SMALL);

            ServiceLocator.getInstance().getService(RankService.class).bindIcon(holder.userTypeIcon, user.rank_veri, user);

            UserListUtils.setGenderIcon(holder.genderIcon, user.gender);

            // level icon resources are keyed by level offset by 400000
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(user.level + 400000, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                    // The user is passed as the request tag and comes back as o. If the row has
                    // since been rebound to another user, o differs from holder.user and the stale
                    // bitmap is ignored.
                    if (o != holder.user) {
                        return;
                    }
                    // An invalid bitmap leaves the previous icon in place.
                    if(BitmapUtils.isBitmapValid(bitmap)) {
                        holder.levelIcon.setImageBitmap(bitmap);
                    }
                }
            }, user);

            holder.nameView.setText(UserListUtils.getNickOrDefault(user.nick, user.id));
            String desc = user.description;
            // Empty or null text becomes an empty string.
            if (TextUtils.isEmpty(desc)) {
                desc = "";
            } else {
                // Text of 15 characters or more keeps its first 14 characters plus six dots, so a
                // 20-character description is shown as 14 characters followed by "......". Shorter
                // text is shown whole.
                if (desc.length() >= 15) {
                    desc = desc.substring(0, 14) + "......";
                }
            }
            holder.descView.setText(desc);
        }
        return convertView;
    }

}

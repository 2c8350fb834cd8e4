/*
 * Backs a list of users in which each row can be ticked. The adapter keeps the user list and a map
 * from each user to a checked flag side by side. The constructor and addUsers add false entries
 * for new users, toggleChecked flips one flag, and getView reads the flag to pick the tick icon.
 * Each row shows a portrait, an icon bound through RankService, the nick, a gender icon and a
 * level bitmap that loads asynchronously. A view holder kept as the row's tag records the user
 * bound last, so late bitmap results can be matched to that user.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.ArrayList;
import java.util.HashMap;

public class ReduceUserAdapter extends BaseAdapter {

    private static final String TAG = "d";
    private Context context;
    private ArrayList<UserModel> users;
    /**
     * Holds one entry per user in users. getView, getCheckedCount and toggleChecked unbox the
     * value, so every listed user needs an entry.
     */
    private HashMap<UserModel, Boolean> checkedMap;

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public ReduceUserAdapter(ArrayList<UserModel> userModels) {
        this.users = userModels;
        // Rows are inflated with the application context rather than a caller's context.
        this.context = AppContext.getApplication().getApplicationContext();
        this.checkedMap = new HashMap<>();
        this.initCheckedStates();
    }

    /**
     * Adds false entries only for users at indexes from the map's current size upward, on the
     * assumption that the first size() users already have entries. Example: with 5 users tracked
     * and 3 appended, the loop puts false for indexes 5, 6 and 7 and leaves the first five flags
     * as they were. A null or empty list adds nothing.
     */
    public void initCheckedStates() {
        if (this.users != null && this.users.size() != 0) {
            for (int i = this.checkedMap.size(); i < this.users.size(); ++i) {
                this.checkedMap.put(this.users.get(i), false);
            }

        }
    }

    /**
     * Both collections are emptied together, so the next initCheckedStates starts again at index
     * 0.
     */
    public void clearUsers() {
        this.users.clear();
        this.checkedMap.clear();
        this.notifyDataSetChanged();
    }

    /**
     * New users get unchecked entries before the redraw, so getView finds a flag for every row.
     */
    public void addUsers(ArrayList<UserModel> userModels) {
        this.users.addAll(userModels);
        this.initCheckedStates();
        this.notifyDataSetChanged();
    }

    public int getCheckedCount() {
        int checkedCount = 0;

        for (int i = 0; i < this.users.size(); ++i) {
            if (this.checkedMap.get(this.users.get(i)) == true) {
                ++checkedCount;
            }
        }

        return checkedCount;
    }

    /**
     * Returns the adapter's own map, so writes made through it change what the rows show on the
     * next redraw.
     */
    public HashMap<UserModel, Boolean> getCheckedMap() {
        return this.checkedMap;
    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    public UserModel getUser(int position) {
        return this.users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each row is inflated once and then reused; the holder in the tag saves the view lookups
        // on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.reduce_user_item, parent, false);
            convertView.setTag(new ReduceUserAdapter.ReduceUserViewHolder(convertView));
        }

        // The holder is a local, so callbacks read the row that started them.
        final ReduceUserAdapter.ReduceUserViewHolder holder = (ReduceUserAdapter.ReduceUserViewHolder) convertView.getTag();
        if (this.users != null && this.users.size() != 0) {
            UserModel u = this.users.get(position);
            // Recording the bound user lets the level callback tell whether this row has been
            // rebound since the request started.
            holder.user = u;
            this.loadPortrait(holder.portrait, u.portrait);

            ServiceLocator.getInstance().getService(RankService.class).bindIcon(holder.typeIcon, u.rank_veri);
            holder.nameView.setText(u.nick);
            UserListUtils.setGenderIcon(holder.genderView, u.gender);

            // Clearing the image first keeps a reused row from showing the previous user's level
            // until the new bitmap arrives.
            holder.levelView.setImageBitmap(null);
            // The resource id is the level plus 400000, so level 12 asks for 400012. holder.user
            // is passed as the extra that comes back in the callback.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(400000 + u.level, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int id, Bitmap data, Object extra) {
                    // Sets the bitmap only when the result belongs to the user still shown in
                    // the holder that started the request. Results for a rebound row are dropped.
                    if (extra == holder.user) {
                        if (BitmapUtils.isBitmapValid(data)) {
                            holder.levelView.setImageBitmap(data);
                        }

                    }
                }
            }, holder.user);
            UserModel checkedUser = this.users.get(position);
            // Both branches set an image, so a reused row never keeps the previous user's tick.
            if (this.checkedMap.get(checkedUser).booleanValue()) {
                holder.checkView.setImageResource(R.drawable.live_pop_choose_on);
            } else {
                holder.checkView.setImageResource(R.drawable.live_pop_choose_off);
            }

            return convertView;
        } else {
            return convertView;
        }
    }

    /**
     * Flips the user's flag and redraws. When the map is empty, nothing changes and no redraw
     * happens.
     */
    public void toggleChecked(int position) {
        UserModel user = this.users.get(position);
        if (this.checkedMap != null && this.checkedMap.size() > 0) {
            if (this.checkedMap.get(user).booleanValue()) {
                this.checkedMap.put(user, false);
            } else {
                this.checkedMap.put(user, true);
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * The URL is resolved for a 100 by 100 size and loaded through the small image cache.
     */
    private void loadPortrait(SimpleDraweeView portrait, String url) {
        ImageLoader2.loadImage(portrait, ServiceLocator.getInstance().getService(HostResolver.class)
                .resolveInRange(url, 100, 100), ImageRequest.CacheChoice.SMALL);
    }

    /**
     * Caches a row's child views, found by id, together with the user the row currently shows.
     */
    public static class ReduceUserViewHolder {
        public SimpleDraweeView portrait;
        public SimpleDraweeView typeIcon;
        public TextView nameView;
        public ImageView genderView;
        public ImageView levelView;
        public ImageView checkView;
        public UserModel user;

        public ReduceUserViewHolder(View root) {
            this.portrait = (SimpleDraweeView) root.findViewById(R.id.img_reduce_user_portrait);
            this.typeIcon = (SimpleDraweeView) root.findViewById(R.id.img_reduce_user_type);
            this.nameView = (TextView) root.findViewById(R.id.tv_reduce_user_name);
            this.genderView = (ImageView) root.findViewById(R.id.iv_reduce_user_gender);
            this.levelView = (ImageView) root.findViewById(R.id.img_reduce_user_level);
            this.checkView = (ImageView) root.findViewById(R.id.img_reduce_user_check_item);
        }
    }
}

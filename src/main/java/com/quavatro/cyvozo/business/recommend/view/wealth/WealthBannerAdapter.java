/*
 * Builds the banner pages for the wealth boards. createHolder gives each page a WealthCellHolder
 * inflated from the Activity's inflater, using the adapter's two sizes. Binding a board fills in a
 * title and up to three ranked users with name and avatar, and loads the board image
 * asynchronously as the page background. Anonymous entries, flagged by hide == 1, show an empty
 * name and a fixed secret avatar instead of user data.
 */
package com.quavatro.cyvozo.business.recommend.view.wealth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.banner.BannerAdapter;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.BoardDataModel;

import java.util.ArrayList;

public class WealthBannerAdapter extends BannerAdapter<BoardDataModel> {
    private LayoutInflater inflater;

    private static class WealthCellHolder extends BannerHolder<BoardDataModel> {
        private TextView nameView1;
        private TextView nameView2;
        private TextView nameView3;
        private TextView titleView;
        private SimpleDraweeView portraitView1;
        private SimpleDraweeView portraitView2;
        private SimpleDraweeView portraitView3;
        private RelativeLayout containerView1;
        private RelativeLayout containerView2;
        private RelativeLayout containerView3;
        /**
         * Index-aligned lists: position i holds the portrait, name and container of the i-th
         * ranked slot, added in slot order in bindData.
         */
        private ArrayList<SimpleDraweeView> portraitViews = new ArrayList();
        private ArrayList<TextView> nameViews = new ArrayList();
        private ArrayList<RelativeLayout> containerViews = new ArrayList();

        public WealthCellHolder(LayoutInflater inflater, int primarySize, int secondarySize) {
            super(inflater, primarySize, secondarySize);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.home_rec_wealth_list_cell;
        }

        @Override
        protected void initViews(View itemView) {
            // Checks the holder's itemView field rather than the parameter, and looks the views up
            // only when that field is set.
            if (this.itemView != null) {
                this.titleView = (TextView) this.itemView.findViewById(R.id.tv_title);
                this.portraitView1 = (SimpleDraweeView) this.itemView.findViewById(R.id.user_portrait1);
                this.portraitView2 = (SimpleDraweeView) this.itemView.findViewById(R.id.user_portrait2);
                this.portraitView3 = (SimpleDraweeView) this.itemView.findViewById(R.id.user_portrait3);
                this.nameView1 = (TextView) this.itemView.findViewById(R.id.tv_name1);
                this.nameView2 = (TextView) this.itemView.findViewById(R.id.tv_name2);
                this.nameView3 = (TextView) this.itemView.findViewById(R.id.tv_name3);
                this.containerView1 = (RelativeLayout) this.itemView.findViewById(R.id.user_container1);
                this.containerView2 = (RelativeLayout) this.itemView.findViewById(R.id.user_container2);
                this.containerView3 = (RelativeLayout) this.itemView.findViewById(R.id.user_container3);
            }
        }

        @Override
        public void bindData(BoardDataModel dataModel, int position) {
            // A null board leaves the page as it was last bound.
            if (dataModel != null) {
                this.portraitViews.add(this.portraitView1);
                this.portraitViews.add(this.portraitView2);
                this.portraitViews.add(this.portraitView3);
                this.nameViews.add(this.nameView1);
                this.nameViews.add(this.nameView2);
                this.nameViews.add(this.nameView3);
                this.containerViews.add(this.containerView1);
                this.containerViews.add(this.containerView2);
                this.containerViews.add(this.containerView3);
                // An empty title leaves the text the view already had, which on a reused page is
                // the previous board's title.
                if (!TextUtils.isEmpty(dataModel.title)) {
                    this.titleView.setText(dataModel.title);
                }
                if (!CollectionUtils.isEmpty(dataModel.board_list)) {
                    ArrayList<BoardDataModel.BoardListModel> list = dataModel.board_list;
                    // The cell has places for the first three entries only
                    for (int i = 0; i < list.size() && i < 3; i++) {
                        // hide == 1 marks an anonymous entry: empty name and the secret avatar
                        if ((list.get(i).user != null && !TextUtils.isEmpty(list.get(i).user.nick)) || list.get(i).hide == 1) {
                            this.containerViews.get(i).setVisibility(View.VISIBLE);
                            if (list.get(i).hide == 1) {
                                this.nameViews.get(i).setText("");
                            } else if (!TextUtils.isEmpty(list.get(i).user.nick)) {
                                this.nameViews.get(i).setText(list.get(i).user.nick);
                            }
                            if (list.get(i).hide == 1) {
                                // Hidden slots get the secret icon resource with a null URL. Other
                                // slots load the portrait with the default head image, and an
                                // empty portrait leaves the previous image in place.
                                ImageLoader2.loadImage(null, this.portraitViews.get(i), R.drawable.head_secret_icon, 31, 31);
                            } else if (!TextUtils.isEmpty(list.get(i).user.portrait)) {
                                ImageLoader2.loadImage(list.get(i).user.portrait, this.portraitViews.get(i), R.drawable.default_head, 31, 31);
                            }
                        }
                    }
                }
                if (dataModel.image != null) {
                    // The bitmap request passes a quarter and a half of the screen width; on a
                    // 1080-pixel-wide screen these are 270 and 540.
                    int screenWidth = WindowUtils.getScreenWidth(AppContext.getContext());
                    ImageLoader2.loadBitmap(-1, dataModel.image, screenWidth / 4, screenWidth / 2, new ImageLoader2.BitmapLoadListener() {
                        @Override
                        public void onBitmapLoaded(int id, Bitmap bitmap) {
                            // The loaded bitmap replaces the whole cell's background.
                            WealthCellHolder.this.itemView.setBackground(new BitmapDrawable(bitmap));
                        }
                    });
                }
            }
        }
    }

    public WealthBannerAdapter(Activity activity, int primarySize, int secondarySize) {
        super(primarySize, secondarySize);
        // The inflater is taken once from the Activity and shared by every holder this adapter
        // creates.
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    protected BannerHolder<BoardDataModel> createHolder() {
        return new WealthCellHolder(this.inflater, this.primarySize, this.secondarySize);
    }
}

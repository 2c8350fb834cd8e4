package com.quavatro.cyvozo.business.gallery;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's portrait album, one picture a page, opened at the picture tapped. Extras: "data" (the
 * album, a list of PortraitAlbum), "index" (the first page) and "from" (where it was opened).
 */
public class ImageGalleryDetailActivity extends CyvoZoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<UserModel.UserAuthExtra.PortraitAlbum> albums = readAlbums();
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new AlbumAdapter(albums));
        setContentView(pager);
        pager.setCurrentItem(Math.max(0, Math.min(getIntent().getIntExtra("index", 0), albums.size() - 1)));
    }

    @SuppressWarnings("unchecked")
    private List<UserModel.UserAuthExtra.PortraitAlbum> readAlbums() {
        Object data = getIntent().getSerializableExtra("data");
        return data instanceof ArrayList ? (List<UserModel.UserAuthExtra.PortraitAlbum>) data : new ArrayList<>();
    }

    private static class AlbumAdapter extends PagerAdapter {
        private final List<UserModel.UserAuthExtra.PortraitAlbum> albums;

        AlbumAdapter(List<UserModel.UserAuthExtra.PortraitAlbum> albums) {
            this.albums = albums;
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView image = new SimpleDraweeView(container.getContext());
            ImageLoader2.loadImage(albums.get(position).img, image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

package com.quavatro.cyvozo.business.shortvideo.music.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.business.shortvideo.music.presenter.MusicListPresenter;
import com.quavatro.cyvozo.business.shortvideo.search.domain.listener.MusicCategoryListener;
import com.quavatro.cyvozo.business.shortvideo.search.entity.ShortVideoMusicCategoryModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The music picker's online tab: one page per music category of the back end, in their sort order,
 * then the recently used tracks. The host's preview is tied to the page it started on.
 */
public class OnlineMusicFragment extends BaseFragment implements MusicCategoryListener {
    private CancelScrollViewPager viewPager;
    private final List<BaseShortMusicFragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_music_online, container, false);
        viewPager = (CancelScrollViewPager) view.findViewById(R.id.vp_music);
        new MusicListPresenter().getMusicCategoryList(this);
        return view;
    }

    /** A failed request (null) leaves the recently used page alone. */
    @Override
    public void onCategoriesLoaded(List<ShortVideoMusicCategoryModel> categories) {
        if (viewPager == null || !isAdded() || viewPager.getAdapter() != null) {
            return;
        }
        if (pages.isEmpty()) {
            Intent intent = getActivity().getIntent();
            ShortVideoMusicModel originMusic = (ShortVideoMusicModel) intent.getSerializableExtra("ORIGIN_MUSIC");
            int videoLength = intent.getIntExtra("VIDEO_LEGTH", 60);
            List<ShortVideoMusicCategoryModel> sorted = categories == null ? new ArrayList<>() : new ArrayList<>(categories);
            Collections.sort(sorted, (a, b) -> Integer.compare(a.sort_num, b.sort_num));
            for (ShortVideoMusicCategoryModel category : sorted) {
                pages.add(SelectionMusicFragment.newInstance(originMusic, category.category_id, pages.size(), videoLength));
                titles.add(category.category_name);
            }
            pages.add(LocalMusicFragment.newInstance(videoLength));
            titles.add(getString(R.string.short_video_music_recent));
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    private BaseShortMusicFragment page(int position) {
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    /** The page shown now, where a preview starts. */
    public int getPlayPosition() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    public void loadMore() {
        BaseShortMusicFragment page = page(getPlayPosition());
        if (page != null) {
            page.loadMore();
        }
    }

    public void onDownloadProgress(ShortVideoMusicModel music, float progress) {
        BaseShortMusicFragment page = page(getPlayPosition());
        if (page instanceof SelectionMusicFragment) {
            ((SelectionMusicFragment) page).updateMusicProgress(music, progress);
        }
    }

    /** The host paused its preview: the page's track stops showing as played. */
    public void savePreview(int position, ShortVideoMusicModel music) {
        BaseShortMusicFragment page = page(position);
        if (page != null) {
            page.addMusicToAdapter(music);
        }
    }

    /** The host plays the paused preview again: the page shows its track as played. */
    public void restorePreview(int position, ShortVideoMusicModel music) {
        BaseShortMusicFragment page = page(position);
        if (page != null && music != null) {
            page.readyToPlayMusic(music.itemPosition, music);
        }
    }

    /** The preview of the page's track (re)started; needSeek when it started over from its offset. */
    public void setPreviewTab(int position, ShortVideoMusicModel music, boolean needSeek) {
        BaseShortMusicFragment page = page(position);
        if (page != null) {
            page.updateMusicState(music, needSeek);
        }
    }
}

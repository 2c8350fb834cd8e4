package com.quavatro.cyvozo.dynamiccomponent.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.dynamiccomponent.activity.CommonShowActivity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.common.CommonShowParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture pager of the show screen: one page per picture of the param. In the choice flow
 * the current picture is selected or unselected with {@link #toggleSelect()}, and the selection goes
 * back to the gallery as "select_data" (its videos list): result 100 when the user only goes back,
 * 101 when the selection is to be published. A deleted picture leaves the pager; when none is left
 * the screen returns the empty list with 100.
 */
public class CommonImageShowView extends FrameLayout {

    public static final int RESULT_SELECTION_CHANGED = 100;
    public static final int RESULT_SELECTION_DONE = 101;

    private final ViewPager pager;
    private final List<IssueMediaItem> items = new ArrayList<>();
    private final List<IssueMediaItem> selected = new ArrayList<>();
    private CommonShowActivity activity;

    public CommonImageShowView(Context context) {
        this(context, null);
    }

    public CommonImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateStatus();
            }
        });
    }

    public void setData(CommonShowActivity activity, CommonShowParam param) {
        this.activity = activity;
        items.clear();
        selected.clear();
        if (param.pictures != null) {
            for (IssueMediaItem item : param.pictures) {
                items.add(item);
                if (item.isSelected) {
                    selected.add(item);
                }
            }
        }
        pager.setAdapter(new ImagePagerAdapter());
        updateStatus();
    }

    /** The picture on screen; null when there is none. */
    public IssueMediaItem getItem() {
        int position = pager.getCurrentItem();
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void toggleSelect() {
        IssueMediaItem item = getItem();
        if (item == null) {
            return;
        }
        item.isSelected = !item.isSelected;
        if (item.isSelected) {
            selected.add(item);
        } else {
            selected.remove(item);
        }
        updateStatus();
    }

    /** Back: the gallery takes over the selection as it now is. */
    public void confirmSelection() {
        finishWith(RESULT_SELECTION_CHANGED);
    }

    /** Done: the selection goes on to be published. */
    public void confirmVideoSelection() {
        finishWith(RESULT_SELECTION_DONE);
    }

    public void removeCurrentItem() {
        IssueMediaItem item = getItem();
        if (item == null) {
            return;
        }
        items.remove(item);
        selected.remove(item);
        if (items.isEmpty()) {
            finishWith(RESULT_SELECTION_CHANGED);
            return;
        }
        pager.getAdapter().notifyDataSetChanged();
        updateStatus();
    }

    private void finishWith(int resultCode) {
        if (activity == null) {
            return;
        }
        CommonShowParam result = new CommonShowParam();
        result.videos = new ArrayList<>(selected);
        Intent intent = new Intent();
        intent.putExtra("select_data", result);
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    private void updateStatus() {
        IssueMediaItem item = getItem();
        if (activity == null || item == null) {
            return;
        }
        int index = selected.indexOf(item);
        activity.setSelctStatus(false, index >= 0, index + 1, selected.size());
    }

    private static Uri toUri(String picUrl) {
        if (picUrl == null) {
            return Uri.EMPTY;
        }
        return picUrl.startsWith("/") ? Uri.fromFile(new File(picUrl)) : Uri.parse(picUrl);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are rebuilt after a removal
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView image = new SimpleDraweeView(container.getContext());
            image.setImageURI(toUri(items.get(position).picUrl));
            image.setOnClickListener(v -> CommonImageShowView.this.performClick());
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

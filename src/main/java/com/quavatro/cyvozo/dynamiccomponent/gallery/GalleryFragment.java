/*
 * Lets the user browse local media on a three-page pager, with the video tab tied to position 0
 * and the picture tab to position 1, pick items, and pass the selection on to a publishing screen
 * or a multi-image editor. The inner pager adapter builds a GalleryView per page, loads media only
 * for the current position, and reports selection counts back so the fragment can update the
 * completion button and selectedCount. Tapping an item opens a video clipping screen or a preview
 * screen for request code 200, whose result either refreshes the selection or forwards it onward.
 * On scoped-storage devices, selected images or a video are first copied into a cache path on an
 * IO thread behind a loading dialog before the next activity starts.
 */
package com.quavatro.cyvozo.dynamiccomponent.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.activity.CommonShowActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.IssueActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.MultiPicUploadEditActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.VideoClipActivity;
import com.quavatro.cyvozo.dynamiccomponent.activity.VideoRecordActivity;
import com.quavatro.cyvozo.dynamiccomponent.adapter.GalleryAdapter;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.LocalVideo;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.common.CommonShowParam;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicGalleryManager;
import com.quavatro.cyvozo.dynamiccomponent.view.GalleryView;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.storagecomponent.api.ImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * @content 本地媒体浏览选择画面
 */
public class GalleryFragment extends Fragment implements View.OnClickListener {

  /**
   * Shown only while something is selected; its text, together with selectedCount, decides which
   * screen a tap opens.
   */
  TextView completeView;

  private LoadingDialog loadingDialog;

  /**
   * Set when the preview returns code 101; finishHostIfPending then closes a VideoRecordActivity
   * host once the next screen has been started or the attempt has ended.
   */
  private boolean finishOnStart = false;

  /**
   * Last positive count reported by the adapter. A report of zero hides the button but keeps this
   * value, and onDestroy resets it.
   */
  int selectedCount = 0;
  private GalleryPagerAdapter pagerAdapter = null;
  private ViewPager pager;
  /**
   * Read only in setupPager, so it takes effect only if set before the view is created.
   */
  private int initialPage = 0;
  private TextView videoTab;
  private TextView picTab;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.component_activity_video_gallery, container, false);
    initViews(root);
    return root;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The pager is built only when the fragment is visible to the user. Otherwise pagerAdapter
    // stays null, and the null checks in onClick and onActivityResult return early.
    if (getUserVisibleHint()) {
      setupPager();
    }
  }

  public void setInitialPage(int initialPage) {
    this.initialPage = initialPage;
  }

  private void initViews(View view) {
    pager = (ViewPager) view.findViewById(R.id.pager);
    // With three pages, a limit of 2 keeps every page alive from any position, so the views held
    // in the adapter's pages array stay attached.
    pager.setOffscreenPageLimit(2);
    completeView = (TextView) view.findViewById(R.id.tv_complete);
    completeView.setOnClickListener(this);

    this.videoTab = (TextView) view.findViewById(R.id.video_tab);
    this.picTab = (TextView) view.findViewById(R.id.pic_tab);
    videoTab.setOnClickListener(this);
    picTab.setOnClickListener(this);

    view.findViewById(R.id.tv_cancel).setOnClickListener(this);
  }

  private void setupPager() {
    // For example, a count of 3 shows the enabled button with the "complete" string formatted with
    // 3 and sets selectedCount to 3. A count of 1 shows the "next" string instead.
    pagerAdapter = new GalleryPagerAdapter() {
      @Override public void onSelectionCountChanged(int count) {
        Resources res = AppContext.getResources();
        if (count <= 0) {
          completeView.setVisibility(View.GONE);
        } else if (count == 1) {
          completeView.setVisibility(View.VISIBLE);
          completeView.setEnabled(true);
          selectedCount = 1;
          completeView.setText(res.getString(R.string.global_next));
        } else {
          completeView.setVisibility(View.VISIBLE);
          completeView.setEnabled(true);
          selectedCount = count;
          completeView.setText(res.getString(R.string.issue_choice_complete, count));
        }
      }
    };

    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int state) {

      }

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      // Moving to page 0 hides the button. Page 1 shows it again only if a selection was recorded.
      // Any other position leaves it as it is.
      @Override public void onPageSelected(int position) {
        selectTab(position);
        switch (position) {
          case 0:
            completeView.setVisibility(View.GONE);
            completeView.setVisibility(View.GONE);
            break;
          case 1:
            if (selectedCount != 0) {
              completeView.setVisibility(View.VISIBLE);
            }
            break;
        }
      }
    });

    // selectTab stores this position in the adapter, so the page created for it later loads its
    // media in createPage. If the page already exists, it loads now.
    pager.setCurrentItem(initialPage);
    selectTab(initialPage);
  }

  /**
   * Highlights the tab at the given position and loads its page.
   */
  private void selectTab(int position) {
    // Besides recording the position, this loads media for that page if it has already been
    // created.
    pagerAdapter.setCurrentPosition(position);

    // drawable1 is the coloured underline for the active tab. The plain shape goes under the
    // inactive one.
    Drawable drawable1 = getResources().getDrawable(R.drawable.shape_custom_tab_with_color);
    Drawable drawable = getResources().getDrawable(R.drawable.shape_custom_tab);



    // Puts 2dp between the tab text and the underline drawn below it.
    videoTab.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 2));
    videoTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, position ==0 ? drawable1 : drawable);

    picTab.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 2));
    picTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, position ==1 ? drawable1 : drawable);

    // The inactive tab is dimmed to 60% opacity.
    videoTab.setAlpha(position == 0 ? 1.0f : 0.6f);
    picTab.setAlpha(position == 1 ? 1.0f : 0.6f);

  }


  @Override
  public void onClick(View v) {
      int id = v.getId();
      // Cancel closes the screen only when the host is a VideoRecordActivity; under any other host
      // it does nothing.
      if (id == R.id.tv_cancel) {
              if (getActivity() instanceof VideoRecordActivity) {
                  ((VideoRecordActivity) getActivity()).finishWithAnim();
              }
      } else if (id == R.id.tv_complete) {
              // Exactly one selected item goes to IssueActivity through SoLoader.runWhenLoaded.
              // Any other count goes to MultiPicUploadEditActivity.
              if (selectedCount == 1) {
                  if (ServiceLocator.getInstance().isDebug()) {
                      Log.d("GalleryFragment", " 跳转至内容发布发布界面 ");
                  }
                  if (pagerAdapter == null || pagerAdapter.getCurrentPageView() == null) {
                      return;
                  }
                  // getCurrentPageView returns the page at index 1, so the selection is read from
                  // that page.
                  final List list = pagerAdapter.getCurrentPageView().getAdapter().getSelectedItems();
                  SoLoader.runWhenLoaded(() -> startIssueActivityWithList(list), getActivity());
              } else {
                  if (ServiceLocator.getInstance().isDebug()) {
                      Log.d("GalleryFragment", " 跳转至多张图片编辑界面");
                  }
                  if (pagerAdapter == null || pagerAdapter.getCurrentPageView() == null) {
                      return;
                  }
                  List<IssueMediaItem> list = pagerAdapter.getCurrentPageView().getAdapter().getSelectedItems();
                  startEditor(new Intent(getActivity(), MultiPicUploadEditActivity.class), list);
              }
      } else if (id == R.id.video_tab) {
              // Tab taps update the highlight immediately and switch pages without animation.
              // onPageSelected then runs selectTab again and adjusts the button.
              selectTab(0);
              pager.setCurrentItem(0, false);
      } else if (id == R.id.pic_tab) {
              selectTab(1);
              pager.setCurrentItem(1, false);
      }
  }

    private void startIssueActivityWithList(List list) {
        startEditor(new Intent(getActivity(), IssueActivity.class), list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 200 is the preview opened from openClipOrShow. Result 100 syncs the preview's
        // selection back into the gallery, and result 101 forwards it to the next screen.
        switch (requestCode) {
            case 200:
                switch (resultCode) {
                    case 100: {
                        if (data == null) return;
                        CommonShowParam showParam = (CommonShowParam) data.getParcelableExtra("select_data");
                        if (showParam == null) return;

                        List<IssueMediaItem> sels = showParam.videos;
                        if (sels == null) return;
                        if (pagerAdapter == null || pagerAdapter.getCurrentPageView() == null) return;
                        GalleryView galleryView = pagerAdapter.getCurrentPageView();
                        // Reloads the item list that onItemClick stored in DynamicGalleryManager
                        // before opening the preview. If that list is empty, nothing is refreshed.
                        List<IssueMediaItem> media = DynamicGalleryManager.getInstance().getItems(false);
                        if (CollectionUtils.isEmpty(media)) break;
                        galleryView.getMediaItems().clear();
                        galleryView.getMediaItems().addAll(media);
                        galleryView.getAdapter().setSelectedItems(sels);
                        galleryView.getAdapter().setData(galleryView.getMediaItems());
                        // The count handler is called directly so the button matches the selection
                        // returned by the preview.
                        pagerAdapter.onSelectionCountChanged(sels.size());
                        galleryView.getAdapter().notifyDataSetChanged();
                        break;
                    }
                    case 101: {
                        CommonShowParam showParam = (CommonShowParam) data.getParcelableExtra("select_data");
                        if (showParam == null) return;
                        List sels = showParam.videos;
                        if (sels == null) return;
                        // Set before starting, so the host is closed once the next screen has been
                        // launched or the attempt has ended.
                        finishOnStart = true;
                        // One item goes to IssueActivity and two or more to the multi-image
                        // editor. An empty list reaches startEditor, which only applies the
                        // pending finish.
                        if (sels.size() == 1) {
                            SoLoader.runWhenLoaded(() -> startIssueActivity(sels), getActivity());
                        } else {
                            startEditor(new Intent(getActivity(), MultiPicUploadEditActivity.class), sels);
                        }
                        break;
                    }
                }
                break;
        }

        // The early returns above skip this call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 跳转至内容发布界面
     */
    private void startIssueActivity(List sels) {
        startEditor(new Intent(getActivity(), IssueActivity.class), sels);
    }

    @Override
    public void onDestroy() {
        // Closes the image-copy dialog if it is still showing when the fragment is destroyed.
        dismissDialog(loadingDialog);
        super.onDestroy();
        this.selectedCount = 0;
    }

    private void startEditor(Intent intent, List<IssueMediaItem> sels) {
        // An empty selection starts nothing but still applies a pending host finish.
        if (sels.size() == 0) {
            finishHostIfPending();
            return;
        }

        // Under scoped storage the selected images are first copied into the app cache. Otherwise
        // the items are passed unchanged, with CLEAR_TOP added.
        if (StorageVersionCheck.isScopedStorage()) {
            copyPicsThenStart(intent, sels);
        } else {
            CommonShowParam param = new CommonShowParam();
            param.videos = sels;
            intent.putExtra("select_data", param);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (getActivity() != null)
                getActivity().startActivity(intent);
            finishHostIfPending();
        }

    }

    private void finishHostIfPending() {
        // The flag is cleared before finishing, so later calls in the same flow do not finish the
        // host again.
        if (finishOnStart && getActivity() instanceof VideoRecordActivity) {
            finishOnStart = false;
            ((VideoRecordActivity) getActivity()).finishWithAnim();
        }
    }

    private void copyPicsThenStart(Intent intent, List<IssueMediaItem> sels) {
        ImageCache imageLoader = ServiceLocator.getInstance().getService(ImageCache.class);
        // Without an ImageCache service nothing is started; only the pending finish is applied.
        if (imageLoader == null) {
            finishHostIfPending();
            return;
        }

        // Kept in a field so that startAfterCopy and onDestroy can dismiss it.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setSubtitle("正在处理图片");
        loadingDialog.show();

        // Copying runs on the IO scheduler. The result is then delivered on the main thread, where
        // the activity is started.
        Observable.just(sels)
                .observeOn(rx.schedulers.Schedulers.io())
                .map(media -> copyImages(imageLoader, media))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(media -> startAfterCopy(intent, media));
    }

    private List copyImages(ImageCache imageLoader, List<IssueMediaItem> media) {
        String path = getContext().getCacheDir().getAbsolutePath();
        Uri uri;
        String targetPath;
        IssueMediaItem item;

        int n = media.size();
        for (int i = 0; i < n; i++) {
            item = media.get(i);
            uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + item.thumbnailId);
            // The name is "temp_" plus the current time in milliseconds plus ".png", placed in the
            // app cache directory.
            targetPath = path + File.separator + "temp_" + System.currentTimeMillis() + ".png";
            // On success, picUrl on the shared item is overwritten in place. The first failure
            // returns null for the whole batch, leaving earlier items already changed.
            if (imageLoader.saveUri(uri, targetPath)) {
                item.picUrl = targetPath;
            } else {
                return null;
            }
        }

        return media;
    }

    /**
     * A null list means the copy failed: nothing starts, but the dialog is still dismissed and any
     * pending finish is still applied.
     */
    private void startAfterCopy(Intent intent, List media) {
        dismissDialog(loadingDialog);

        if (media != null) {
            CommonShowParam param = new CommonShowParam();
            param.videos = media;
            intent.putExtra("select_data", param);
            if (getActivity() != null)
                getActivity().startActivity(intent);
        }
        finishHostIfPending();
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Holds one GalleryView per position in pages, and currentPosition decides which page loads
     * its media when created. It is abstract; the fragment's anonymous subclass supplies
     * onSelectionCountChanged.
     */
    protected abstract class GalleryPagerAdapter extends PagerAdapter implements GalleryAdapter.MediaSelectListener {
        private final GalleryView[] pages = new GalleryView[3];
        private int currentPosition;

        @Override public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public View createPage(ViewGroup container, int position) {
            if (ServiceLocator.getInstance().isDebug()) {
                Log.i("GalleryFragment", "instantiateItem: position=" + position);
            }
            Bundle data = new Bundle();
            // The page index goes into the view's arguments; onItemClick receives it back and uses
            // it to look up the view in pages.
            data.putInt("pageIndex", position);
            GalleryView galleryView = GalleryView.create(GalleryFragment.this.getContext(), container, data)
                    .setOnItemClickListener(this);

            // Stored so setCurrentPosition and onItemClick can reach the page. Re-creating a
            // position replaces the entry.
            pages[position] = galleryView;
            if (position == currentPosition) {
                pages[position].loadMedia();
            }

            // The root view is the page key, so isViewFromObject compares by identity against it.
            return galleryView.getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof GalleryView) {
                ((GalleryView)object).release();
            }
        }

        @Override
        public void onItemClick(final int pageIndex, final int type, IssueMediaItem item) {
            // A null item or one past the duration limit shows the duration error toast. Disabled
            // items are ignored silently.
            if (item == null || item.durationLimit) {
                ToastUtils.show(AppContext.getString(R.string.error_video_duration));
                return;
            }

            if (item.disable)
                return;

            GalleryView galleryView = pages[pageIndex];
            if (galleryView == null || galleryView.getAdapter() == null)
                return;

            GalleryAdapter adapter = galleryView.getAdapter();
            final CommonShowParam param = new CommonShowParam();
            param.text = "from_choice";
            param.mediaType = type;

            // The page's full data is saved so onActivityResult can rebuild the list after the
            // preview returns with code 100.
            DynamicGalleryManager.getInstance().setItems(adapter.getData());
            param.videos = adapter.getSelectedItems();
            if (TextUtils.isEmpty(param.text))
                param.text = "from_feed";

            SoLoader.runWhenLoaded(() -> openClipOrShow(item, param, pageIndex), getActivity());
        }

        private void openClipOrShow(IssueMediaItem item, CommonShowParam param, int pageIndex) {
            // Items of type 2 are appended to pictures and open the clipping screen, with
            // input_mode 0 from page 0 and 1 from any other page. All other items open the preview
            // for request 200.
            if (item.type == 2) {
                if (param.pictures == null)
                    param.pictures = new ArrayList<>(2);
                param.pictures.add(item);
                Intent intent = new Intent(AppContext.getContext(), VideoClipActivity.class);
                intent.putExtra("input_video", param);
                intent.putExtra("input_mode", pageIndex == 0 ? 0 : 1);
                if (!StorageVersionCheck.isScopedStorage()) {
                    GalleryFragment.this.startActivity(intent);
                } else {
                    prepareVideoThenStart(intent);
                }
            } else {
                Intent intent = new Intent(AppContext.getContext(), CommonShowActivity.class);
                intent.putExtra("data", param);
                GalleryFragment.this.startActivityForResult(intent, 200);
            }
        }

        /**
         * If no ImageCache service is available, it returns without starting anything. The dialog
         * is local and is closed in onVideoReady.
         */
        private void prepareVideoThenStart(Intent intent) {
            ImageCache imageLoader = ServiceLocator.getInstance().getService(ImageCache.class);
            if (imageLoader == null) return;
            LoadingDialog dialog = new LoadingDialog(GalleryFragment.this.getContext());
            dialog.setSubtitle("正在处理视频");
            dialog.show();
            Observable.just(intent)
                    .observeOn(rx.schedulers.Schedulers.io())
                    .map(clipIntent -> copyVideo(imageLoader, clipIntent))
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(clipIntent -> onVideoReady(dialog, clipIntent));
        }

        /**
         * Reads the extra back, takes the localVideo of the first pictures entry, and copies it by
         * id from the video collection to a fixed temp.mp4 path, so each copy overwrites the last.
         * On success the video's path points to the copy. Returns null if the extra is missing or
         * the copy fails.
         */
        private static Intent copyVideo(ImageCache imageLoader, Intent intent) {
            CommonShowParam param = (CommonShowParam) intent.getParcelableExtra("input_video");
            if (param == null) return null;
            LocalVideo video = param.pictures.get(0).localVideo;
            Uri contentUri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + video.getId());
            String targetPath = FileDirs.getCacheDir2() + "temp.mp4";
            if (!imageLoader.saveUri(contentUri, targetPath))
                return null;
            video.setPath(targetPath);
            return intent;
        }

        /**
         * A null intent means the copy did not happen, so only the dialog is dismissed.
         */
        private void onVideoReady(LoadingDialog dialog, Intent intent) {
            dialog.dismiss();
            if (intent != null)
                GalleryFragment.this.startActivity(intent);
        }

        /**
         * Returns the page at index 1 whatever the current position is, or null before that page
         * has been created.
         */
        public GalleryView getCurrentPageView() {
            if (pages[1] == null)
                return null;

            return pages[1];
        }

        /**
         * The position is always stored. Media loads only when the position is below the page
         * count and that page already exists; otherwise createPage loads it later.
         */
        public void setCurrentPosition(int position) {
            this.currentPosition = position;
            if (position < pages.length && pages[position] != null)
                pages[position].loadMedia();
        }
    }
}

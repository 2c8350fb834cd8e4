/*
 * Binds one category's list of effects, using two layouts and view types: 0 for the "no effect"
 * entry and 1 for regular effects. A regular effect counts as available when its media path, minus
 * the extension, is a non-empty directory. Tapping an unavailable effect downloads it with an
 * EffectResourceDownloadTask; on success it is unzipped on an IO thread and then, on the main
 * thread, auto-selected if it is still the last effect tapped. Tapping the "no effect" entry or an
 * available effect toggles isSelected, swaps the background and reports onEffectSelected or
 * onEffectApplied together with the category and its index. Icons load from a local file when
 * present; otherwise they are cached through ImageDownloadUtils, with a direct network load if
 * that fails.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.RoundProgressBar;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.base.utils.zip.ZipUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.MultiItemTypeSupport;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.ListItemHolder;
import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectCategoryEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectEntity;
import com.quavatro.cyvozo.dynamiccomponent.model.EffectActionListener;
import com.quavatro.cyvozo.dynamiccomponent.model.EffectResourceDownloadTask;
import com.quavatro.cyvozo.dynamiccomponent.utils.ImageDownloadUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class EffectPanelAdapter extends MultiItemListAdapter<EffectEntity> {
    /**
     * Kept for resource lookups and the network check in click handlers.
     */
    Context context2;

    /**
     * 这个变量保存点击下载, 下载完成后即自动选择的效果id
     */
    String selectedEffectId;
    /**
     * May be null; every callback site checks it first.
     */
    EffectActionListener effectListener;
    /**
     * Sent back with every listener callback so the receiver knows which category and tab index
     * the effect belongs to.
     */
    EffectCategoryEntity category;
    int categoryIndex;


    public EffectPanelAdapter(Context context, List<EffectEntity> data, EffectCategoryEntity category, int position, EffectActionListener listener) {
        // Both mappings use the same isNoEffect test, so layout and view type always agree;
        // getViewTypeCount must stay 2 to match the two returned types.
        super(context, data, new MultiItemTypeSupport<EffectEntity>() {
            @Override
            public int getLayoutId(int position, EffectEntity t) {
                if (t.isNoEffect()) {
                    return R.layout.component_short_video_effect_item_no_effect;
                } else {
                    return R.layout.component_short_video_effect_item_layout_new;
                }
            }

            @Override
            public int getItemViewType(int position, EffectEntity t) {
                if (t.isNoEffect()) {
                    return 0;
                } else {
                    return 1;
                }
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }
        });
        this.context2 = context;
        this.effectListener = listener;
        this.category = category;
        this.categoryIndex = position;
    }

    /**
     * 判断资源已经下载(并且解压缩完成)
     *
     * @param path 资源路径
     */
    @Deprecated
    final boolean isDownloaded(String path) {
        // A null or blank path can never be an unpacked resource.
        if (StringUtils.isBlank(path)) {
            return false;
        }
        File file = new File(path);
        // A missing path, a plain file, or a directory whose DirUtils.fileSize is 0 all count as
        // not downloaded.
        return file.exists() && file.isDirectory() && DirUtils.fileSize(file) > 0;
    }


    private void downloadAndUnzip(String path, EffectEntity data, View itemView) {
        // The unzip step runs on the IO scheduler, and only the callback that touches views is
        // moved back to the main thread; DefaultSubscriber receives the stream's end and any
        // error, under the given label.
        rx.Observable.just(path).observeOn(rx.schedulers.Schedulers.io()).doOnNext(path1 -> unZipEffect(data, path1)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(path12 -> onEffectUnzipped(data, itemView, path12)).subscribe(new DefaultSubscriber("EffectPanelAdapter-->unZipEffect"));

    }

    /**
     * 下载解压完后操作
     */
    private void onEffectUnzipped(EffectEntity data, View itemView, String path) {
        // Selection happens only if this effect is still the last one whose download was started;
        // if another effect was tapped meanwhile, the unzip finishes without changing the
        // selection.
        if (data.id.equals(selectedEffectId)) {
            data.isSelected = true;
            itemView.setBackgroundDrawable(context2.getResources().getDrawable(R.drawable.short_video_effect_item_select_background));
            if (effectListener != null) {
                effectListener.onEffectSelected(data, category, categoryIndex);
            }
        }
    }

    private static void unZipEffect(EffectEntity data, String path) {
        try {
            // Drops everything from the last dot, e.g. "/x/snow.zip" becomes "/x/snow", which is
            // the target directory.
            if (path.lastIndexOf(".") != -1) {
                path = path.substring(0, path.lastIndexOf("."));
            }
            String url = data.url;
            // The archive is looked up at the license path for the URL plus ".zip"; if it exists
            // it is unpacked into the target directory, otherwise a Downloader fetches url +
            // ".zip" to that path and nothing is unpacked in this call.
            String downloadPath = StoragePaths.getLicenseFilePath(url) + ".zip";
            if (new File(downloadPath).exists()) {
                boolean tag = ZipUtils.unzip(downloadPath, path);
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose(tag + "");
                }
            } else {
                Downloader.create(null, new ReqDonwloadParam(url + ".zip", downloadPath)).start();
            }
        } catch (IOException e) {
            // The exception is only printed, so the stream continues and onEffectUnzipped still
            // runs.
            e.printStackTrace();
        }
    }

    @Override
    public void convert(ListItemHolder holder, int position, EffectEntity data) {
        // The holder's layout id tells which of the two layouts was inflated and drives the branch
        // below.
        int viewType = holder.getLayoutId();
        if (viewType == R.layout.component_short_video_effect_item_no_effect) {
            final View itemView = holder.getConvertView();
            // The background is set in both cases because recycled views keep the background of
            // the item they showed before.
            if (data.isSelected) {

                itemView.setBackgroundDrawable(context2.getResources().getDrawable(R.drawable.short_video_effect_item_select_background));

            } else {
                itemView.setBackgroundDrawable(context2.getResources().getDrawable(R.drawable.short_video_effect_item_default_background));

            }
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deselecting reports onEffectApplied and selecting reports onEffectSelected;
                    // the background is updated at once, without waiting for a rebind.
                    if (data.isSelected) {
                        data.isSelected = false;
                        if (effectListener != null) {
                            effectListener.onEffectApplied(data, category, categoryIndex);
                        }
                        itemView.setBackgroundDrawable(context2.getResources().getDrawable(R.drawable.short_video_effect_item_default_background));
                    } else {
                        data.isSelected = true;

                        if (effectListener != null) {
                            effectListener.onEffectSelected(data, category, categoryIndex);
                        }
                        itemView.setBackgroundDrawable(context2.getResources().getDrawable(R.drawable.short_video_effect_item_select_background));
                    }
                }
            });

        } else if (viewType == R.layout.component_short_video_effect_item_layout_new) {
            final View itemView = holder.getConvertView();
            final SimpleDraweeView mShowView = (SimpleDraweeView) holder.findView(R.id.effect_icon);
            final RoundProgressBar mLoadingBar = (RoundProgressBar) holder.findView(R.id.loading_bar);
            final ImageView downloadIcon = (ImageView) holder.findView(R.id.iv_download);

            ImageView icon_effect_music = (ImageView) holder.findView(R.id.icon_effect_music);
            // effect_type 1 marks effects that show the music badge; every other value hides it.
            if (data.effect_type == 1) {
                icon_effect_music.setVisibility(View.VISIBLE);
            } else {
                icon_effect_music.setVisibility(View.GONE);
            }

            if (data.isSelected) {
                itemView.setBackgroundResource(R.drawable.short_video_effect_item_select_background);
            } else {
                itemView.setBackgroundResource(R.drawable.short_video_effect_item_default_background);
            }
            // Same extension stripping as unZipEffect, so "/m/snow.zip" is checked as the
            // directory "/m/snow".
            String path = StoragePaths.getMediaFilePath(data.url);
            if (path.lastIndexOf(".") != -1) {
                path = path.substring(0, path.lastIndexOf("."));
            }
            // The download icon is shown here for effects that are not yet unpacked;
            // onDownloadFinished hides it again.
            if (!isDownloaded(path)) {
                downloadIcon.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Recomputed at click time because the files may have been unpacked since this
                    // view was bound.
                    String targetPath = StoragePaths.getMediaFilePath(data.url);
                    if (targetPath != null && targetPath.lastIndexOf(".") != -1) {
                        targetPath = targetPath.substring(0, targetPath.lastIndexOf("."));
                    }

                    if (!isDownloaded(targetPath)) {

                        if (Network.isNetworkAvailable(context2)) {
                            // Remembered so that onEffectUnzipped can auto-select this effect once
                            // it is unpacked.
                            selectedEffectId = data.id;
                            String resourceURLPrefix = ShortVideoRecordManager.getInstance().resourceUrlPrefix;
                            // Final copy so the anonymous task can pass the target directory to
                            // downloadAndUnzip.
                            final String unzipPath = targetPath;
                            EffectResourceDownloadTask downloadTask = new EffectResourceDownloadTask() {
                                long startTime = 0;

                                @Override
                                protected void onProgressUpdate(Float... values) {
                                    // Progress values are forwarded to updateProgress, which calls
                                    // the superclass handler and then sets the round bar.
                                    updateProgress(values);
                                }

                                @Override
                                public void onPreExecute() {
                                    startTime = System.currentTimeMillis();

                                    downloadIcon.setVisibility(View.VISIBLE);
                                    mLoadingBar.setVisibility(View.VISIBLE);
                                    mLoadingBar.setMax(100);
                                    // The item is disabled while downloading, so repeat taps
                                    // cannot start a second task.
                                    itemView.setEnabled(false);
                                }

                                /**
                                 * 更新下载进度
                                 */
                                protected void updateProgress(Float... progress) {
                                    super.onProgressUpdate(progress);
                                    mLoadingBar.setProgress((int) Math.ceil(progress[0]) * 100);
                                }

                                @Override
                                public void onDownloadFinished(Boolean success, String outFile) {
                                    super.onDownloadFinished(success, outFile);
                                    // Runs on both success and failure, re-enabling the item and
                                    // hiding the indicators; only a successful download goes on to
                                    // unzip.
                                    itemView.setEnabled(true);
                                    mLoadingBar.setVisibility(View.GONE);
                                    downloadIcon.setVisibility(View.GONE);
                                    if (success) {
                                        downloadAndUnzip(unzipPath, data, itemView);
                                    }
                                }
                            };
                            // A relative effect URL is prefixed with the shared resource prefix,
                            // and an http URL is used as it is.
                            String effectURL = joinUrlPath(resourceURLPrefix, data.url);

                            // The task gets the URL, the archive file name, the MD5 and the id;
                            // for a relative URL such as "fx/snow", getFileName returns it
                            // unchanged, so the archive name is "fx/snow.zip".
                            downloadTask.executeOnExecutor(ThreadPools.EXECUTOR.get(), effectURL, getFileName(data.url) + ".zip", data.md5, data.id);
                        } else {
                            // Without a network connection no download starts and only a toast is
                            // shown.
                            ToastUtils.show("");
                        }
                    } else {
                        // An unpacked effect toggles its selection exactly like the "no effect"
                        // entry does.
                        if (data.isSelected) {
                            data.isSelected = false;
                            itemView.setBackgroundResource(R.drawable.short_video_effect_item_default_background);
                            if (effectListener != null) {
                                effectListener.onEffectApplied(data, category, categoryIndex);

                            }

                        } else {
                            data.isSelected = true;

                            itemView.setBackgroundResource(R.drawable.short_video_effect_item_select_background);
                            if (effectListener != null) {
                                effectListener.onEffectSelected(data, category, categoryIndex);

                            }
                        }
                    }
                }
            });

            mShowView.setVisibility(View.VISIBLE);
            //使用图片本地地址
            String licenseDir = StoragePaths.getLicenseDir();
            String iconName = data.icon;
            // The icon name loses its extension, e.g. "snow.png" becomes "snow", and the local
            // file is the license directory plus "snow".
            if (!TextUtils.isEmpty(iconName) && iconName.contains(".")) {
                iconName = iconName.substring(0, iconName.lastIndexOf("."));
            }
            String fileUrl = licenseDir + iconName;
            //本地图片不存在,使用网络图片
            File file = new File(fileUrl);
            String imageUrl;

            if (file.exists()) {
                //图片放在缓存目录中
                mShowView.setImageURI(Uri.fromFile(file));
            } else {
                // With no local copy, the network URL is built from the icon prefix and the
                // original icon name, extension included.
                imageUrl = joinUrlPath(ShortVideoRecordManager.getInstance().iconUrlPrefix, data.icon);

                // The download runs on the computation scheduler and results come back on the main
                // thread; onError loads the network URL straight into the view, and onNext shows
                // the file at fileUrl.
                ImageDownloadUtils.saveImageToCache(imageUrl, iconName).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.computation()).subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ImageLoader2.loadImage(mShowView, imageUrl, ImageRequest.CacheChoice.SMALL);
                    }

                    @Override
                    public void onNext(Object o) {
                        setIconImage((String) o);
                    }

                    public void setIconImage(String localFilePath) {
                        mShowView.setImageURI(Uri.fromFile(file));
                    }
                });

            }
        }
    }

    /**
     * Blank paths come back unchanged, and so do any paths starting with "http" (which includes
     * "https"); anything else is joined to the prefix with a slash, e.g. prefix "p" and "a/b.zip"
     * give "p/a/b.zip".
     */
    private String joinUrlPath(String urlPrefix, String sourcePath) {
        //如果是http格式的,直接返回
        if (StringUtils.isBlank(sourcePath)) {
            return sourcePath;
        }

        if (sourcePath.startsWith("http")) {
            return sourcePath;
        }

        return urlPrefix + "/" + sourcePath;
    }


    final String getFileName(String path) {
        if (StringUtils.isBlank(path)) {
            return "";
        }
        if (path.startsWith("http")) {
            if (path.endsWith("/")) {
                return "";
            }
            return path.substring(path.lastIndexOf("/") + 1);
        }
        return path;

    }

}

/*
 * Handles the actions on items of a feed RecyclerView. The more button opens a share dialog, and
 * handleShareAction routes the dialog's actions to save, cancel share, report, delete, co-record
 * or aggregate-page handlers; template items can be shielded or published. Items are read through
 * the adapter captured from the RecyclerView at construction. The constructor registers with
 * EventBus and ShareResultCenter; release must be called to undo both and cancel co-record
 * downloads. sharedEntity and pendingEntity let a record-permission result resume co-recording for
 * the feed shown in the dialog, and calendar is reused when year headers are rebuilt after a
 * deletion.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareMessage;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.util.ShareTaskUtil;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.activity.AggregatePageActivity;
import com.quavatro.cyvozo.dynamiccomponent.adapter.holder.DynamicMessageHolder;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentTemplateEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicVideoTraceEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.LocalFeed;
import com.quavatro.cyvozo.dynamiccomponent.entity.TogetherRecordParam;
import com.quavatro.cyvozo.dynamiccomponent.event.MessageWithText;
import com.quavatro.cyvozo.dynamiccomponent.event.Point2;
import com.quavatro.cyvozo.dynamiccomponent.callback.ItemListener;
import com.quavatro.cyvozo.dynamiccomponent.model.FeedBrowseModel;
import com.quavatro.cyvozo.dynamiccomponent.net.IncreaseDynamicNetManager;
import com.quavatro.cyvozo.dynamiccomponent.share.DynamicShareManager;
import com.quavatro.cyvozo.dynamiccomponent.share.ShareWatcherFragment;
import com.quavatro.cyvozo.dynamiccomponent.utils.DynamicMediaSaver;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadParam;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.permission.PermissionEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sharecomponent.newshare.dynamic.DynamicNewShareDialog;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareActionItem;
import com.quavatro.cyvozo.sharecomponent.newshare.item.ShareItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 动态的点击,分享类.
 * 	运营模板和普通动态的点击,分享是统一的
 */
public class DynamicProxy implements ItemListener, DynamicMessageHolder.OnMoreBtnListener {

    /**
     * The feed last passed to showShareDialog; compared by reference with pendingEntity when
     * record permissions come back.
     */
    private DynamicMessageEntity sharedEntity;
    private InkeBaseRecyclerAdapter adapter;
    /**
     * The feed waiting for record permission; set when permissions are requested and cleared once
     * co-recording proceeds.
     */
    private DynamicMessageEntity pendingEntity;
    /**
     * Created lazily and reused by insertYearHeaders to turn timestamps into years.
     */
    private Calendar calendar;
    private RecyclerView recyclerView;
    /**
     * Sent along with the deleted feed in the MessageWithText event.
     */
    private String source;
    /**
     * Holds the co-record download subscriptions so release can cancel them.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Forwards share results to ShareWatcherFragment.handleShareResult; the same instance must be
     * passed to unregister.
     */
    private final ShareResultObserver shareListener = ShareWatcherFragment::handleShareResult;
    private DynamicShareManager shareDialog;

    /**
     * The adapter is taken once here, so the RecyclerView needs its InkeBaseRecyclerAdapter set
     * first; an adapter of another type fails the cast.
     */
    public DynamicProxy(RecyclerView recyclerView, String source) {
        this.recyclerView = recyclerView;
        this.adapter = (InkeBaseRecyclerAdapter) recyclerView.getAdapter();
        this.source = source;
        // Both registrations sit under one guard so release can undo them together.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            ShareResultCenter.register(shareListener);
        }
    }

    /**
     * 更多按钮的回调
     *
     * @param position - item position
     */
    @Override
    public void onMoreClick(int position) {
        // Non-feed items such as templates or year headers open no dialog.
        Object itemData = this.getItem(position);
        if (!(itemData instanceof DynamicMessageEntity)) {
            return;
        }
        final DynamicMessageEntity message = (DynamicMessageEntity) itemData;
        this.showShareDialog(message, position);
    }

    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            ShareResultCenter.unregister(shareListener);
        }
        // clear unsubscribes the pending downloads but leaves the composite usable.
        subscriptions.clear();
    }

    /**
     * 动态列表数据
     *
     * @return 列表项数据
     */
    protected Object getItem(int position) {
        // Returns null for an empty list, an out-of-range index or a null item; with five items,
        // positions 0 to 4 are valid and 5 returns null.
        List<ItemData> data = adapter.getData();
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }
        if (position < 0 || position > data.size() - 1) {
            return null;
        }
        ItemData itemData = data.get(position);
        if (itemData == null) {
            return null;
        }
        return itemData.getData();
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog(final DynamicMessageEntity message, final int position) {
        // Only one share dialog is kept; an earlier one is dismissed before the new one replaces
        // it.
        if (shareDialog != null) shareDialog.dismiss();
        // Remembered so a later permission event can check it still matches the pending co-record
        // feed.
        sharedEntity = message;
        shareDialog = DynamicShareManager.createWithDefaults((Activity) recyclerView.getContext(), message);
        shareDialog.share();
        shareDialog.setOnItemClickListener(new DynamicNewShareDialog.ShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareItem shareItem) {
                if (message == null) return;
                //分享数 +1
                message.share_num += 1;
                // share_num is raised locally for each channel tap, whether or not the share
                // finishes.
                int type = shareItem.type;
                DynamicTrackReporter.reportFeedShareView(message, false, type);
            }

            @Override
            public void onShareActionClick(ShareActionItem shareAction) {
                if (message == null) return;
                handleShareAction(shareAction, message, position);
            }
        });
        DynamicTrackReporter.shareFeed(message);
    }

    /**
     * 分享弹窗事件处理
     */
    private void handleShareAction(ShareActionItem shareAction, DynamicMessageEntity message, int position) {
        // The action checks run in order and the first match wins; an unrecognised action does
        // nothing.
        if (shareAction == null) return;
        if (shareAction.isSaveMedia()) {
            DynamicMediaSaver.saveDynamic(recyclerView.getContext(), message);
        } else if (shareAction.isCancel()) {
            cancelShareTask();
            // A cancel is reported with the cancel flag set and channel type -1.
            DynamicTrackReporter.reportFeedShareView(message, true, -1);
        } else if (shareAction.isReport()) {
            // A feed without a user is reported with uid 0, as in the delete path.
            openFeedDetail(message.feed_id, message.user == null ? 0 : message.user.id);
        } else if (shareAction.isDelete()) {
            confirmDeleteFeed(message, position);
        } else if (shareAction.isCooperate()) {
            gotoCooperate(message);
        } else if (shareAction.isAggregate()) {
            openAggregatePage(message);
        }
    }

    /**
     * 取消分享
     */
    private void cancelShareTask() {
        // The share is cancelled by the shareId of the current dialog's content; nothing happens
        // if the dialog or its content is missing.
        if (shareDialog == null) return;
        ShareMessage shareContent = shareDialog.getShareContent();
        if (shareContent == null) return;
        ShareTaskUtil.cancel(true, shareContent.shareId);
    }

    /**
     * 举报
     *
     * @param feedId - 动态 id
     * @param uid    - 被举报人
     */
    private void openFeedDetail(String feedId, int uid) {
        // Reports the feed through DynamicMediaSaver.reportDynamic; uid identifies the reported
        // user.
        DynamicMediaSaver.reportDynamic(feedId, uid);
    }

    /**
     * 进入聚合页
     *
     * @param message - 动态
     */
    private void openAggregatePage(DynamicMessageEntity message) {

        Context context = recyclerView.getContext();
        Intent intent = new Intent(context, AggregatePageActivity.class);
        intent.putExtra("AGGREGATE_PAGE_DATA", message);
        // shareDialog is non-null here because this path runs only from that dialog's action
        // listener.
        intent.putExtra("aggregate_page_supprotcoorptevate", shareDialog.hasSelectedChannel());
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * 删除动态
     */
    private void confirmDeleteFeed(final DynamicMessageEntity message, final int position) {
        // Only the confirm button sends the delete request; cancel just closes the dialog.
        Context context = recyclerView.getContext();
        DialogHelper.createTwoButtonWithLabels(context, context.getResources().getString(R.string.str_dialog_content),
                context.getResources().getString(R.string.str_dialog_cancel),
                context.getResources().getString(R.string.str_dialog_confirm), new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                        new FeedBrowseModel().deleteMessage(message.feed_id,
                                message.user == null ? 0 : message.user.id)
                                .doOnNext(new Action1() {
                            @Override
                            public void call(Object response) {
                                onDeleteResult((BaseModel) response);
                            }

                            public void onDeleteResult(BaseModel response) {
                                if (response != null && response.isSuccess()) {
                                    // The row is removed before removeYearHeader runs, because
                                    // that method inspects the item above the old position in the
                                    // updated list.
                                    adapter.remove(position);
                                    removeYearHeader(position);
                                    // Posts the deleted feed and this proxy's source to EventBus
                                    // subscribers.
                                    EventBus.getDefault()
                                            .post(new MessageWithText(message, source));
                                } else {
                                    ToastUtils.show(AppContext.getString(R.string.feed_browse_delete_fail));
                                }
                            }
                        }).subscribe(new DefaultSubscriber("FeedBrowsePresenter-->deleteCommentAndDynamic"));
                    }
                });
    }

    /**
     * 进录制界面合拍
     */
    private void gotoCooperate(DynamicMessageEntity message) {

        //没有权限时,先去申请权限,然后再合拍
        if (!PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
            // Only the denied record permissions are requested, under request code 1103, which
            // onEventMainThread matches; if none are reported denied, the method returns without
            // co-recording.
            String[] deniedPermissions = PermissionManager.getDeniedPermissions(
                    recyclerView.getContext(), PermissionManager.RECORD_PERMISSIONS);
            if (deniedPermissions != null && deniedPermissions.length > 0) {
                pendingEntity = message;
                PermissionHelper.requestPermissions(recyclerView.getContext(), AppContext.getString(R.string.apply_for_permission),
                        1103, deniedPermissions);
                IKLog.info("DynamicProxy", "gotoCooperate: " + pendingEntity);
            }
            return;
        }

        // Cleared so a later permission event does not replay this feed.
        pendingEntity = null;
        IKLog.info("DynamicProxy", "gotoCooperate: " + pendingEntity + "==:" + message);
        if (message == null) return;
        final DynamicContentEntity content = message.content;
        if (content == null) return;
        final DynamicVideoTraceEntity trace = content.trace;
        String rootId; //此动态的最初始根 id
        int rootUid;
        final String feedId = message.feed_id;
        // A feed without a trace root is its own root, with its author's id, or 0 when the author
        // is missing, as root uid.
        if (trace == null || TextUtils.isEmpty(trace.root_id)) {
            rootId = message.feed_id;
            rootUid = message.user == null ? 0 : message.user.id;
        } else {
            rootId = trace.root_id;
            rootUid = trace.root_uid;
        }
        // Only the first attachment's data is used; a feed with no attachments or null data
        // returns here.
        final DynamicAttachmentDataEntity attachment = content.attachments.size() > 0 ?
                content.attachments.get(0).data : null;
        if (attachment == null) return;

        final MusicResLoader musicLoader = new MusicResLoader();
        final long duration = attachment.duration;
        final String traceRootId = rootId; //视频合拍,最终的根动态--root
        final int traceRootUid = rootUid;
        Subscription subscription = musicLoader.loadMusic(recyclerView.getContext(), "together_record.mp4",
                "\u6b63\u5728\u52a0\u8f7d\u5408\u62cd\u7d20\u6750", attachment.url)
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object downloadPath) {
                        onMusicLoaded((String) downloadPath);
                    }

                    public void onMusicLoaded(String downloadPath) {
                        // The loading dialog is closed before the recorder is opened.
                        musicLoader.dismissDialog();

                        String videoFileName = musicLoader.getAudioUrl();
                        String videoPath = musicLoader.getAudioPath();
                        // The recorder starts only if the downloaded file exists; otherwise
                        // nothing further happens.
                        if (videoFileName != null && new File(videoFileName).exists()) {
                            TogetherRecordParam togetherRecordParam = new TogetherRecordParam(traceRootId,
                                    feedId, traceRootUid, message.user == null ? "" : message.user.nick, content.bgm, videoPath, videoFileName, duration);
                            ShortVideoNavigator.startTogetherRecord(recyclerView.getContext(),
                                    "Feed", togetherRecordParam);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<>("Download cooperate video"));
        // Tracked so release can cancel a download still in progress.
        subscriptions.add(subscription);
    }

    /**
     * 权限回调
     */
    @Keep
    public void onEventMainThread(PermissionEvent permissionEvent) {
        if (null == permissionEvent) {
            return;
        }

        // Only code 1103 is handled. Co-recording resumes only if record permissions are now
        // granted and the pending feed is still the one last shown in the share dialog, so a
        // request left over from an earlier dialog is dropped.
        switch (permissionEvent.requestCode) {
            case 1103:
                if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS) &&
                        (pendingEntity == sharedEntity)) {
                    if (adapter != null)
                        gotoCooperate(pendingEntity);
                }
                break;
        }
    }

    /**
     * 屏蔽
     */
    @Override
    public void onItemRemoved(final int position) {
        Object itemData = this.getItem(position);
        // Only template items can be shielded; the template type is sent with argument 2 and the
        // row is removed once a response arrives.
        if (itemData instanceof DynamicContentTemplateEntity) {
            DynamicContentTemplateEntity template = (DynamicContentTemplateEntity) itemData;
            IncreaseDynamicNetManager.shieldTemplate(template.template_type, 2).subscribe(response ->
                removeItemAfterRequest(position, response)
            );
        }
    }

    private void removeItemAfterRequest(int position, HttpResponse2 response) {
        // The response is not inspected; any delivered response removes the row at the position
        // captured at tap time.
        adapter.remove(position);
    }

    @Override
    public void onItemChecked(int position, boolean isRefreshHome) {
        Object itemData = this.getItem(position);
        // The template is published and then its row removed; the bounds check keeps a stale
        // position from being removed.
        if (itemData instanceof DynamicContentTemplateEntity) {
            DynamicContentTemplateEntity template = (DynamicContentTemplateEntity) itemData;
            publishTemplate(template, isRefreshHome);
            if (position >= 0 && position < adapter.getItemCount()) {
                adapter.remove(position);
            }
        }
    }

    /**
     * 广播发布模板任务，转发模板
     * @param template 运营模板实体
     */
    private void publishTemplate(DynamicContentTemplateEntity template, boolean isRefreshHome) {
        // A template without a bitmap path is not published, though onItemChecked still removes
        // its row.
        if (template.templateBitmapPath == null)
            return;
        LocalFeed localFeed = new LocalFeed();
        localFeed.template_type = template.template_type;
        localFeed.items = new ArrayList<>();
        localFeed.needRefreshHallDynamic = isRefreshHome;
        // 设置文本
        if (template.content != null && !TextUtils.isEmpty(template.content.text))
            localFeed.text = template.content.text;
        // 设置话题
        if (template.content != null && !CollectionUtils.isEmpty(template.content.topic)) {
            localFeed.topic = template.content.topic;
        }
        // 设置模板头图
        IssueMediaItem pic = new IssueMediaItem(1);
        pic.picUrl = template.templateBitmapPath;
        pic.isSelected = true;
        localFeed.items.add(pic);
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Upload parameters carry an empty string and the logged-in user's uid.
        ShortVideoUploadParam uploadParams = new ShortVideoUploadParam("", userId);
        IssueManager.getInstance().issue(localFeed, true, false, uploadParams);
        // Stored issue info is cleared after the feed is issued.
        IssueInfoHolder.getInstance().setIssueInfo(null);
    }

    /** 移除带年份布局 (3000 为年份布局的类型) **/
    private void removeYearHeader(int position) {
        // Position 0 has no item above it, so there is no header to check.
        if (position == 0)
            return;
        if (adapter == null)
            return;
        // If the row above the deleted feed is a year header, all headers are rebuilt. With
        // current year Y and feeds from Y, Y, Y-1, Y-2 the list holds f, f, H(Y-1), f, H(Y-2), f;
        // deleting the last feed at index 5 finds H(Y-2) at index 4, and the rebuild drops it.
        if (adapter.getItemViewType(position - 1) == 3000) {
            List<ItemData> itemList = insertYearHeaders(adapter.getData());
            adapter.setData(itemList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新插入年份布局
     */
    private List<ItemData> insertYearHeaders(List<ItemData> itemDataList) {
        if (CollectionUtils.isEmpty(itemDataList)) {
            return itemDataList;
        }
        // lastYear starts at the current year, so feeds from this year get no header.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int lastYear = year;
        List<ItemData> aggregateData = new ArrayList<>();
        for (ItemData data : itemDataList) {
            if (data == null) {
                continue;
            }
            //如果此item是时间item,则跳过,预先年份时间item
            if (data.getViewType() == 3000) {
                // Old headers are discarded and regenerated from the feeds.
                continue;
            }
            Object itemData = data.getData();
            // Items that are neither headers nor feeds are left out of the rebuilt list.
            if (itemData instanceof DynamicMessageEntity) {
                DynamicMessageEntity messageEntity = (DynamicMessageEntity) itemData;
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                // create_at is in seconds and Date wants milliseconds; 86400 becomes 86,400,000.
                calendar.setTime(new Date(messageEntity.create_at * 1000L));
                int tempYear = calendar.get(Calendar.YEAR);
                // A header is added whenever a feed's year differs from the previous kept feed's,
                // so a year that appears again later gets a second header.
                if (tempYear != lastYear) {
                    aggregateData.add(new ItemData(3000, tempYear));
                    lastYear = tempYear;
                }
                aggregateData.add(data);
            }
        }
        return aggregateData;
    }

    /**
     * 刷新列表项或打招呼状态
     */
    public void onEventMainThread(Point2 onePoint) {
        // A column of 0 refreshes only row onePoint.row; any other column is matched against user
        // ids, and every feed by that user gets is_greet reset before the whole list redraws.
        if (adapter == null)
            return;
        if (onePoint == null)
            return;
        if (onePoint.column == 0) {
            adapter.notifyItemChanged(onePoint.row);
        } else {
            List<ItemData> datas = adapter.getData();
            if (CollectionUtils.isEmpty(datas)) {
                return;
            }
            for (ItemData data : datas) {
                if (data == null) {
                    continue;
                }
                Object object = data.getData();
                if (object instanceof DynamicMessageEntity) {
                    DynamicMessageEntity entity = (DynamicMessageEntity) object;
                    // 如果用户打招呼成功则修改为可打招呼状态
                    if (entity.user != null && entity.user.id == onePoint.column) {
                        entity.is_greet = 0;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows the aggregate page for a root work and the works made from it, and lets the user start a
 * follow or together recording from that root. initViews reads the tapped message from the intent,
 * builds the request parameters from it, and sets up a three-column grid. Every onResume sends the
 * follow-feed request. requestCallback stores the response in rootMessage, feedList and
 * feedFollowInfo, then fills the cover, the publisher name, the works count and the grid. Click
 * handlers read that shared state to open the feed browser or to download recording material
 * through MusicResLoader. The download subscription is kept in one field and cancelled in
 * onDestroy. Follow recording waits for record permissions and is started again from
 * onPermissionsGranted once they are all granted.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.AggregatePageAdapter;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicVideoTraceEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.FeedFollowInfoEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.FollowRecordParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.TogetherRecordParam;
import com.quavatro.cyvozo.dynamiccomponent.manager.IssueManager;
import com.quavatro.cyvozo.dynamiccomponent.manager.MusicResLoader;
import com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator;
import com.quavatro.cyvozo.dynamiccomponent.net.FollowFeedNetManager;
import com.quavatro.cyvozo.dynamiccomponent.net.param.AggregatePageParam;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.state.DynamicMessageState;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedFollow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedMerge;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.wellara.core.framework.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as its own click, permission-result and grid-item listener, so every callback below runs on
 * this activity and shares its fields.
 */
public class AggregatePageActivity extends CyvoZoBaseActivity implements View.OnClickListener, PermissionHelper.PermissionCallbacks, AggregatePageAdapter.OnItemClickListener {
    /**
     * Intent extra key for the Serializable DynamicMessageEntity that the page is built around; it
     * is read once in initViews.
     */
    public static final String AGGREGATE_PAGE_DATA = "AGGREGATE_PAGE_DATA";
    //是否支持合拍
    public static final String AGGREGATE_PAGE_SUPPROTCOORPTEVATE = "aggregate_page_supprotcoorptevate";

    private SimpleDraweeView coverImage;
    private LinearLayout publishInfoLayout;
    private TextView publishInfoText;  //发布者信息
    private TextView atUserText;  //@某人
    private LinearLayout worksNumLayout;
    private TextView worksNumText;   //作品数量
    private RecyclerView recyclerView;
    private LinearLayout noneWorksLayout; //暂无作品
    private LinearLayout coProductionLayout;
    private View balanceView;

    private AggregatePageAdapter adapter;
    private ArrayList<DynamicMessageEntity> feedList;
    private FeedFollowInfoEntity feedFollowInfo;
    /**
     * Null until a successful response carries root_info. The share, at-user, cover and recording
     * paths all read it, so before the first response they either return early or pass null on.
     */
    private DynamicMessageEntity rootMessage; //根作品的信息

    /**
     * Holds the material download started by the latest follow or together recording, so that
     * onDestroy can cancel it.
     */
    private Subscription subscription;

    /**
     * Request code for the record-permission request; both permission callbacks act only when the
     * code they receive equals this value.
     */
    private int permissionRequestCode = 10000;

    /**
     * Built once from the intent message and reused by every onResume request and both tracking
     * events. It stays null when the intent has no message.
     */
    private AggregatePageParam param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered with IssueManager before anything else runs, and removed again in onDestroy.
        IssueManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_aggregate_page_activity);
        initViews();
    }

    private void initViews() {
        ImageView back_iv = (ImageView) findViewById(R.id.iv_back);
        ImageView shareIv = (ImageView) findViewById(R.id.iv_share);
        coverImage = (SimpleDraweeView) findViewById(R.id.image);
        publishInfoLayout = (LinearLayout) findViewById(R.id.ll_people_first_publish_info);
        publishInfoText = (TextView) findViewById(R.id.tv_people_first_publish_info);
        atUserText = (TextView) findViewById(R.id.tv_at_user);
        worksNumLayout = (LinearLayout) findViewById(R.id.ll_works_num);
        worksNumText = (TextView) findViewById(R.id.tv_works_num);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        noneWorksLayout = (LinearLayout) findViewById(R.id.none_works);
        LinearLayout followRootView = (LinearLayout) findViewById(R.id.follow_root_view);
        coProductionLayout = (LinearLayout) findViewById(R.id.co_production_root_view);
        balanceView = findViewById(R.id.balance_view);

        // The grid has 3 columns; GridSpacingDecoration computes the column as position % 3, so
        // both must change together.
        SafeGridLayoutManager gridLayoutManager = new SafeGridLayoutManager(this, 3);
        recyclerView.addItemDecoration(new GridSpacingDecoration(this));
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new AggregatePageAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // The response handler fills this list and hands it to the adapter; openFeedBrowser places
        // its contents after rootMessage.
        feedList = new ArrayList<>();

        back_iv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        // The share icon is hidden, so the iv_share branch of onClick runs only if this visibility
        // is changed elsewhere.
        shareIv.setVisibility(View.GONE);
        coverImage.setOnClickListener(this);
        atUserText.setOnClickListener(this);
        followRootView.setOnClickListener(this);
        coProductionLayout.setOnClickListener(this);


        Intent intent = getIntent();
        DynamicMessageEntity messageEntity = (DynamicMessageEntity) intent.getSerializableExtra(AGGREGATE_PAGE_DATA);
        boolean isSupprotCoorptevate = intent.getBooleanExtra(AGGREGATE_PAGE_SUPPROTCOORPTEVATE, false);
        // Without a message extra, param stays null and the co-production views keep the
        // visibility set in the layout.
        if (messageEntity != null) {
            param = buildAggregateParam(messageEntity, isSupprotCoorptevate);
            updateCoProductionVisibility(param.isSupprotCoorptevate);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("AggregatePageActivity", " onResume");
        }
        // Runs on every resume, so coming back to the page reloads the list, the cover and the
        // count. requestCallback is handed to the request, and the returned observable is
        // subscribed only when one is returned.
        Observable<HttpResponse2<FeedFollowInfoEntity>> observable = FollowFeedNetManager.getFollowFeedInfo(requestCallback, param);
        if (observable != null) {
            observable.subscribe();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("AggregatePageActivity", " onPause");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops a pending material download, so its doOnNext cannot launch the
        // recorder after the page is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        IssueManager.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as too fast are dropped before any branch runs, which
        // guards against double launches of recording or the browser.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_share) {
            // Opens the root author's profile, which needs rootMessage from the response.
            if (rootMessage != null) {
                ServiceLocator.getInstance().getService(LiveNavigator.class).showUserProfile(this, rootMessage.user,
                        "ENTER_FEED_AGGREGATE_PAGE");
            }
        } else if (id == R.id.tv_at_user) {
            if (rootMessage == null || rootMessage.user == null) {
                return;
            }
            ServiceLocator.getInstance().getService(UserNavigator.class).openOtherHomeWithEnter(this, rootMessage.user.id, "AggregatePageActivity", "", false, false);
        } else if (id == R.id.image) {
            // Opens the root work in the browser. rootMessage may still be null if the response
            // has not arrived.
            openFeedBrowser(rootMessage);
        } else if (id == R.id.follow_root_view) {
            // The follow event is tracked before the permission check, so it is counted even when
            // the recording has to wait for a permission prompt.
            reportFollowTrack();
            if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
                startFollowRecord(rootMessage);
            } else {
                // Only the record permissions that are still denied are requested. If they are
                // granted later, onPermissionsGranted starts the recording.
                String[] strings = PermissionManager.getDeniedPermissions(this, PermissionManager.RECORD_PERMISSIONS);
                if (strings != null && strings.length > 0) {
                    PermissionHelper.requestPermissions(this, AppContext.getString(R.string.apply_for_permission), permissionRequestCode, strings);
                }
            }
        } else if (id == R.id.co_production_root_view) {
            // Together recording starts straight away, without the record-permission check that
            // follow recording makes.
            reportMergeTrack();
            startTogetherRecord(rootMessage);
        }
    }

    /**
     * RecyclerView  item 点击回调
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // The position indexes the adapter's own entity list, the one handed to it by setEntities
        // in the response handler.
        openFeedBrowser(adapter.getEntities().get(position));
    }

    /**
     * balanceView is shown and hidden together with the co-production entry, so the two stay in
     * step.
     */
    private void updateCoProductionVisibility(boolean isVisible) {
        if (isVisible) {
            coProductionLayout.setVisibility(View.VISIBLE);
            balanceView.setVisibility(View.VISIBLE);
        } else {
            coProductionLayout.setVisibility(View.GONE);
            balanceView.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到详情页面
     *
     * @param messageEntity
     */
    private void openFeedBrowser(DynamicMessageEntity messageEntity) {
        // The tapped message is passed through the DynamicMessageState singleton, not the intent.
        // The list starts with rootMessage, then every item of feedList, and the index is 1, the
        // first entry after the root. For example, root R with works A and B gives [R, A, B] with
        // index 1.
        DynamicMessageState.INSTANCE.setMessage(messageEntity);
        ArrayList<DynamicMessageEntity> messages = new ArrayList<>();
        messages.add(0, rootMessage);
        messages.addAll(feedList);
        DynamicMessageState.INSTANCE.setMessages(messages);
        DynamicMessageState.INSTANCE.setIndex(1);

        // The intent carries only the entry source, an empty tab key and the animation flag; the
        // messages were placed in DynamicMessageState above.
        Intent intent = new Intent(this, FeedBrowseActivity.class);
        intent.putExtra("from", "ENTER_AGGREGATE_PAGE");
        intent.putExtra("tabkey", "");
        intent.putExtra("with_anim", true);
        ActivityLauncher.startActivity(this, intent);
    }

    /**
     * Works out the root ids, downloads the first attachment's material and opens the together
     * recorder with its duration. It returns with no feedback when the entity, its content or the
     * attachment data is missing.
     */
    private void startTogetherRecord(DynamicMessageEntity entity) {
        if (entity == null) {
            return;
        }
        DynamicContentEntity contentEntity = entity.content;
        if (contentEntity == null) {
            return;
        }
        DynamicVideoTraceEntity videoTraceEntity = contentEntity.trace;
        final String feedId;
        final String root_id;
        final int rootUid;
        // With no trace or an empty trace root_id, the work counts as its own root. For example,
        // feed "f1" by user 7 gives root "f1" and uid 7. With trace root "r9" and root_uid 3, it
        // gives root "r9" and uid 3, while feedId stays "f1".
        if (videoTraceEntity == null || TextUtils.isEmpty(videoTraceEntity.root_id)) {
            root_id = entity.feed_id;
            feedId = entity.feed_id;
            rootUid = entity.user.id;
        } else {
            root_id = videoTraceEntity.root_id;
            feedId = entity.feed_id;
            rootUid = videoTraceEntity.root_uid;
        }
        final long attachmentDuration;
        DynamicAttachmentDataEntity attachmentDataEntity = null;
        // Only the first attachment is used. With no attachments, or no data on the first one, the
        // method returns before any download starts.
        if (contentEntity.attachments.size() > 0) {
            attachmentDataEntity = contentEntity.attachments.get(0).data;
        }
        if (attachmentDataEntity == null) {
            return;
        }
        // The attachment's duration is passed on to TogetherRecordParam; follow recording does not
        // use it.
        attachmentDuration = attachmentDataEntity.duration;
        final MusicResLoader loader = new MusicResLoader();
        // loadMusic gets a file name, the text for the loading dialog and the attachment URL. The
        // subscription is kept so that onDestroy can cancel it.
        subscription = loader.loadMusic(this, "together_record.mp4", "正在加载合拍素材", attachmentDataEntity.url)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        // The dialog is dismissed before the checks, so a failed check ends
                        // quietly without leaving the dialog up. The paths come from the loader,
                        // not from the emitted value.
                        loader.dismissDialog();
                        String musicUrl = loader.getAudioUrl();
                        String bgmProjectPath = loader.getAudioPath();
                        // The audio URL is checked as a local file, and the recorder opens only if
                        // that file exists.
                        if (musicUrl == null || !new File(musicUrl).exists()) {
                            return;
                        }
                        TogetherRecordParam togetherRecordParam = new TogetherRecordParam(
                                root_id, feedId, rootUid,
                                entity.user.nick, contentEntity.bgm, bgmProjectPath,
                                musicUrl, attachmentDuration);
                        ShortVideoNavigator.startTogetherRecord(AggregatePageActivity.this, "AggregatePageActivity", togetherRecordParam);
                    }

                })
                .subscribe(new DefaultSubscriber("Download cooperate video"));
    }

    /**
     * Follows the same root-id and first-attachment rules as startTogetherRecord, but downloads
     * under "follow_record" and passes no duration.
     */
    private void startFollowRecord(DynamicMessageEntity entity) {
        if (entity == null) {
            return;
        }
        DynamicContentEntity contentEntity = entity.content;
        if (contentEntity == null) {
            return;
        }
        DynamicVideoTraceEntity videoTraceEntity = contentEntity.trace;
        final String feedId;
        final String root_id;
        final int rootUid;
        if (videoTraceEntity == null || TextUtils.isEmpty(videoTraceEntity.root_id)) {
            root_id = entity.feed_id;
            feedId = entity.feed_id;
            rootUid = entity.user.id;
        } else {
            root_id = videoTraceEntity.root_id;
            feedId = entity.feed_id;
            rootUid = videoTraceEntity.root_uid;
        }
        DynamicAttachmentDataEntity attachmentDataEntity = null;
        if (contentEntity.attachments.size() > 0) {
            attachmentDataEntity = contentEntity.attachments.get(0).data;
        }
        if (attachmentDataEntity == null) {
            return;
        }
        final MusicResLoader loader = new MusicResLoader();
        // The download subscription replaces the stored one so that onDestroy cancels the latest
        // download.
        subscription = loader.loadMusic(this, "follow_record", "正在加载跟拍素材", attachmentDataEntity.url)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String mp3) {
                        loader.dismissDialog();
                        String audioUrl = loader.getAudioUrl();
                        String bgmPath = loader.getAudioPath();
                        if (audioUrl == null || !new File(audioUrl).exists()) {
                            return;
                        }
                        FollowRecordParam followRecordParam = new FollowRecordParam(root_id, feedId, rootUid,
                                entity.user.nick, contentEntity.bgm, bgmPath, audioUrl);
                        ShortVideoNavigator.startFollowRecord(AggregatePageActivity.this, "AggregatePageActivity", followRecordParam);
                    }

                })
                .subscribe(new DefaultSubscriber("Download follow video"));

    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant for camera or audio alone is not enough: the whole RECORD_PERMISSIONS set is
        // checked again. For example, if camera is granted but audio is denied, perms contains
        // CAMERA yet hasPermissions is false, so nothing starts.
        if (!CollectionUtils.isEmpty(perms)) {
            if (requestCode == permissionRequestCode && (perms.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission.RECORD_AUDIO))) {
                if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
                    //选择拍摄视频
                    startFollowRecord(rootMessage);
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Reacts only to this page's request, and only when camera or audio is among the denied
        // permissions, by showing the settings dialog.
        if (!CollectionUtils.isEmpty(perms)) {
            if (requestCode == permissionRequestCode && (perms.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission.RECORD_AUDIO))) {
                // The dialog names every record permission still missing, not only the ones
                // denied in this request.
                String[] missingPermissions = PermissionManager.getDeniedPermissions(this, PermissionManager.RECORD_PERMISSIONS);
                PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, missingPermissions), "取消", false);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onRequestPermissionsResult");
        }
        // Hands the system result to PermissionHelper, which calls back into onPermissionsGranted
        // or onPermissionsDenied on this activity.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Adds equal-width gutters to the 3-column grid, using a 1dp unit.
     */
    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        GridSpacingDecoration(Context context) {
            spacing = DensityUtils.dpToPx(context, 1.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            // A view that is not bound reports a negative adapter position and gets no offsets.
            if (childAdapterPosition < 0) {
                return;
            }
            // The column is position % 3. Column 0 gets 2dp on the right, column 1 gets 1dp on
            // each side, and column 2 gets 2dp on the left. That makes each gap between columns
            // 3dp, and every cell gives up 2dp, so all cells keep the same width.
            int position = childAdapterPosition % 3;
            switch (position) {
                case 0:
                    outRect.right = spacing * 2;
                    break;
                case 1:
                    outRect.right = spacing;
                    outRect.left = spacing;
                    break;
                case 2:
                    outRect.left = spacing * 2;
                    break;
                default:
                    break;
            }
            // The bottom offset of 3dp matches the 3dp gap between columns.
            outRect.bottom = spacing * 3;
        }
    }

    /**
     * A raw HttpCallback; onSuccess casts the response to HttpResponse2 before handling it.
     */
    private HttpCallback<HttpResponse2<FeedFollowInfoEntity>> requestCallback = new HttpCallback() {

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            handleResponse((HttpResponse2) httpResponse);
        }

        public void handleResponse(HttpResponse2<FeedFollowInfoEntity> httpResponse2) {
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("AggregatePageActivity", " onSuccess()");
            }
            if (httpResponse2 != null && httpResponse2.isSuccess()) {
                feedFollowInfo = httpResponse2.getResultEntity();
                // A null result entity returns before any view changes, so the works count is left
                // as it was.
                if (feedFollowInfo == null) {
                    return;
                }
                // With items present, the list is rebuilt, skipping null items and items without
                // feed_info. With none, the grid is hidden and the "no works" view is shown, but
                // feedList keeps its earlier contents.
                if (!CollectionUtils.isEmpty(feedFollowInfo.data)) {
                    feedList.clear();
                    recyclerView.setVisibility(View.VISIBLE);
                    noneWorksLayout.setVisibility(View.GONE);
                    for (DynamicUserTopicListDataEntity item : feedFollowInfo.data) {
                        if (item != null && item.feed_info != null) {
                            feedList.add(item.feed_info);
                        }
                    }
                    adapter.setEntities(feedList);
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noneWorksLayout.setVisibility(View.VISIBLE);
                }
                // rootMessage is replaced even by null, which turns the root-based click paths
                // back into no-ops.
                rootMessage = feedFollowInfo.root_info;
                // If the root lacks a user, content or attachments, the method returns here and
                // also skips the works-count update at the end.
                if (rootMessage != null && rootMessage.user != null && rootMessage.content != null &&
                        !CollectionUtils.isEmpty(rootMessage.content.attachments)) {  //根作品不空的时候
                    DynamicAttachmentEntity attachmentEntity = rootMessage.content.attachments.get(0);
                    if (attachmentEntity == null || attachmentEntity.data == null) {
                        return;
                    }
                    UserModel rootUserModel = rootMessage.user;
                    // Requests a cover sized to a quarter of the screen width in both dimensions;
                    // for example, a 1080px-wide screen gives 270x270.
                    int width = DensityUtils.getScreenWidth(AggregatePageActivity.this) / 4;
                    //图片的封面地址
                    if (attachmentEntity.type == 1) { //图片
                        String rectImageUrl = attachmentEntity.data.url;
                        String imageSizeUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveHttpsInRange(rectImageUrl, width, width);
                        ImageLoader2.loadImage(coverImage, imageSizeUrl, ImageRequest.CacheChoice.DEFAULT);
                    } else {   //视频
                        if (TextUtils.isEmpty(attachmentEntity.data.gif_cover)) {
                            String dynamicRectImageUrl = attachmentEntity.data.cover;
                            String resolveUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveHttpsInRange(dynamicRectImageUrl, width, width);
                            ImageLoader2.loadImage(coverImage, resolveUrl, ImageRequest.CacheChoice.DEFAULT);
                        } else {
                            String dynamicRectImageGif = attachmentEntity.data.gif_cover;
                            AbstractDraweeController controller;
                            controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(Uri.parse(dynamicRectImageGif))
                                    .setAutoPlayAnimations(true) // 设置加载图片完成后是否直接进行播放
                                    .build();
                            coverImage.setController(controller);
                        }
                    }
                    //跟拍信息
                    if (!TextUtils.isEmpty(rootUserModel.nick)) {
                        publishInfoLayout.setVisibility(View.VISIBLE);
                        atUserText.setVisibility(View.VISIBLE);
                        publishInfoText.setText(rootUserModel.nick);
                        String atName = getResources().getString(R.string.str_at_user, rootUserModel.nick);
                        atUserText.setText(atName);
                    } else {
                        publishInfoLayout.setVisibility(View.INVISIBLE);
                        atUserText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    return;
                }
            } else {
                // On a failed or null response, only the publisher and at-user views are hidden;
                // the grid and the cover stay as they were.
                publishInfoLayout.setVisibility(View.INVISIBLE);
                atUserText.setVisibility(View.INVISIBLE);
            }
            //显示作品数量信息
            if (feedFollowInfo != null && feedFollowInfo.total > 0) {
                worksNumLayout.setVisibility(View.VISIBLE);
                worksNumText.setTypeface(ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getAssets(), "DINCond-Bold-Num-Regular.ttf"));
                worksNumText.setText(String.valueOf(feedFollowInfo.total));
            } else {
                worksNumLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onFail(int i, String s) {
            // A failure is only logged in debug builds; the page keeps whatever it showed before.
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("AggregatePageActivity", " code= " + i + "  msg=" + s);
            }
        }
    };

    /**
     * The event reports the page's entry feed and user from param, not from rootMessage, and is
     * skipped when param is null.
     */
    private void reportFollowTrack() {
        if (param == null) {
            return;
        }
        TrackFeedFollow trackFeedFollow = new TrackFeedFollow();
        trackFeedFollow.feed_id = param.current_feed_id;
        trackFeedFollow.feed_uid = String.valueOf(param.uid);
        EventTracker.track(trackFeedFollow);
    }

    private void reportMergeTrack() {
        if (param == null) {
            return;
        }
        TrackFeedMerge trackFeedMerge = new TrackFeedMerge();
        trackFeedMerge.feed_id = param.current_feed_id;
        trackFeedMerge.feed_uid = String.valueOf(param.uid);
        EventTracker.track(trackFeedMerge);
    }

    private AggregatePageParam buildAggregateParam(DynamicMessageEntity messageEntity, boolean isSupprotCoorptevate) {
        AggregatePageParam param = new AggregatePageParam();

        // The last known location holds its coordinates as strings, which are parsed to float
        // here.
        param.latitude = Float.parseFloat(LocationManager.getInstance().getLastLocation().latitude);
        param.longitude = Float.parseFloat(LocationManager.getInstance().getLastLocation().longitude);
        if (messageEntity.user != null) {
            param.gender = messageEntity.user.gender;
            param.uid = messageEntity.user.id;
        }
        param.current_feed_id = messageEntity.feed_id;
        param.isSupprotCoorptevate = isSupprotCoorptevate;
        // The root id follows the same rule as the recording paths: the trace root_id when it is
        // present, otherwise the message's own feed id.
        if (messageEntity.content != null && messageEntity.content.trace != null && !TextUtils.isEmpty(messageEntity.content.trace.root_id)) {
            param.root_id = messageEntity.content.trace.root_id;
        } else {
            param.root_id = messageEntity.feed_id;
        }
        // The session id is the creation time in milliseconds as a decimal string. It is fixed for
        // the life of the page, so every resume sends the same id.
        param.session_id = String.valueOf(System.currentTimeMillis());
        return param;
    }
}

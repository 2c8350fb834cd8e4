/*
 * Shows a bottom sheet with the comments on one feed item, and lets the user add, reply to, like
 * and delete them. A MomentDetailContract presenter does the network work and reports back through
 * showMoments, onCommentUpdated, onLikeChanged and onCommentDeleted. Typing happens in a separate,
 * reused DynamicInputDialog whose send listener calls presenter.onCommentAdded. Opening the plain
 * comment input first passes CommentUtils.checkCanComment and then an asynchronous
 * CommentPermChecker, whose callback opens the input or shows a toast. Comments added here are
 * remembered in sentComments, so that later pages from the presenter drop any entries with the
 * same comment_id.
 */
package com.quavatro.cyvozo.dynamiccomponent.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.BottomItemSheetDialog;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.DynamicDetailAdapter;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.contract.MomentDetailContract;
import com.quavatro.cyvozo.dynamiccomponent.entity.CommentPermCheckEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicCommentEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.CommentPermChecker;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.presenter.DynamicDetailPresenter;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.utils.CommentUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedCommPop;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * Plays three roles at once: click listener for the input field and send button, MomentView
 * receiving presenter results, and CommentPermCallback receiving the permission outcome.
 */
public class DynamicCommentDialog extends BottomSheetDialog implements View.OnClickListener, MomentDetailContract.MomentView, CommentPermChecker.CommentPermCallback {
    private static final String TAG = "DynamicCommentDialog";
    /**
     * Feed item being commented on; besides being read, its comment_num is incremented after a
     * successful comment and decremented after a delete that finds the entry in its comment list.
     */
    private DynamicMessageEntity messageEntity;
    private Action0 onCommentSentCallback;
    /**
     * Only passed to DialogHelper.showAlertWithSizes in onCommentDeleted; the constructor fixes
     * them at 15 and 16.
     */
    private int alertHeight;
    private int alertWidth;

    private EditText commentInput;
    private ImageButton sendButton;
    private View emptyTip;
    private View emptyIcon;
    private FlingSpeedRecycleView recyclerView;

    private DynamicDetailAdapter adapter;
    private SafeGridLayoutManager layoutManager;
    private List<ItemData> commentItems;
    /**
     * Comments added through this dialog and not yet seen in a page from the presenter;
     * showMoments drops page entries that match them by comment_id.
     */
    private List<DynamicCommentEntity> sentComments;

    private MomentDetailContract.MomentPresenter presenter;
    private DynamicInputDialog inputDialog;
    private CommentPermChecker commentPermManager;

    /**
     * Empty until initViews copies messageEntity.feed_id, which must happen before saveDraft and
     * any like request.
     */
    private String feedId = "";
    private String sortType = "0";
    private boolean showReplyOnShow = false;
    private String sourceId;
    private int sourceType = 0;
    /**
     * Consumed on the first show, then cleared so later shows don't reopen the reply input.
     */
    private UserModel replyUser;
    /**
     * Set when a load-more request starts and cleared only when an appended page arrives, so
     * scrolling can't start a second request meanwhile.
     */
    private boolean isLoadingComments;

    private DynamicCommentDialog(Context context, DynamicMessageEntity messageEntity, boolean sendReplyComment,
                                 UserModel replyUser, Action0 onCommentSentCallback) {
        super(context, R.style.BottomShowDialog);
        alertWidth = 16;
        alertHeight = 15;
        setCanceledOnTouchOutside(true);
        this.messageEntity = messageEntity;
        this.showReplyOnShow = sendReplyComment;
        this.replyUser = replyUser;
        this.onCommentSentCallback = onCommentSentCallback;
    }

    public DynamicCommentDialog(Context context, DynamicMessageEntity messageEntity, boolean sendReplyComment, Action0 onCommentSentCallback) {
        this(context, messageEntity, sendReplyComment, null, onCommentSentCallback);
    }

    /**
     * With this constructor there is no sent callback, so onCommentUpdated skips that step.
     */
    public DynamicCommentDialog(Context context, DynamicMessageEntity messageEntity, boolean sendReplyComment) {
        this(context, messageEntity, sendReplyComment, null);
    }

    /**
     * These values are only forwarded to DynamicTrackReporter.reportCommentSend; until this is
     * called, sourceId is null and sourceType is 0.
     */
    public void setSourceInfo(String sourceId, int sourceType) {
        this.sourceType = sourceType;
        this.sourceId = sourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_dialog_dynamic_comment);
        // initViews runs after setupWindow, and its own window attributes (full height minus
        // system bars) are applied last.
        setupWindow();
        initViews();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Divides before multiplying, so the result is truncated first: a 2000px screen gives 666
        // * 2 = 1332.
        layoutParams.height = DensityUtils.getScreenHeight(getContext()) / 3 * 2;
        layoutParams.gravity = Gravity.BOTTOM;
    }

    private void initViews() {
        // design_bottom_sheet is the container BottomSheetDialog wraps the content in. A peek
        // height equal to the content height makes the sheet open at full content height, and
        // skipCollapsed makes hiding go straight from expanded to hidden.
        FrameLayout bottomSheet = (FrameLayout) this.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (null != bottomSheet) {
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setSkipCollapsed(true);
            bottomSheetBehavior.setPeekHeight(DensityUtils.getScreenHeight(getContext()) / 3 * 2);
        }

        View layoutRoot = this.findViewById(R.id.dynamic_comment_container);
        if (layoutRoot != null) {
            ViewGroup.LayoutParams layoutParams = layoutRoot.getLayoutParams();
            layoutParams.height = DensityUtils.getScreenHeight(getContext()) / 3 * 2;
            layoutRoot.setLayoutParams(layoutParams);
        }

        sentComments = new ArrayList<>(5);
        recyclerView = findViewById(R.id.detail_comment_recyclerview);
        emptyIcon = findViewById(R.id.empty_icon);
        emptyTip = findViewById(R.id.empty_tip);

        sendButton = findViewById(R.id.btn_send);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);

        presenter = new DynamicDetailPresenter(this);

        recyclerView.setFlingSpeedY(0.7f);
        // Zero change duration and no change animations make notifyItemChanged rebind rows in
        // place without a cross-fade; the cast relies on the default animator being a
        // SimpleItemAnimator.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // A one-span grid lays items out as a vertical list.
        layoutManager = new SafeGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        commentItems = new ArrayList<>();
        adapter = new DynamicDetailAdapter(getContext());
        // In this listener, isLike true means "reply", which is gated by checkCanComment; false
        // opens the delete sheet. position indexes commentItems.
        adapter.setAuthor(messageEntity.user.id, new DynamicDetailAdapter.CommentActionListener() {
            @Override
            public void onLikeToggled(int position, boolean isLike) {
                if (isLike && !CommentUtils.checkCanComment(getContext(), messageEntity)) {
                    return;
                }

                ItemData itemData = commentItems.get(position);
                DynamicCommentEntity commentEntity = (DynamicCommentEntity) itemData.getData();
                if (!isLike) {
                    BottomItemSheetDialog commentDialog = DialogFactory.createDeleteSheet(getContext(), new BottomItemSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onItemClick(String text) {
                            // 删除
                            if ("删除".equals(text)) {
                                // The delete is sent through onReplySent with the same position;
                                // the result returns in onLikeChanged(status, position, isLike).
                                presenter.onReplySent(0, position, commentEntity.comment_id, commentEntity.comment_user.id);
                            }
                        }
                    });

                    commentDialog.show();
                } else {
                    UserModel recipient = commentEntity.comment_user;
                    showReplyDialog(recipient, commentEntity);
                }
            }

            @Override
            public void onLikeChanged(String id, int status, int position) {
                // Forwards the adapter's like state, with feedId, to the presenter; no local list
                // change happens here.
                presenter.onLikeSent(feedId, position, id, status);
            }
        });
        adapter.setData(commentItems);
        recyclerView.setAdapter(adapter);

        updateEmptyState();
        feedId = messageEntity.feed_id;
        presenter.saveDraft(feedId, sortType);

        // canLoadMore requires presenter.isRefreshing() to be true, so this initial false blocks
        // load-more until the presenter changes that state.
        presenter.setRefreshing(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) count. The flag is set before the request so the
                // many onScrolled calls of one fling trigger it once.
                if (dy > 0 && canLoadMore()) {
                    isLoadingComments = true;
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("%s onScrolled() reqComments", TAG);
                    }

                    presenter.setRefreshing(true);
                }
            }
        });

        commentInput = findViewById(R.id.user_input);
        CommentUtils.setCommentHint(commentInput, messageEntity.comment_type);
        // Tapping the field routes to onClick, which opens the separate input dialog through the
        // permission check.
        commentInput.setOnClickListener(this);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //不做处理
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //不做处理
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // On first display, optionally opens the reply or comment input right away. Then, if the
        // author is known, it records a comment-popup event with the feed id, author id and token.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (showReplyOnShow) {
                    if (replyUser != null) {
                        DynamicCommentDialog.this.showReplyDialog(replyUser, null);
                        replyUser = null;
                    } else {
                        DynamicCommentDialog.this.showCommentInput();
                    }
                }

                if (messageEntity != null && messageEntity.user != null) {
                    TrackFeedCommPop trackFeedCommPop = new TrackFeedCommPop();

                    trackFeedCommPop.feed_id = messageEntity.feed_id;
                    trackFeedCommPop.feed_uid = String.valueOf(messageEntity.user.id);
                    trackFeedCommPop.token = messageEntity.token;
                    EventTracker.track(trackFeedCommPop);
                }
            }
        });
        // Replaces the 2/3-height attributes from setupWindow: full width, pinned to the bottom,
        // and the screen height minus status and navigation bars, e.g. 2340 - 80 - 130 = 2130px.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            params.height = WindowUtils.getScreenHeight(getContext()) - WindowUtils.getStatusBarHeight(getContext()) - WindowUtils.getNavigationBarHeight();
            window.setAttributes(params);
        }
    }

    /**
     * Reuses the single input dialog and replaces its send listener on each call, so the latest
     * recipient and replyTo win. replyTo is null when the dialog is opened from onShow. Clearing
     * the dismiss listener keeps reply text from being copied back into commentInput.
     */
    private void showReplyDialog(final UserModel recipient, final DynamicCommentEntity replyTo) {
        String hint = "回复" + recipient.nick;
        if (inputDialog == null) {
            inputDialog = DialogFactory.createInputDialog(getContext());
        }

        this.inputDialog.setSendCommentListener(new DynamicInputDialog.SendCommentListener() {
            @Override
            public void onSend(String text) {
                DynamicTrackReporter.reportCommentSend(messageEntity, sourceId, sourceType);
                presenter.onCommentAdded(0, messageEntity.feed_id, messageEntity.user.id, text, recipient.id,
                        replyTo);
            }
        });

        this.inputDialog.setOnInputDismissListener(null);
        this.inputDialog.showInput(hint);
    }

    /**
     * Checks only commentItems, so it must run after each change to that list.
     */
    private void updateEmptyState() {
        if (commentItems.isEmpty()) {
            emptyTip.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
        } else {
            emptyTip.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending permission check so its callback can't reach a detached dialog.
        // Nulling the checker makes showCommentInput build a fresh one next time.
        if (commentPermManager != null) {
            commentPermManager.cancel();
            commentPermManager = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_input) {
            showCommentInput();
        } else if (id == R.id.btn_send) {
            // The send button sends the inline text as a top-level comment (recipient 0, no
            // replyTo) and skips the CommentPermChecker step.
            if (!CommentUtils.checkCanComment(getContext(), messageEntity)) {
                return;
            }
            this.presenter.onCommentAdded(0, messageEntity.feed_id, messageEntity.user.id, getInputText(), 0,
                    null);
        }
    }

    public String getInputText() {
        return commentInput.getText().toString();
    }

    private void showCommentInput() {
        if (!CommentUtils.checkCanComment(getContext(), messageEntity)) {
            return;
        }

        // Created lazily once and reused; the result arrives later in onPermissionGranted or
        // onPermissionDenied.
        if (commentPermManager == null) {
            commentPermManager = new CommentPermChecker(messageEntity);
            commentPermManager.setCallback(this);
        }
        commentPermManager.checkCommentPerm2();
    }

    @Override
    public void onPermissionGranted() {
        // The result is asynchronous and may arrive after the sheet was dismissed; in that case
        // the input is not opened.
        if (!isShowing()) {
            return;
        }

        showInputDialogWithText();
        commentInput.setHint(R.string.feed_browse_comment);
    }

    @Override
    public void onPermissionDenied(CommentPermCheckEntity checkEntity) {
        // Uses a default no-permission message when the entity is null or its toast text is empty.
        String toastText = checkEntity != null ? checkEntity.toast : null;
        ToastUtils.show(TextUtils.isEmpty(toastText) ? "没有评论权限" : toastText);
    }

    /**
     * Pre-fills the input dialog with the inline text. When it is dismissed by tapping outside,
     * the typed text is copied back, so the draft survives between openings.
     */
    private void showInputDialogWithText() {
        if (inputDialog == null) {
            inputDialog = DialogFactory.createInputDialog(getContext());
        }

        inputDialog.setSendCommentListener(new DynamicInputDialog.SendCommentListener() {
            @Override
            public void onSend(String text) {
                DynamicTrackReporter.reportCommentSend(messageEntity, sourceId, sourceType);
                presenter.onCommentAdded(0, messageEntity.feed_id, messageEntity.user.id, text, 0, null);
            }
        });

        inputDialog.setOnInputDismissListener(new DynamicInputDialog.OnInputDismissListener() {
            @Override
            public void onInputDismiss(String text) {
                commentInput.setText(text);
            }
        });
        inputDialog.showInput(AppContext.getString(R.string.feed_browse_comment), commentInput.getText().toString());
    }

    /**
     * All four checks must pass. For example, with 20 items loaded, the presenter refreshing and
     * no load in flight, a last visible position of 19 gives 19 + 1 >= 20, which is true.
     */
    private boolean canLoadMore() {
        if (CollectionUtils.isEmpty(commentItems)) {
            return false;
        }

        if (!presenter.isRefreshing()) {
            return false;
        }

        if (isLoadingComments) {
            return false;
        }

        return layoutManager.findLastVisibleItemPosition() + 1 >= commentItems.size();
    }

    @Override
    public void onCommentUpdated(int status, DynamicCommentEntity newComment) {
        // Counts as success only when the returned comment has both a user and content; anything
        // else shows the failure toast.
        if (newComment != null && newComment.comment_user != null && newComment.content != null) {
            ToastUtils.show("评论成功");
            appendComment(newComment);
            messageEntity.comment_num += 1;
            commentInput.setText("");
            if (this.onCommentSentCallback != null) {
                this.onCommentSentCallback.call();
            }

        } else {
            ToastUtils.show("评论失败");
        }
    }

    private void appendComment(DynamicCommentEntity newComment) {
        int insertIndex = commentItems.size();
        ItemData itemData = new ItemData(3, newComment);
        commentItems.add(itemData);
        // Remembered so that the same comment arriving later in a server page is not shown twice.
        sentComments.add(newComment);

        adapter.notifyItemInserted(insertIndex);
        // 点击发送滚到底部
        recyclerView.smoothScrollToPosition(commentItems.size() - 1);
        updateEmptyState();
    }

    @Override
    public void onLikeChanged(int status, int position, boolean isLike) {
        // Result of the delete started from the sheet; isLike false means the delete failed.
        if (!isLike) {
            ToastUtils.show("删除失败");
        } else {
            // 删除自己的评论成功
            ToastUtils.show("已删除");
            ItemData remove = commentItems.remove(position);

            if (remove != null && remove.getData() != null) {
                DynamicCommentEntity commentEntity = (DynamicCommentEntity) remove.getData();
                // comment_num is decremented only when the removed entity is found in
                // messageEntity.comment, which depends on DynamicCommentEntity equality.
                if (!CollectionUtils.isEmpty(messageEntity.comment)) {
                    if (messageEntity.comment.contains(commentEntity)) {
                        messageEntity.comment.remove(commentEntity);
                        messageEntity.comment_num -= 1;
                    }
                }

                if (!CollectionUtils.isEmpty(sentComments)) {
                    sentComments.remove(commentEntity);
                }
            }

            // A full refresh follows the index-based removal.
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    @Override
    public void onCommentDeleted(String errorMsg) {
        // errorMsg is not shown. Instead a fixed two-button alert appears: the left button cancels
        // it, and the right one opens the change-number flow and then cancels it.
        DialogHelper.showAlertWithSizes(getContext(), this.alertWidth, this.alertHeight, AppContext.getString(R.string.phone_real_name_certification_title), AppContext.getString(R.string.phone_real_name_certification_content), true, AppContext.getString(R.string.phone_real_name_certification_left), AppContext.getString(R.string.phone_real_name_certification_right), new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {
                LoginServiceLegacy.ins().gotoChangeNumberActivity(DynamicCommentDialog.this.getContext(), 5, "", "certification_end");
                dialog.cancel();
            }
        });
    }

    @Override
    public void showMoments(boolean isAppend, List<ItemData> datas) {
        // Only an appended page clears the in-flight flag; a first page leaves it as it is.
        if (isAppend) {
            isLoadingComments = false;
        }

        // An empty page still refreshes the empty-state views but adds nothing.
        if (CollectionUtils.isEmpty(datas)) {
            updateEmptyState();
            return;
        }

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("%s onGetCommentsFromNet() mSendComments.size():%s", TAG, sentComments.size());
            IKLog.verbose("%s onGetCommentsFromNet() datas.size():%s", TAG, datas.size());
        }
        // For each locally sent comment, the first page item with the same non-empty comment_id is
        // dropped. For example, sentComments holds id "7" and the page has "5" and "7": "7" is
        // removed, sentComments empties, and only "5" is added.
        if (!CollectionUtils.isEmpty(sentComments)) {
            List<DynamicCommentEntity> removedList = new ArrayList<>(sentComments.size());
            for (DynamicCommentEntity entity : sentComments) {
                for (ItemData itemData : datas) {
                    DynamicCommentEntity comment = null;
                    if (itemData.getData() instanceof DynamicCommentEntity) {
                        comment = (DynamicCommentEntity) itemData.getData();
                    }

                    if (comment != null) {
                        if (!TextUtils.isEmpty(comment.comment_id) && TextUtils.equals(comment.comment_id,
                                entity.comment_id)) {
                            if (ServiceLocator.getInstance().isDebug()) {
                                IKLog.verbose("%s onGetCommentsFromNet() remove comment_id:%s", TAG,
                                        comment.comment_id);
                            }
                            datas.remove(itemData);
                            removedList.add(entity);

                            // The break must follow datas.remove right away, because continuing a
                            // for-each over a list changed this way would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }

            if (removedList.size() > 0) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("%s onGetCommentsFromNet() removedList.size():%s", TAG, removedList.size());
                }

                sentComments.removeAll(removedList);
            }
        }
        // The filtered page is appended to the adapter.
        adapter.addAll(datas);
        updateEmptyState();
    }
}

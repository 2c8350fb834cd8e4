/*
 * Renders the like, comment and chat buttons under a feed message and turns taps on them into
 * dialogs, network calls and track reports. bind must run first: it stores the message entity and
 * source info that every click handler and the dismiss callback read, and it sets the initial
 * labels. A like tap updates the entity and counter locally, then fires the like request; that
 * request's Subscription is released when the view leaves the window. The chat dialog reports its
 * dismissal back to this view. If the message was in greet state, the view then re-queries that
 * state and may post a Point2 event.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.dialog.DynamicCommentDialog;
import com.quavatro.cyvozo.dynamiccomponent.event.Point2;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatRoomChatDialog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserGreetStateParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserGreetStateModel;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class DynamicToolBar extends LinearLayout implements DialogInterface.OnDismissListener {
    private TextView tvComment;

    private TextView tvChat;

    private View favorButton;

    private View chatButton;

    private TextView tvFavor;

    private ImageView chatIcon;

    /**
     * sourceName wins over sourceTag in every track report and in the comment dialog whenever it
     * is non-empty; sourceTag alone also decides whether the chat button is hidden.
     */
    private String sourceTag, sourceName;

    private int pageType;

    private DynamicMessageEntity messageEntity;

    /**
     * Holds only the most recent like request, overwritten on each toggle, so onDetachedFromWindow
     * unsubscribes that one.
     */
    private Subscription subscription;


    public DynamicToolBar(Context context) {
        super(context);
        initViews();
    }

    public DynamicToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor ends here, so the child views and click listeners exist before bind can be
     * called.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_dynamiccomponent_toolbar, this);

        favorButton = findViewById(R.id.favor);
        favorButton.setOnClickListener(v -> toggleFavor(v));

        View commentButton = findViewById(R.id.comment);
        commentButton.setOnClickListener( v -> openComment(v));

        chatButton = findViewById(R.id.chat);
        chatButton.setOnClickListener(v -> openChat(v));

        tvComment = findViewById(R.id.tv_comment);
        tvFavor = findViewById(R.id.tv_favor);
        tvChat = findViewById(R.id.tv_chat);
        chatIcon = findViewById(R.id.iv_chat);
    }

    /**
     * Skips taps that ClickUtils flags as fast within 500 and does nothing until bind has supplied
     * an entity with a user. The dialog gets this view as its dismiss listener, so closing it
     * triggers the greet-state refresh in onDismiss. The report is tagged "greet" or "mess" from
     * the entity's current greet state.
     */
    private void openChat(View v) {
        if (ClickUtils.isFastClick(500, v)) {
            return;
        }

        if (messageEntity == null || messageEntity.user == null) {
            return;
        }

        IMChatRoomChatDialog dialog = new IMChatRoomChatDialog((Activity) getContext(), messageEntity.user,
                1, false, sourceTag, "", "mess", "live", true, messageEntity,
                false, false, messageEntity.isGreet(), 0);

        dialog.setOnDismissListener(this);
        dialog.show();
        DynamicTrackReporter.reportMessageClick(messageEntity, TextUtils.isEmpty(sourceName) ? sourceTag : sourceName,messageEntity.isGreet() ? "greet" : "mess");

    }

    private void openComment(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        // Comments are allowed when no entity is bound or fewer than three exist, e.g. comment_num
        // 2 allows and 3 does not.
        boolean allowComment = messageEntity == null || messageEntity.comment_num < 3;
        DynamicCommentDialog commentDialog = new DynamicCommentDialog(getContext(), messageEntity,
                allowComment, new Action0() {
            // Callback from the comment dialog that re-reads comment_num from the shared entity,
            // hiding the counter at zero or below and otherwise showing the formatted count.
            @Override
            public void call() {
                if (messageEntity.comment_num <= 0) {
                    tvComment.setVisibility(GONE);
                } else {
                    tvComment.setVisibility(VISIBLE);
                    tvComment.setText(AppUtils2.formatCountWithWanDecimal(messageEntity.comment_num));
                }
            }
        });
        commentDialog.setSourceInfo(TextUtils.isEmpty(sourceName) ? sourceTag : sourceName,pageType);
        commentDialog.show();
    }

    /**
     * The new state is the opposite of the button's selected flag, and the entity's like_num and
     * is_like are changed before the request is sent. For example, liking at like_num 0 shows "1",
     * and unliking from 1 hides the counter. The request is subscribed with no handlers, so the
     * local change stays whatever the server answers. The report sends 1 for a like and 2 for an
     * unlike.
     */
    private void toggleFavor(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        boolean isFav = !v.isSelected();
        v.setSelected(isFav);

        if (isFav) {
            messageEntity.like_num += 1;
            messageEntity.is_like = 1;
        } else {
            messageEntity.like_num -= 1;
            messageEntity.is_like = 0;
        }
        if (messageEntity.like_num <= 0) {
            tvFavor.setVisibility(GONE);
        } else {
            tvFavor.setVisibility(VISIBLE);
            tvFavor.setText(AppUtils2.formatCountWithWanDecimal(messageEntity.like_num));
        }

        subscription = DynamicNetManager.likeFeed(messageEntity.user.id, messageEntity.feed_id, isFav, null).subscribe();

        DynamicTrackReporter.reportLikeButton(messageEntity, isFav ? 1 : 2, TextUtils.isEmpty(sourceName) ? sourceTag : sourceName,pageType);
    }


    /**
     * data must be non-null, and data.user is read unless source is "uc". Counts of zero or below
     * show the plain labels instead of a number. The chat button is hidden on the "uc" source or
     * when the message author's id equals the logged-in uid.
     */
    public void bind(String source, String sourceName, DynamicMessageEntity data, int pageType) {
        this.messageEntity = data;
        this.sourceName = sourceName;
        this.sourceTag = source;
        this.pageType = pageType;

        if(data.like_num <= 0){
            tvFavor.setText("点赞");
        }else{
            tvFavor.setText(AppUtils2.formatCountWithWanDecimal(data.like_num));
        }

        favorButton.setSelected(data.is_like == 1);

        if (data.comment_num <= 0) {
            tvComment.setText("评论");
        } else {
            tvComment.setText(AppUtils2.formatCountWithWanDecimal(data.comment_num));
        }
        //是否打过招呼
        if (data.isGreet()) {
            tvChat.setText("打招呼");
            chatIcon.setImageResource(R.drawable.icon_sayhello);
        } else {
            tvChat.setText("私聊");
            chatIcon.setImageResource(R.drawable.icon_chat);
        }

        if ("uc".equals(source)) {
            chatButton.setVisibility(GONE);
        } else {
            int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (data.user.id == userId) {
                chatButton.setVisibility(GONE);
            } else {
                chatButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Exposes the comment counter so callers can update or position it outside bind.
     */
    public TextView getTvComment() {
        return tvComment;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
    
    /**
     * Runs when the chat dialog closes and acts only for a bound entity with a user that was in
     * greet state. It asks the user-info service about that single peer id and handles the answer
     * on the main thread. The first result's is_greet is copied into the entity, and a Point2
     * carrying pageType and the peer id is posted only if the message is no longer in greet state.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if(messageEntity!=null && messageEntity.isGreet() && messageEntity.user != null){

            final int userId = messageEntity.user.id;
            //获取招呼状态
            UserGreetStateParam param = new UserGreetStateParam();
            param.peer_ids = new ArrayList<>();
            param.peer_ids.add(userId);
            ServiceLocator.getInstance().getService(UserInfoService.class).getGreetStates(param, null).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber( "GreetPresenter---onDismiss") {
                @Override
                public void onNext(Object o) {
                    // The subscriber receives a raw Object, so it is cast to the typed response
                    // before handling.
                    handleResponse((HttpResponse2) o);
                }

                public void handleResponse(HttpResponse2<UserGreetStateModel> resp) {
                    super.onNext(resp);
                    if (resp != null) {
                        UserGreetStateModel respData = resp.getResultEntity();
                        if (respData != null && !CollectionUtils.isEmpty(respData.data)) {
                            //更新打招呼状态
                            messageEntity.is_greet = respData.data.get(0).is_greet;
                            //发送事件
                            if(!messageEntity.isGreet()){
                                EventBus.getDefault().post(new Point2( pageType,userId));
                            }
                        }
                    }
                }
            });
        }
    }
}

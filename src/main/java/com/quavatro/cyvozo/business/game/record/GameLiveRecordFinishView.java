/*
 * Shows the end-of-playback panel for a recorded session, built on GameLiveFinishView with the
 * live_record_finish layout plus a replay button. bindData stores the host and model and compares
 * the login uid with the creator to decide whether the viewer is the host. It loads the follow
 * relation only for other viewers and requests the viewed count by path; the callback writes that
 * count into usersNumView with its digits coloured. Clicks go to the base class first, and a
 * replay click is then passed to the ReplayListener set by the owner.
 */
package com.quavatro.cyvozo.business.game.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.game.base.BaseFragment;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;
import com.quavatro.cyvozo.record.model.entity.LiveRecordViewedNumber;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({"ClickableViewAccessibility"})
public class GameLiveRecordFinishView extends GameLiveFinishView {
    private View replayButton;
    private ReplayListener replayListener;
    // Writes the count only when a response entity arrives with dm_error 0; a null response, a
    // non-zero error or onFail leaves the text unchanged.
    private HttpCallback<HttpResponse2<LiveRecordViewedNumber>> viewedNumCallback = new HttpCallback<HttpResponse2<LiveRecordViewedNumber>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveRecordViewedNumber> hr) {
            onViewedNumber(hr);
        }

        public void onViewedNumber(HttpResponse2<LiveRecordViewedNumber> hr) {
            if (hr == null) {
                return;
            }
            LiveRecordViewedNumber entity = hr.getResultEntity();
            if (entity != null && entity.dm_error == 0) {
                GameLiveRecordFinishView.setHighlightedNumber(GameLiveRecordFinishView.this.usersNumView, R.string.room_live_record_finish_users_num, entity.viewed_num, GameLiveRecordFinishView.this.context.getResources().getColor(R.color.inke_color_1));
            }
        }

        @Override
        public void onFail(int err, String msg) {
        }
    };

    public interface ReplayListener {
        void onReplay();
    }

    public GameLiveRecordFinishView(Context context) {
        super(context, false);
    }

    public void setReplayListener(ReplayListener listener) {
        this.replayListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_record_finish;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.replayButton = findViewById(R.id.btn_replay);
        // The view registers itself as the click listener, so onClick below sees replay clicks
        // alongside the base class's own.
        this.replayButton.setOnClickListener(this);
    }

    // Depends on initViews having assigned replayButton; a bad record hides replay entirely (GONE)
    // instead of disabling it.
    public void setRecordBad(boolean bad) {
        this.replayButton.setVisibility(bad ? View.GONE : View.VISIBLE);
    }

    public void bindData(String path, BaseFragment fragment, LiveModel post) {
        // finishListener is set before the null check, so the fragment is attached even when post
        // is null; in that case no uid check or request is made.
        this.finishListener = fragment;
        if (post == null) {
            return;
        }
        this.hostUser = post.creator;
        this.liveModel = post;
        // post.creator must be non-null here, since both the uid comparison and the relation
        // request read its id.
        boolean isSelf = ServiceLocator.getInstance().getService(LoginService.class).getUid() == post.creator.id;
        setIsSelf(isSelf);
        if (!isSelf) {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            RequestUserRelationParams relationParams = new RequestUserRelationParams();
            relationParams.id = String.valueOf(post.creator.id);
            userInfoService.loadUserRelation(relationParams, this.relationCallback);
        }
        // subscribe() starts the request; the count arrives later through viewedNumCallback.
        LiveRecordCtrl.getViewedNumber(this.viewedNumCallback, path).subscribe();
    }

    // Same formatting as the network callback, letting a caller fill in the count directly.
    public void setUserNum(int usersNum) {
        setHighlightedNumber(this.usersNumView, R.string.room_live_record_finish_users_num, usersNum, this.context.getResources().getColor(R.color.inke_color_1));
    }

    @Override
    protected void setIsSelf(boolean isSelf) {
        super.setIsSelf(isSelf);
        // Runs after the base class has applied isSelf, so the gain section is hidden for
        // recordings whether or not the viewer is the host.
        this.gainContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base handling runs first; replay fires only for btn_replay and only when a listener
        // has been set.
        if (v.getId() == R.id.btn_replay && this.replayListener != null) {
            this.replayListener.onReplay();
        }
    }

    // Colours every occurrence of num's digits in the formatted text. For num 12 and text "12
    // watched, 112 total", both the "12" and the "12" inside "112" get coloured.
    private static void setHighlightedNumber(TextView textView, int stringId, int num, int color) {
        String text = AppContext.getString(stringId, Integer.valueOf(num));
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Pattern p = Pattern.compile(String.valueOf(num));
        Matcher m = p.matcher(text);
        while (m.find()) {
            builder.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }
}

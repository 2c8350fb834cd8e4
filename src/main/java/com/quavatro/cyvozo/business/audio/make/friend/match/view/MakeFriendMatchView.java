package com.quavatro.cyvozo.business.audio.make.friend.match.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.business.audio.make.friend.match.event.MakeFriendMatchEvent;
import com.quavatro.cyvozo.business.audio.make.friend.match.model.entity.RandomEnterRoomModel;
import com.quavatro.cyvozo.business.room.model.manager.CreateRoomDataManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;
import rx.Subscription;

/**
 * The make-friend match page: asks for a random room of the play (the "playId" extra, the class
 * id of the random-room request) and enters it; without the match permissions it asks for them
 * first (request code 300) and starts once the activity posts MakeFriendMatchEvent. Leaving the
 * page while matching cancels the match. A failed match can be tried again with a tap.
 */
public class MakeFriendMatchView extends CyvoZoBaseView implements View.OnClickListener {

    /** The request code MakeFriendMatchActivity checks for the match permissions. */
    private static final int MATCH_PERMISSION_REQUEST = 300;

    private TextView statusText;
    private String playId;
    private Subscription matchSubscription;
    private boolean matching;

    public MakeFriendMatchView(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        super.onShow();
        setContentView(R.layout.make_friend_match_view);
        View back = findViewById(R.id.back);
        if (getContext() instanceof View.OnClickListener) {
            back.setOnClickListener((View.OnClickListener) getContext());
        }
        statusText = (TextView) findViewById(R.id.match_status);
        statusText.setOnClickListener(this);
        playId = getViewParam() != null && getViewParam().extras != null
                ? getViewParam().extras.getString("playId") : null;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (com.quavatro.cyvozo.base.utils.permission.PermissionHelper.hasPermissions(PermissionHelper.MATCH_PERMISSIONS)) {
            startMatch();
        } else if (getContext() instanceof Activity) {
            com.quavatro.cyvozo.base.utils.permission.PermissionHelper.requestPermissions(getContext(), "",
                    MATCH_PERMISSION_REQUEST, PermissionHelper.MATCH_PERMISSIONS);
        }
    }

    /** The match permissions were granted. */
    public void onEventMainThread(MakeFriendMatchEvent event) {
        startMatch();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.match_status && !matching) {
            startMatch();
        }
    }

    private void startMatch() {
        if (matching) {
            return;
        }
        matching = true;
        statusText.setText(R.string.audio5_make_friend_matching);
        matchSubscription = CreateRoomDataManager.getRandomEnterRoom(playId)
                .subscribe(this::onMatchResult, error -> onMatchFailed());
    }

    private void onMatchResult(HttpResponse2<RandomEnterRoomModel> response) {
        RandomEnterRoomModel model = response == null ? null : response.getResultEntity();
        if (response == null || !response.isSuccess() || model == null || model.live == null) {
            onMatchFailed();
            return;
        }
        matching = false;
        DMGT.gotoRoom(getContext(), model.live, "make_friend_match", 0);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    private void onMatchFailed() {
        matching = false;
        statusText.setText(R.string.audio5_make_friend_match_failed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (matchSubscription != null) {
            matchSubscription.unsubscribe();
        }
        if (matching) {
            matching = false;
            CreateRoomDataManager.getInstance().cancelEnterRoom(playId).subscribe(r -> { }, e -> { });
        }
    }
}

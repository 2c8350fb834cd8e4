package com.quavatro.cyvozo.business.game.live;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.business.game.live.doubleplayer.GameSubScreenVideoModel;
import com.quavatro.cyvozo.business.game.live.publicchat.GameBusinessUserInfoModel;
import com.quavatro.cyvozo.business.game.live.publicchat.PublicDanmakuListModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamUrlModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The game live room inside RoomPlayerActivity: it enters and leaves rooms as the viewer swipes,
 * asks GameLivePresenter for the room's state and shows what comes back (public messages, king
 * card text, the end of the live).
 */
public class RoomPlayerFragment extends BaseFragment {

    public enum Screen {
        LANDINIT, LAND, PORTRAIT
    }

    /** The channel tab the room list comes from; set by the activity once it is known. */
    public String tabKey;

    private GameLivePresenter presenter;
    private LiveModel liveModel;
    private Screen screen = Screen.PORTRAIT;
    private boolean finished;
    private int liveStatus = -1;
    private String teamUrl;
    private float spineScale = 1f;
    private final List<String> messages = new ArrayList<>();
    private List<String> hotWords = new ArrayList<>();

    private TextView titleView;
    private TextView messagesView;
    private TextView hotWordsView;
    private TextView kingCardView;
    private TextView debugRateView;
    private TextView finishView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            liveModel = (LiveModel) args.getSerializable(RoomPlayerActivity.LIVE_MODEL);
            tabKey = args.getString(RoomPlayerActivity.CHANNEL_TABKEY);
        }
        new GameLivePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_room_player, container, false);
        titleView = root.findViewById(R.id.room_player_title);
        messagesView = root.findViewById(R.id.room_player_messages);
        hotWordsView = root.findViewById(R.id.room_player_hot_words);
        kingCardView = root.findViewById(R.id.room_player_king_card);
        debugRateView = root.findViewById(R.id.room_player_debug_rate);
        finishView = root.findViewById(R.id.room_player_finish);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (liveModel != null) {
            enterRoom(liveModel);
        }
    }

    public void setRoomPresenter(GameLivePresenter presenter) {
        this.presenter = presenter;
    }

    /** Enters a room: shows it and asks for its state, its public messages and its video. */
    public void enterRoom(LiveModel live) {
        if (live == null) {
            return;
        }
        liveModel = live;
        finished = false;
        messages.clear();
        if (titleView != null) {
            titleView.setText(live.name);
        }
        if (finishView != null) {
            finishView.setVisibility(View.GONE);
        }
        showMessages();
        if (presenter != null) {
            String uid = live.creator == null ? "" : String.valueOf(live.creator.id);
            presenter.onLiveStat(uid, live.id);
            presenter.onPublicMessages(live.id);
            presenter.onRoomVideoReady();
            if (live.creator != null) {
                presenter.onKingCardInfo(live.creator.id);
            }
        }
    }

    /** Leaves the room being shown; its messages and team car go with it. */
    public void leaveRoom() {
        messages.clear();
        teamUrl = null;
        showMessages();
    }

    public void disposeRoom() {
        leaveRoom();
        liveModel = null;
    }

    public void release() {
        disposeRoom();
        presenter = null;
    }

    public void stopFmRoom() {
        leaveRoom();
    }

    public Screen getScreen() {
        return screen;
    }

    public boolean isFinished() {
        return finished;
    }

    /** The team car shows while the room has a team to join. */
    public boolean isTeamCarShowing() {
        return !TextUtils.isEmpty(teamUrl);
    }

    /** Asks again for the team of the room's last known live status. */
    public void refreshTeamCar() {
        if (presenter != null && liveModel != null) {
            presenter.onStatusChanged(liveStatus);
        }
    }

    public void setPortraitMode(boolean portrait) {
        screen = portrait ? Screen.PORTRAIT : Screen.LAND;
    }

    /** Scales the room's content while the pager moves (1 when it rests). */
    public void setSpineScale(float scale) {
        spineScale = scale;
        View root = getView();
        if (root != null) {
            root.setScaleX(scale);
            root.setScaleY(scale);
        }
    }

    public void clearSpine() {
        setSpineScale(1f);
    }

    /** Gifts of a game room are sent from its chat; the wall opens with the room's messages on top. */
    public void showGiftWall() {
        showMessages();
    }

    /** The live ended: the room shows its end over the video. */
    public void showFinishDialog(String liveId) {
        finished = true;
        if (finishView != null) {
            finishView.setVisibility(View.VISIBLE);
        }
    }

    public void showQuitConfirm() {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.room_player_quit_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                })
                .show();
    }

    public void onLiveStat(LiveStatModel stat, int errorCode) {
        if (stat != null) {
            liveStatus = stat.status;
        }
        if (stat != null && stat.status == 0) {
            showFinishDialog(liveModel == null ? null : liveModel.id);
        }
    }

    public void onPublicDanmakuList(PublicDanmakuListModel model, int errorCode) {
        if (model != null && model.hot_words != null) {
            hotWords = model.hot_words;
        }
        if (hotWordsView != null) {
            hotWordsView.setText(TextUtils.join("  ", hotWords));
            hotWordsView.setVisibility(hotWords.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public void setDebugRateVisible(boolean visible) {
        if (debugRateView != null) {
            debugRateView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void onUserInfo(GameBusinessUserInfoModel model, int errorCode) {
    }

    public void onTeamUrl(GameTeamUrlModel model, int errorCode) {
        teamUrl = model == null ? null : model.url;
    }

    public void onSubScreenVideo(GameSubScreenVideoModel model) {
    }

    public void onPublicMessages(List<PublicMessage> publicMessages) {
        if (publicMessages == null) {
            return;
        }
        for (PublicMessage message : publicMessages) {
            if (message == null || TextUtils.isEmpty(message.content)) {
                continue;
            }
            String nick = message.fromUser == null ? null : message.fromUser.nick;
            messages.add(TextUtils.isEmpty(nick) ? message.content : nick + ": " + message.content);
        }
        showMessages();
    }

    public void onKingCardText(String text) {
        if (kingCardView != null) {
            kingCardView.setText(text);
            kingCardView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    private void showMessages() {
        if (messagesView != null) {
            messagesView.setText(TextUtils.join("\n", messages));
        }
    }
}

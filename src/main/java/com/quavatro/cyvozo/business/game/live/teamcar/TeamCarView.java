/*
 * Floating panel for a team car in a live game room: it shows the car's title, description and
 * seats, and a button whose label follows the viewer's ride state. bindLive loads the car through
 * the presenter and showCar applies the result. Server pushes arrive through onTeamUpdate,
 * onAckReceived and showAlert, which move userStatus between OFF, WAITING and ON. While the viewer
 * is ON, sendOnMic, the presenter's sendBeat and scheduleBeat form a loop on the shared Handler
 * that reposts beatRunnable. The panel is visible only when the team is OPEN and exposed is true;
 * reset stops the loop and hides the panel.
 */
package com.quavatro.cyvozo.business.game.live.teamcar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.GlowRecyclerView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.game.live.event.FlagEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;

import de.greenrobot.event.EventBus;

public class TeamCarView extends RelativeLayout implements Animator.AnimatorListener, View.OnClickListener, TeamCarContract.TeamCarContractView {
    private TextView titleView;
    private TextView descView;
    private TextView actionButton;
    private GlowRecyclerView teamRecyclerView;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * Field initializers run before every constructor. Creating the presenter with this makes it
     * call setPresenter, so presenter is ready before inflateLayout runs.
     */
    private TeamCarAdapter adapter = new TeamCarAdapter();
    private TeamCarContract.TeamCarContractPresenter presenter = new TeamCarPresenter(this);
    /**
     * This Handler carries only beat callbacks, so removeCallbacksAndMessages(null) is how each
     * path stops the heartbeat.
     */
    private Handler handler = new Handler();
    private UserStatus userStatus = UserStatus.OFF;
    private TeamStatus teamStatus = TeamStatus.CLOSE;
    /**
     * Whether the host lets the panel appear. It is kept apart from teamStatus so an OPEN team can
     * stay hidden and reappear later.
     */
    private boolean exposed = true;
    /**
     * Car id sent with the apply, refuse and leave operations; set by showCar.
     */
    private String motorId;
    /**
     * Seat index from the last user_ack_car, sent with each beat and with a comment.
     */
    private int seatPosition;
    private LiveModel currentLive;
    /**
     * True until bindLive and again after reset; comment dialogs and alerts are ignored while it
     * is true.
     */
    private boolean idle = true;
    /**
     * Last car shown, reapplied to the new title and description views after an orientation
     * switch.
     */
    private GameTeamCarBaseModel carModel;
    /**
     * Beat delay in milliseconds (10 s), used when the beat response has no usable interval.
     */
    private int defaultBeatDelay = 10000;
    // Periodic on-mic heartbeat while riding in the car.
    private Runnable beatRunnable = new Runnable() {
        @Override
        public void run() {
            sendOnMic();
        }
    };

    public TeamCarView(Context context) {
        super(context);
        inflateLayout(false);
        setVisibility(View.GONE);
    }

    public TeamCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(false);
        setVisibility(View.GONE);
    }

    public TeamCarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(false);
        setVisibility(View.GONE);
    }

    protected RoomUserInfoBaseDialog.UserInfoDialogListener portraitListener;
    protected RoomUserInfoBaseDialog.UserInfoDialogListener landscapeListener;

    /**
     * Rebuilds the child views for the given orientation, so every view reference is looked up
     * again. The two fade animators are created only once and survive relayouts, which keeps the
     * hide listener from being added twice. The adapter is reused, so seat data carries over to
     * the new list.
     */
    private void inflateLayout(boolean landscape) {
        removeAllViews();

        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            showAnimator.setDuration(400);
        }

        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            hideAnimator.setDuration(400);
            hideAnimator.addListener(this);
        }

        if (landscape) {
            LayoutInflater.from(getContext()).inflate(R.layout.game_team_car_land, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.game_team_car, this);
        }

        descView = (TextView) findViewById(R.id.tv_desc);
        titleView = (TextView) findViewById(R.id.tv_title);
        actionButton = (TextView) findViewById(R.id.btn_game_team_car_action);
        actionButton.setOnClickListener(this);
        // Refreshing here gives the new button the label for the current userStatus.
        updateActionButton();

        teamRecyclerView = (GlowRecyclerView) findViewById(R.id.rv_game_car);
        teamRecyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext(), SafeLinearLayoutManager.HORIZONTAL, false));
        teamRecyclerView.addItemDecoration(new SpacingDecoration(DensityUtils.dpToPx(getContext(), 8.0f)));
        teamRecyclerView.setAdapter(adapter);

        if (carModel != null) {
            descView.setText(carModel.name);
            titleView.setText(carModel.title);
        }
    }

    /**
     * The listeners go to the adapter, which hands them to the seat dialogs; the view also keeps
     * its own copies.
     */
    public void setPrivateChatListener(RoomUserInfoBaseDialog.UserInfoDialogListener portraitListener, RoomUserInfoBaseDialog.UserInfoDialogListener landscapeListener) {
        if (adapter != null) {
            adapter.setPrivateChatListener(portraitListener, landscapeListener);
        }
        this.portraitListener = portraitListener;
        this.landscapeListener = landscapeListener;
    }

    /**
     * A live without a creator is ignored because the car request needs the creator id. The
     * currentLive stored here is what sendOnMic uses, so beats depend on bindLive having run
     * first.
     */
    public void bindLive(LiveModel live) {
        if (live == null || live.creator == null) {
            return;
        }
        this.setExposeTeam(true);
        idle = false;
        presenter.loadCarSet(live.id, live.creator.id);
        currentLive = live;
    }

    /**
     * Order matters: a riding user sends the leave operation before the status drops to OFF.
     * teamStatus is set to CLOSE without applyTeamStatus, so the next open state from the server
     * counts as a change and shows the panel again. Clearing the handler ends any pending beat.
     */
    public void reset() {
        idle = true;
        if (userStatus == UserStatus.ON) {
            trackLeave();
            userStatus = UserStatus.OFF;
            updateActionButton();
        }
        setExposeTeam(false);
        teamStatus = TeamStatus.CLOSE;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only a passengerslist update triggers a reload; updates with any other template are ignored.
     */
    public void onTeamUpdate(GameTeamUpdateModel updateModel, LiveModel live) {
        if (updateModel == null || live == null || live.creator == null) {
            return;
        }
        if ("passengerslist".equals(updateModel.tpl)) {
            presenter.loadCarSet(live.id, live.creator.id);
        }
    }

    /**
     * updateStatus runs first, so a change between open and close resets the button before the
     * seats refresh.
     */
    @Override
    public void showCar(GameTeamCarBaseModel model) {
        if (model == null) {
            return;
        }
        updateStatus(model);
        motorId = model.motor_id;
        descView.setText(model.name);
        titleView.setText(model.title);
        // limit_seats is passed as a string, and the adapter parses it into the seat count.
        adapter.setUsers(model.passengers, model.limit_seats);
        carModel = model;
    }

    @Override
    public void setPresenter(TeamCarContract.TeamCarContractPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Callback end of the heartbeat loop. If the user is no longer ON or the team is closed, the
     * loop stops: the handler is cleared instead of reposted. Otherwise the next beat is posted
     * after the server's interval in milliseconds, or after 10000 ms when the response is null,
     * unsuccessful or has no data.
     */
    @Override
    public void scheduleBeat(GameTeamBeatModel teamBeatModel) {
        if (userStatus == UserStatus.OFF || teamStatus == TeamStatus.CLOSE) {
            handler.removeCallbacksAndMessages(null);
            return;
        }
        if (teamBeatModel != null && teamBeatModel.isSuccess() && teamBeatModel.data != null) {
            GameTeamBeatModel.BeatData data = teamBeatModel.data;
            handler.postDelayed(beatRunnable, data.interval);
        } else {
            handler.postDelayed(beatRunnable, defaultBeatDelay);
        }
    }

    /**
     * The server state string is matched by enum name after upper-casing, e.g. "open" gives OPEN;
     * a string that is neither name makes valueOf throw. Nothing is applied when the state is
     * unchanged, so repeated loads keep the user's ride state.
     */
    private void updateStatus(GameTeamCarBaseModel model) {
        TeamStatus last = teamStatus;
        teamStatus = TeamStatus.valueOf(model.state.toUpperCase());
        if (teamStatus != last) {
            applyTeamStatus();
        }
    }

    /**
     * Any change of team state resets the viewer to OFF, whichever way the state went.
     */
    private void applyTeamStatus() {
        switch (teamStatus) {
            case OPEN:
                showTeamView();
                break;
            case CLOSE:
                hideTeamView();
                break;
        }
        userStatus = UserStatus.OFF;
        updateActionButton();
    }

    /**
     * Opening makes the panel visible only if the host currently exposes it.
     */
    private void showTeamView() {
        if (exposed) {
            this.setVisibility(VISIBLE);
        }
    }

    private void hideTeamView() {
        this.setVisibility(GONE);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Taps are ignored while WAITING. When OFF, a tap sends an apply operation, and the status
     * changes only when an ack arrives in onAckReceived. When ON, the user must confirm before
     * leaving.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_game_team_car_action) {
            if (userStatus == UserStatus.WAITING) {
                return;
            }
            if (userStatus == UserStatus.OFF) {
                trackApply();
            } else if (userStatus == UserStatus.ON) {
                showQuitDialog();
            }
        }
    }

    public void showQuitDialog() {
        GameTeamAlertDialog alertDialog = createAlertDialog();
        alertDialog.setContentText(AppContext.getApplication().getString(R.string.game_team_quit));
        alertDialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }

            // Leaving only sends the operation; userStatus changes when the matching
            // user_leave_car ack arrives.
            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {
                trackLeave();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The score goes out with the seat from the last ack and with the creator of the room
     * manager's current live, not the live stored by bindLive. The comment text is always empty.
     */
    public void showCommentDialog() {
        if (idle) {
            return;
        }

        GameTeamCommentDialog commentDialog = new GameTeamCommentDialog((Activity) getContext());
        commentDialog.setOnSubmitListener(new GameTeamCommentDialog.OnSubmitListener() {
            @Override
            public void onSubmit(int score) {
                LiveModel live = RoomManager.ins().currentLive;
                if (live != null && live.creator != null) {
                    presenter.submitComment("kh", "put",
                            RoomManager.ins().currentLive.creator.id, seatPosition, score, "");
                }
            }
        });
        commentDialog.show();
    }

    /**
     * Apply, refuse and leave identify the car by motorId, while the two acknowledgements carry
     * the listid of the alert that asked for them.
     */
    public void trackApply() {
        RoomMessages.sendUserOperation("uappc", motorId);
    }

    public void trackUserAck(String listid) {
        RoomMessages.sendUserOperation("uuackc", listid);
    }

    public void trackAck(String listid) {
        RoomMessages.sendUserOperation("uackc", listid);
    }

    public void trackRefuse() {
        RoomMessages.sendUserOperation("urefc", motorId);
    }

    public void trackLeave() {
        RoomMessages.sendUserOperation("uleac", motorId);
    }

    /**
     * Maps each server ack to a new userStatus. On failure, most acts fall back to the state held
     * before the request: a failed user_leave_car keeps ON and a failed user_ack_car keeps
     * WAITING. no_enough_pos and liver_kick_car ignore the success flag. Unknown acts keep the
     * status but still refresh the button.
     */
    public void onAckReceived(GameTeamAckModel ackModel) {
        if (ackModel == null || TextUtils.isEmpty(ackModel.act)) {
            return;
        }

        UserStatus lastStatus = userStatus;

        switch (ackModel.act) {
            case "no_enough_pos":
                userStatus = UserStatus.WAITING;
                break;
            case "user_apply_car":
                userStatus = ackModel.isSuccess() ? UserStatus.WAITING : UserStatus.OFF;
                break;
            case "user_ack_car":
                userStatus = ackModel.isSuccess() ? UserStatus.ON : UserStatus.WAITING;
                // An unparsable ext_str keeps the previous seatPosition; "2", for example, sets
                // seat 2.
                try {
                    seatPosition = Integer.parseInt(ackModel.ext_str);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // The first beat goes out right away; scheduleBeat chains the later ones.
                if (userStatus == UserStatus.ON) {
                    sendOnMic();
                }

                break;
            case "user_refuse_car":
                userStatus = ackModel.isSuccess() ? UserStatus.OFF : UserStatus.WAITING;
                break;
            case "user_leave_car":
                userStatus = ackModel.isSuccess() ? UserStatus.OFF : UserStatus.ON;
                break;
            case "liver_kick_car":
                userStatus = UserStatus.OFF;
                break;
            default:
                break;
        }

        // A ride-state event is posted only when the status actually changes.
        if (userStatus != lastStatus) {
            updateRideStateEvent();
        }

        updateActionButton();
    }

    /**
     * Becoming ON posts FlagEvent(false), becoming OFF posts FlagEvent(true), and WAITING posts
     * nothing.
     */
    private void updateRideStateEvent() {
        switch (userStatus) {
            case ON:
                postRideStateOff();
                break;
            case OFF:
                postRideStateOn();
                break;
        }
    }

    private void postRideStateOff() {
        EventBus.getDefault().post(new FlagEvent(false));
    }

    private void postRideStateOn() {
        EventBus.getDefault().post(new FlagEvent(true));
    }

    /**
     * Relies on the currentLive set by bindLive; the seat is sent as its decimal string.
     */
    private void sendOnMic() {
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        presenter.sendBeat(currentLive.id, String.valueOf(userId), "onmic", String.valueOf(seatPosition));
    }

    /**
     * An alert needs a title, buttons and an act. The dialog is shown only for the three acts
     * below, and any other act leaves it unshown.
     */
    public void showAlert(final GameTeamAltModel model) {
        if (idle || model == null) {
            return;
        }
        if (model.title == null || model.but == null || model.act == null) {
            return;
        }

        GameTeamAlertDialog alertDialog = new GameTeamAlertDialog(getContext());
        alertDialog.setCancelable(false);
        alertDialog.applyStyle();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setLeftBtnTextColor(Color.parseColor("#999999"));
        alertDialog.setRightBtnTextColor(Color.parseColor("#00D8C9"));
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Each title line is parsed as HTML and the lines are joined with newlines, so two entries
        // give two lines with no trailing break.
        for (int i = 0; i < model.title.size(); i++) {
            ssb.append(Html.fromHtml(model.title.get(i)));
            if (i != model.title.size() - 1) {
                ssb.append("\n");
            }
        }
        alertDialog.setContentText(ssb);

        if (model.count_down > 0) {
            alertDialog.setCountDown(model.count_down);
        }

        // The first button text labels the left button and the second labels the right one. Extra
        // entries are ignored, and a single entry leaves the right label unchanged.
        int size = model.but.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                alertDialog.setLeftBtnText(model.but.get(i).text);
            }
            if (i == 1) {
                alertDialog.setRightBtnText(model.but.get(i).text);
            }
        }

        if ("enough_money_apply".equals(model.act)) {
            alertDialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
                @Override
                public void onLeftButtonClick(InkeAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightButtonClick(InkeAlertDialog dialog) {
                    // Confirming sends the alert's listid back with the user-ack operation.
                    trackUserAck(model.listid);
                    dialog.dismiss();
                }
            });

            alertDialog.show();
        }

        if ("invited_to_car".equals(model.act)) {
            alertDialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
                @Override
                public void onLeftButtonClick(InkeAlertDialog dialog) {
                    // Declining sends a refuse for the car, while accepting acknowledges the
                    // invitation's listid.
                    trackRefuse();
                    dialog.dismiss();
                }

                @Override
                public void onRightButtonClick(InkeAlertDialog dialog) {
                    trackAck(model.listid);
                    dialog.dismiss();
                }
            });

            alertDialog.show();
        }

        if ("no_enough_money".equals(model.act)) {
            alertDialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
                @Override
                public void onLeftButtonClick(InkeAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightButtonClick(final InkeAlertDialog dialog) {
                    ChargeRouter.gotoChargeCard(dialog.getContext(), "game", "click_charge");
                    dialog.dismiss();
                    TrackPayFirstRecharge track = new TrackPayFirstRecharge();
                    track.enter = "game";
                    track.stage = "neg";
                    RoomTracker.track(track);
                }
            });

            // The viewer drops to OFF as soon as this alert is shown, without waiting for an ack.
            alertDialog.show();
            userStatus = UserStatus.OFF;
            updateActionButton();
        }
    }

    /**
     * Exposing shows the panel only if the team is OPEN. Hiding always happens and leaves
     * teamStatus alone, so the panel can come back later.
     */
    private void setExposeTeam(boolean isExpose) {
        exposed = isExpose;
        if (isExpose) {
            if (teamStatus == TeamStatus.OPEN) {
                this.setVisibility(VISIBLE);
            }
        } else {
            this.setVisibility(GONE);
        }
    }

    /**
     * With an open team and forbidden set, the panel fades out over 400 ms and onAnimationEnd then
     * clears exposure. In every other case exposure is cleared at once, without a fade.
     */
    public void hideWithAnimation(boolean forbidden) {
        if (teamStatus == TeamStatus.OPEN && forbidden == true) {
            if (hideAnimator != null) {
                hideAnimator.start();
            }
        } else {
            setExposeTeam(false);
        }
    }

    /**
     * Exposure is restored first, so when the team is OPEN the fade-in runs on a visible panel.
     * With forbidden set, the fade also runs for a closed team, which stays GONE.
     */
    public void showWithAnimation(boolean forbidden) {
        setExposeTeam(true);
        if (teamStatus == TeamStatus.OPEN || forbidden == true) {
            if (showAnimator != null) {
                showAnimator.start();
            }
        }
    }

    /**
     * Only hideAnimator has this listener, so the end of a fade-out is what hides the panel.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        setExposeTeam(false);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }


    /**
     * Label, background and text colour follow userStatus; callers refresh the button after each
     * change of userStatus.
     */
    private void updateActionButton() {
        switch (userStatus) {
            case ON:
                actionButton.setText(AppContext.getString(R.string.game_team_car_get_off));
                actionButton.setBackgroundResource(R.drawable.game_bg_team_car_get_off);
                actionButton.setTextColor(AppContext.getResources().getColor(R.color.inkegame_color_003));
                break;
            case OFF:
                actionButton.setText(AppContext.getString(R.string.game_team_car_get_on));
                actionButton.setBackgroundResource(R.drawable.game_bg_team_car_get_on);
                actionButton.setTextColor(Color.WHITE);
                break;
            case WAITING:
                actionButton.setText(AppContext.getString(R.string.game_team_car_waiting));
                actionButton.setBackgroundResource(R.drawable.game_bg_team_car_waitting);
                actionButton.setTextColor(AppContext.getResources().getColor(R.color.inkegame_color_003));
                break;
        }
    }

    public boolean isRiding() {
        return userStatus == UserStatus.ON;
    }

    /**
     * The relayout keeps all state; only the views are rebuilt.
     */
    public void switchOrientation(boolean landscape) {
        inflateLayout(landscape);
    }

    /**
     * Shared setup for the quit dialog: it cannot be cancelled and has the common style applied.
     */
    public GameTeamAlertDialog createAlertDialog() {
        GameTeamAlertDialog alertDialog = new GameTeamAlertDialog(getContext());
        alertDialog.setCancelable(false);
        alertDialog.applyStyle();
        return alertDialog;
    }

    /**
     * getValue exposes a numeric code for each state; this view compares the constants directly.
     */
    enum UserStatus {

        ON(0),
        WAITING(1),
        OFF(2);

        private int val;

        UserStatus(int val) {
            this.val = val;
        }

        public int getValue() {
            return val;
        }
    }

    /**
     * val holds the lowercase server spelling, while updateStatus matches by constant name
     * instead.
     */
    enum TeamStatus {

        CLOSE("close"),
        OPEN("open");

        private String val;

        TeamStatus(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }
    }

    // Horizontal spacing between seats, none after the last one.
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With the default five seats, indices 0 to 3 get the 8 dp gap from inflateLayout on
            // their right and index 4 gets none.
            int position = parent.getChildAdapterPosition(view);
            outRect.right = spacing;
            if (position == adapter.getItemCount() - 1) {
                outRect.right = 0;
            }
        }
    }

}

package com.quavatro.cyvozo.business.room.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;

import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import android.util.SparseIntArray;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.popup.LiveMusicWindow;
import com.quavatro.cyvozo.business.room.roompk.entity.PkModel;
import com.quavatro.cyvozo.business.room.roompk.manager.PkFlags;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkEventHandler;
import com.quavatro.cyvozo.business.room.roompk.ui.fragment.DialogFragmentManager;
import com.quavatro.cyvozo.business.room.ui.activity.CreateRoomActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import de.greenrobot.event.EventBus;

/**
 * The creator's live screen. The room's notice views read its layout state: whether the screen is
 * in landscape and whether the video fills the screen.
 */
public class CreateRoomFragment extends BaseFragment {

    public static boolean isFullScreen = false;
    public static boolean isLandscape = false;
    /** The creator's chat in large type; the chat's text and badge sizes follow it. */
    public static boolean isLargeFontMode = false;
    /** The created room, from the LIVE_MODEL argument the create dialog hands on. */
    public LiveModel liveModel;
    private LiveMusicWindow musicWindow;
    /** The creator's PK switch: the PK dialogs check it while a match is asked for. */
    public CompoundButton pkSwitch;
    /** The icon of each button of the creator's bottom bar, by index (0: PK); 0 while it cannot be tapped. */
    public final SparseIntArray bottomButtonIcons = new SparseIntArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        LiveParcelableParam param = args == null ? null : args.getParcelable("LIVE_MODEL");
        liveModel = param == null ? null : param.toLiveModel();
        pkSwitch = new CheckBox(getContext());
        if (liveModel != null) {
            new RoomPkEventHandler(getActivity(), null, liveModel);
        }
        EventBus.getDefault().register(this);
    }

    /** The PK item of the creator's tool panel: the PK panels open on their area picker. */
    public void onEventMainThread(PkModel model) {
        if (getActivity() != null) {
            DialogFragmentManager.getInstance().showSelectArea(getActivity().getSupportFragmentManager());
        }
    }

    /** Shows a button of the bottom bar with its icon, tappable or not. */
    public void setBottomButton(int index, int iconRes, boolean enabled) {
        bottomButtonIcons.put(index, enabled ? iconRes : 0);
    }

    /** Tells the creator of a new function (a PK room message's text). */
    public void changeView(String content) {
        ToastUtils.show(content);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        isFullScreen = isLandscape;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isLandscape = false;
        isFullScreen = false;
        if (musicWindow != null) {
            musicWindow.destroy();
            musicWindow = null;
        }
    }

    /** Hears whether the tool panel's plugins still carry a red dot (the panel's third indicator). */
    public interface UpdateThirdIndicatorRedDotListener {
        void onUpdate(boolean hasRedDot);
    }

    /**
     * Whether a PK may start from the tool panel (its PK item, or a PK plugin): only once the room
     * is created and while no PK runs or waits; otherwise a toast says why.
     */
    public boolean checkCanStart(boolean fromPkItem, boolean fromPlugin) {
        if (liveModel == null) {
            return false;
        }
        if (PkFlags.isPaused()) {
            ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_leagueing));
            return false;
        }
        if (PkFlags.isActive()) {
            ToastUtils.show(AppContext.getString(R.string.room_pk_unavailable_pking));
            return false;
        }
        return true;
    }

    /** Opens the background music panel at the bottom of the screen, played through the screen's video manager. */
    public void showBackgroundMusic() {
        Activity activity = getActivity();
        if (!(activity instanceof CreateRoomActivity)) {
            return;
        }
        if (musicWindow == null) {
            musicWindow = new LiveMusicWindow(activity, ((CreateRoomActivity) activity).mVideoManager);
        }
        musicWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}

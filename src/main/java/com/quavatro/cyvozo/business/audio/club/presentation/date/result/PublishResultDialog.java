/*
 * Shows a bottom sheet of eight seat avatars, seats 1 to 4 in the mm grid and 5 to 8 in the gg
 * grid, and reports which seat the user taps. fillSeats must run first: it resets every seat, puts
 * each occupant's portrait on it and disables seats whose occupant's select state is 1. Touches on
 * either grid are then hit-tested against the avatars. notifySeatChosen turns the grid and child
 * index into the same 1-to-8 numbering that fillSeats reads, and passes it to resultCallback.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.date.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.audio.club.domain.entity.GameSelectStateModel;
import com.quavatro.cyvozo.business.audio.club.presentation.date.heart.BlindDateDialogHeadView;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Actions;

@SuppressLint("ClickableViewAccessibility")
public class PublishResultDialog extends CommonDialog implements View.OnTouchListener {

    private final GridLayout mmLayout;
    private final GridLayout ggLayout;

    /**
     * Starts as a no-op action, so a tap before setResultCallback is called is simply dropped.
     */
    private Action1<Integer> resultCallback = Actions.empty();

    public PublishResultDialog(Context context) {
        super(context, R.style.ActionChooseDialog);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // The window fills the screen width and is a fixed 180dp tall.
            params.height = (int) AndroidUnit.DP.toPx(180);

            params.gravity = Gravity.BOTTOM;
            // With BOTTOM gravity, y is an offset from the bottom edge, so the sheet sits 45dp
            // above the bottom of the screen.
            params.y = DensityUtils.dpToPx(context, 45f);
            window.setAttributes(params);
        }
        setContentView(R.layout.layout_publish_blind_date);
        mmLayout = findViewById(R.id.layout_mm);
        ggLayout = findViewById(R.id.layout_gg);

        mmLayout.setOnTouchListener(this);
        ggLayout.setOnTouchListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Only ACTION_DOWN is examined, so a seat is chosen as soon as the finger lands.
        if (v instanceof GridLayout && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            //处理触摸事件
            GridLayout gridLayout = (GridLayout) v;
            RectF rectF = new RectF();

            int childCount = gridLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Every child of both grids is assumed to be a BlindDateDialogHeadView.
                BlindDateDialogHeadView view = (BlindDateDialogHeadView) gridLayout.getChildAt(i);
                // Seats that fillSeats left empty or disabled cannot be chosen, and touches on
                // them fall through.
                if (!view.isEnabled() || view.isEmpty()) {
                    continue;
                }

                // Child bounds are in the grid's coordinates, as are the event's x and y, because
                // the listener is attached to the grid itself.
                rectF.left = view.getLeft();
                rectF.top = view.getTop();
                rectF.right = view.getRight();
                rectF.bottom = view.getBottom();

                if (rectF.contains(motionEvent.getX(), motionEvent.getY())) {
                    notifySeatChosen(gridLayout, i);

                    // Returning true consumes the down event only when a seat was hit. Otherwise
                    // false lets the grid handle it normally.
                    return true;
                }
            }
        }
        return false;
    }

    private void notifySeatChosen(GridLayout gridLayout, int index) {

        //回调
        int seat;
        // gg children are seats 5 to 8 and mm children are seats 1 to 4. For example, gg child 2
        // gives 2 + 5 = 7, and mm child 2 gives 3.
        if (gridLayout == ggLayout) {
            seat = index + 5;
        } else {
            seat = index + 1;
        }

        resultCallback.call(seat);
    }

    public void setResultCallback(Action1<Integer> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void fillSeats(List<MicSlotEntity> mmSlots, List<GameSelectStateModel> gameSelectStateModels) {
        // Occupied slots are keyed by their state field, which serves as the 1-based seat number.
        // Selection models are keyed by user id. A later entry with the same key replaces an
        // earlier one.
        SparseArray<MicSlotEntity> userMap = new SparseArray<>();
        SparseArray<GameSelectStateModel> stateMap = new SparseArray<>();

        for (int i = 0; i < mmSlots.size(); i++) {
            MicSlotEntity entity = mmSlots.get(i);
            if (entity == null) {
                continue;
            }

            userMap.put(entity.state, entity);
        }

        for (int i = 0; i < gameSelectStateModels.size(); i++) {
            GameSelectStateModel sModel = gameSelectStateModels.get(i);

            if (sModel == null) {
                continue;
            }
            stateMap.put(sModel.uid, sModel);
        }

        // Seat i maps to view i - 1. For example, a slot whose state is 6 lands on getSeatView(5),
        // which is gg child 1, and tapping it reports seat 6 again.
        for (int i = 1; i <= 8; i++) {
            BlindDateDialogHeadView view = getSeatView(i - 1);
            // Each seat is first reset to empty and enabled, so seats left over from an earlier
            // fill do not keep stale images or disabled flags.
            view.setEmpty();
            view.setEnable(true);
            MicSlotEntity entity = userMap.get(i);
            if (entity != null && entity.user != null) {
                String avatar = entity.user.portrait;
                GameSelectStateModel state = stateMap.get(entity.user.id);

                view.setImage(avatar);

                // A seat is disabled only when its occupant has a selection model with selectState
                // 1.
                if (state != null && state.selectState == 1) {
                    view.setEnable(false);
                }
            }
        }

    }

    private BlindDateDialogHeadView getSeatView(int index) {
        // Indices 0 to 3 map to the mm grid, and 4 to 7 map to gg child index - 4.
        if (index < 4) {
            return (BlindDateDialogHeadView) mmLayout.getChildAt(index);
        }

        return (BlindDateDialogHeadView) ggLayout.getChildAt(index - 4);
    }

}

package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Application;
import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDialogsTest {

    private Activity activity;
    private final List<String> pressed = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void alertShowsItsTextsAndTellsWhichButton() {
        InkeAlertDialog dialog = new InkeAlertDialog(activity);
        dialog.setTitleText("Leave room");
        dialog.setContentText("The show is still on.");
        dialog.setLeftBtnText("Stay");
        dialog.setRightBtnText("Leave");
        dialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog d) {
                pressed.add("left");
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog d) {
                pressed.add("right");
            }
        });
        dialog.show();

        assertEquals("Leave room", text(dialog, R.id.tv_title));
        assertEquals("The show is still on.", text(dialog, R.id.txt_content));
        assertEquals("Stay", text(dialog, R.id.btn_cancel));
        assertEquals("Leave", text(dialog, R.id.btn_confirm));
        ((Button) dialog.findViewById(R.id.btn_confirm)).performClick();
        assertEquals("[right]", pressed.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertLeftOpenWithoutAutoDismissTellsTheLeftButton() {
        InkeAlertDialog dialog = new InkeAlertDialog(activity);
        dialog.setAutoDismiss(false);
        dialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog d) {
                pressed.add("left");
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog d) {
                pressed.add("right");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals("[left]", pressed.toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void twoButtonDialogShowsItsTextsAndTellsWhichButton() {
        InkeDialogTwoButton dialog = InkeDialogTwoButton.newInstance(activity);
        dialog.setTitle("Delete");
        dialog.setContent("Delete this picture?");
        dialog.setLeftBtnText("No");
        dialog.setRightBtnText("Yes");
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton d) {
                pressed.add("cancel");
            }

            @Override
            public void onConfirm(InkeDialogTwoButton d) {
                pressed.add("confirm");
            }
        });
        dialog.show();

        assertEquals("Delete", text(dialog, R.id.tv_title));
        assertEquals("Delete this picture?", text(dialog, R.id.txt_content));
        assertEquals("No", text(dialog, R.id.btn_cancel));
        assertEquals("Yes", text(dialog, R.id.btn_confirm));
        dialog.findViewById(R.id.btn_cancel).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("[cancel, confirm]", pressed.toString());
    }

    @Test
    public void oneButtonDialogClosesAndTellsItsListener() {
        InkeDialogOneButton dialog = InkeDialogOneButton.newInstance(activity);
        dialog.setContent("Saved");
        dialog.setBtnText("Got it");
        dialog.setOnConfirmListener(d -> pressed.add("confirm"));
        dialog.show();

        assertEquals("Saved", text(dialog, R.id.txt_content));
        assertEquals("Got it", text(dialog, R.id.btn_confirm));
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("[confirm]", pressed.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogShowsItsSubtitleAndTellsItsDismissal() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setSubtitle("Uploading");
        dialog.setCustomDismissListener(() -> pressed.add("dismissed"));
        dialog.show();
        assertEquals("Uploading", text(dialog, R.id.subtitle));
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("[dismissed]", pressed.toString());
    }
}

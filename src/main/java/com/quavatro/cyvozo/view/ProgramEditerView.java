/*
 * A bottom dialog for editing a sticker's title and content. The text fields are filled from the
 * sticker in onCreate and again by bindSticker, and watchers cap the title at 8 characters and the
 * content at 60. Save records a tracking event, trims both texts and, if either is non-empty,
 * writes them into the same sticker object. It then posts a LivePlayPasteCardEvent flagged true on
 * the default EventBus. Both buttons dismiss the dialog.
 */
package com.quavatro.cyvozo.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.entity.LivePlayPasteCardEvent;
import com.quavatro.cyvozo.business.room.helper.LiveRoleUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveStickerSaveClick;

import de.greenrobot.event.EventBus;

public class ProgramEditerView extends InkeBaseRoomBottomOrRightDialog {

    EditText titleEdit;
    EditText contentEdit;

    LivePlayPasteCardEvent.StickerBean sticker;

    public ProgramEditerView(Context context, LivePlayPasteCardEvent.StickerBean sticker) {
        super(context, DialogHeight.HEIGHT_52);
        this.sticker = sticker;
    }

    /**
     * Uses the text fields, so it only works after onCreate has created them.
     */
    public void bindSticker(LivePlayPasteCardEvent.StickerBean sticker){
        this.sticker = sticker;
        titleEdit.setText(sticker.getTitle());
        contentEdit.setText(sticker.getContent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().getDecorView().setBackgroundResource(R.drawable.paste_card_bottom_bg);
            // setFlags with a value of 0 and these two flags as the mask clears both flags.
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        }
        setContentView(R.layout.program_editer_view);
        titleEdit = findViewById(R.id.title_edit);
        contentEdit = findViewById(R.id.content_edit);
        bindButtons();
        bindTextWatchers();

        // Runs after the watchers are bound, so an over-long stored title or content is cut and
        // toasted as soon as the dialog opens.
        titleEdit.setText(sticker.getTitle());
        contentEdit.setText(sticker.getContent());
        setCanceledOnTouchOutside(false);
    }

    private void bindButtons() {
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.save_tv).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The tracking event is sent on every save tap, including when nothing is saved.
                TrackLiveStickerSaveClick click = new TrackLiveStickerSaveClick();
                click.live_id = LiveRoleUtils.getRoomId(RoomManager.ins().currentLive);
                click.live_uid = LiveRoleUtils.getCreatorId(RoomManager.ins().currentLive);
                RoomTracker.track(click);

                String title = titleEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();

                // If both fields are empty after trimming, the sticker is left unchanged and no
                // event is posted, but the dialog still closes.
                if (! TextUtils.isEmpty(title) || ! TextUtils.isEmpty(content)) {
                    // Modifies the sticker object passed in, so anyone holding that reference sees
                    // the new texts.
                    sticker.setTitle(title);
                    sticker.setContent(content);
                    EventBus.getDefault().post(new LivePlayPasteCardEvent(sticker, true));
                }
                dismiss();
            }
        });
    }

    private void bindTextWatchers() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting 10 characters keeps the first 8 and puts the cursor at 8; the
                // setText call re-enters this watcher, but the length is then 8, so it stops.
                if (s.toString().length() > 8) {
                    ToastUtils.show(AppContext.getString(R.string.title_text_limit));
                    titleEdit.setText(s.toString().substring(0, 8));
                    titleEdit.setSelection(8);
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same truncation as the title, with a limit of 60 characters.
                if (s.toString().length() > 60) {
                    ToastUtils.show(AppContext.getString(R.string.content_text_limit));
                    contentEdit.setText(s.toString().substring(0, 60));
                    contentEdit.setSelection(60);
                }
            }
        });
    }

}

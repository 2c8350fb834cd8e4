/*
 * A bottom-or-right room dialog that shows the dialog_local_music layout; its toolbar's navigation
 * button dismisses the dialog.
 */
package com.quavatro.cyvozo.business.local.music.presentation.local;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.businessspecific.R;

public class LocalMusicDialog extends InkeBaseRoomBottomOrRightDialog {

    Toolbar toolbar;


    public LocalMusicDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_local_music);
        // Must follow setContentView, because initToolbar looks the toolbar up in that layout.
        initToolbar();
    }

    private void initToolbar() {
        // The layout must contain local_music_toolbar; otherwise toolbar is null and the next call
        // throws.
        toolbar = (Toolbar) findViewById(R.id.local_music_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

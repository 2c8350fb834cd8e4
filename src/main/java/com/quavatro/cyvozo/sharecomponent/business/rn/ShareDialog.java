/*
 * Builds a dialog that lays out a grid of share targets, with one cell per ShareItem. A tap on a
 * cell calls that item's share with the dialog and its ShareMessage, and the dialog closes
 * afterwards only when the tapped item reports itself enabled.
 */
package com.quavatro.cyvozo.sharecomponent.business.rn;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.ui.items.ShareItem;

import java.util.List;

public class ShareDialog extends Dialog {

    private ShareMessage shareContext;
    private List<ShareItem> shareItems;

    public ShareMessage getShareContext() {
        return shareContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.widget_share_container, null);

        GridLayout gridLayout = (GridLayout) view.findViewById(R.id.widget_share_container_grid);
        // Each item builds its own view from the dialog's inflater, so the list must be filled
        // before onCreate runs.
        for (final ShareItem item : shareItems) {
            View itemElement = item.createView(getContext(), inflater);
            itemElement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.share(ShareDialog.this, getShareContext());
                    // The share call runs first in every case; whether the dialog then closes
                    // depends only on the item's enabled state.
                    if (item.isEnabled()) {
                        ShareDialog.this.dismiss();
                    }
                }
            });

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Cells are a quarter of the screen wide, so a 1080-pixel screen gives 270-pixel
            // cells; integer division drops any remainder.
            params.width = WindowUtils.getScreenWidth(getContext()) / 4;
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            gridLayout.addView(itemElement, params);
        }

        setContentView(view);
    }

    protected ShareDialog() {
        super(null);
    }
}

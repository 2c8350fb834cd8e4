/*
 * View helpers for the user center. One shows a privilege upstart icon that is loaded
 * asynchronously through ResourceManagerService. The other writes a count into a TextView,
 * switching at 10000 to a one-decimal value in units of 10000 followed by a smaller unit label.
 */
package com.quavatro.cyvozo.business.me.view2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StyledText;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.usercenter.R;

import java.util.Locale;

public class UserViewHelper {

    public static void showUpstartIcon(final ImageView imageView, PrivilegeModel privilege) {
        if (imageView == null) {
            return;
        }
        // The view is hidden first so an earlier icon does not stay visible when the new privilege
        // has no icon or its bitmap fails to load.
        imageView.setVisibility(View.GONE);
        if (privilege == null || privilege.upstart == null || privilege.upstart.icon <= 0) {
            return;
        }
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(privilege.upstart.icon,
                new BitmapListener() {

                    @Override
                    public void onBitmapLoadCompleted(int loadTag, Bitmap bitmap, Object tag) {
                        // Only a valid bitmap makes the view visible; the anonymous listener keeps
                        // a reference to the ImageView until loading finishes.
                        if (BitmapUtils.isBitmapValid(bitmap)) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }, null);
    }

    public static void setFormattedCount(long fans, TextView view) {
        final int NUMBER_TEXT_SIZE = DensityUtils.dpToPx(AppContext.getContext(), 22);
        final int UNIT_TEXT_SIZE = DensityUtils.dpToPx(AppContext.getContext(), 12);
        // A zero or negative count leaves the view's existing text unchanged.
        if (fans > 0) {
            if (fans < 10000) {
                StyledText number = StyledText.of(String.valueOf(fans)).size(NUMBER_TEXT_SIZE);
                view.setText(number.asCharSequence());
            } else {
                // Example: 12345 gives 1.2345, formatted with Locale.US as "1.2" so the decimal
                // mark is a dot, then joined with the unit text at the smaller size; 9999 is shown
                // as "9999" at the number size.
                final float wan = fans * 1.0F / 10000f;
                StyledText number = StyledText.of(String.format(Locale.US, "%.1f", wan)).size(NUMBER_TEXT_SIZE);
                StyledText text = StyledText.of(AppContext.getString(R.string.unit_wan)).size(UNIT_TEXT_SIZE);
                view.setText(StyledText.join(number.asCharSequence(), text.asCharSequence()));
            }
        }
    }
}

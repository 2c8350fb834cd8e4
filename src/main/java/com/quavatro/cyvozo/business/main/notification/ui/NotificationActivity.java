package com.quavatro.cyvozo.business.main.notification.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;

/**
 * The notification screen: the two pages of NotificationPagerAdapter in a pager. The "targetItem" extra
 * of the bundle it is started with picks the first page shown (0 the list, 1 the family page).
 */
public class NotificationActivity extends CyvoZoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        setContentView(pager);
        pager.setAdapter(new NotificationPagerAdapter(getSupportFragmentManager(), null));
        pager.setCurrentItem(getIntent().getIntExtra("targetItem", 0));
    }

    /** Dims the given page while a dialog stands over it; {@link #clearBackgroundDim} undoes it. */
    public static void handleBackgroundDim(Activity activity) {
        setWindowAlpha(activity, 0.6f);
    }

    public static void clearBackgroundDim(Activity activity) {
        setWindowAlpha(activity, 1f);
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}

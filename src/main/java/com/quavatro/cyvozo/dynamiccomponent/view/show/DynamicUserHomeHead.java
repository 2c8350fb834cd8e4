/*
 * Renders the date badge of a feed item on a user's home page. The creation time becomes a day
 * number plus a Chinese month name, or a today, yesterday or day-before-yesterday icon, and the
 * more button is realigned to match. DynamicUserComponent creates it in setFrom, then calls
 * setOnMoreClickListener and bindEntity from bind.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.functions.Action1;

public class DynamicUserHomeHead extends LinearLayout {

    private TextView dayView;
    private TextView monthView;
    private ImageView dayIconView;

    private View moreView;

    public DynamicUserHomeHead(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.component_dyanmcicomponent_user_userhome, this, true);
        dayView = (TextView) findViewById(R.id.tv_day);
        dayIconView = (ImageView) findViewById(R.id.iv_day);
        monthView = (TextView) findViewById(R.id.tv_month);
        moreView = findViewById(R.id.iv_user_more);

        // Only the day number uses the typeface fetched from TypefaceService.
        dayView.setTypeface(ServiceLocator.getInstance().getService(TypefaceService.class).getTypeface("feed_user_home_time_ttf"));

    }

    public void bindEntity(DynamicMessageEntity message) {
        final long currentTime = System.currentTimeMillis();
        // create_at is in seconds; multiplying by 1000L as a long avoids int overflow.
        long createdTime = message.create_at * 1000L;

        // The pattern yields three space-separated parts (month, day and HH:mm), so values[0] is
        // the two-digit month and values[1] the day. Locale.US keeps the digits ASCII for
        // parseInt, and the device's default time zone is used.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM dd HH:mm", Locale.US);
        String format = simpleDateFormat.format(new Date(createdTime));
        String[] values = format.split(" ");
        dayView.setText(values[1]);
        monthView.setVisibility(VISIBLE);
        // Index 0 is filler so that the parsed month 1 to 12 indexes directly; for example, month
        // part "07" parses to 7 and gives 七 followed by 月.
        String[] months = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
        monthView.setText(months[Integer.parseInt(values[0])] + "月");

        dayIconView.setVisibility(GONE);
        dayView.setVisibility(VISIBLE);


        // Each branch shifts the creation time forward by whole days and checks whether it then
        // falls on today's date. A match with no shift means today, with one day yesterday, with
        // two the day before. A match swaps the text for an icon and bottom-aligns the more
        // button; older posts keep the date and centre the button.
        if (DateTimeUtils.isSameDayMillis(currentTime, createdTime)) {
            dayView.setText(null);
            dayView.setVisibility(GONE);
            dayIconView.setVisibility(VISIBLE);
            dayIconView.setBackgroundResource(R.drawable.icon_today);
            monthView.setVisibility(GONE);
            setMoreGravity(Gravity.BOTTOM);

        } else if (DateTimeUtils.isSameDayMillis(currentTime, createdTime + 24 * 3600 * 1000L)) {
            dayView.setText(null);
            dayView.setVisibility(GONE);
            dayIconView.setVisibility(VISIBLE);
            dayIconView.setBackgroundResource(R.drawable.icon_yesterday);
            monthView.setVisibility(GONE);
            setMoreGravity(Gravity.BOTTOM);

        } else if (DateTimeUtils.isSameDayMillis(currentTime, createdTime + 2 * 24 * 3600 * 1000L)) {
            dayView.setText(null);
            dayView.setVisibility(GONE);
            dayIconView.setVisibility(VISIBLE);
            dayIconView.setBackgroundResource(R.drawable.icon_day_before_yesterday);
            monthView.setVisibility(GONE);
            setMoreGravity(Gravity.BOTTOM);
        } else {
            setMoreGravity(Gravity.CENTER_VERTICAL);
        }

    }

    private void setMoreGravity(int gravity) {
        // The cast requires moreView's parent to be a LinearLayout. Params are reassigned only
        // when the gravity actually changes, which avoids a needless layout request.
        LayoutParams params = (LayoutParams) moreView.getLayoutParams();
        if (params.gravity != gravity) {
            params.gravity = gravity;
            moreView.setLayoutParams(params);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnMoreClickListener(Action1<View> listener) {
        // listener must be non-null; it is invoked with the tapped view only when the more view is
        // clicked.
        moreView.setOnClickListener(v -> listener.call(v));
    }
}

package com.quavatro.cyvozo.business.social.createroom.link.host.gain;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.SocialLinkNetManager;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEndGainEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The social room's end-of-link summary: link time, viewers, new fans and the points gained,
 * loaded for the live and link that just ended.
 */
public class SocialLinkLiveEndGainDialog extends CommonDialog {

    private TextView gainText, timeText, sawText, fansText;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public SocialLinkLiveEndGainDialog(Context context) {
        super(context, R.style.room_userinfo_dialog);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setContentView(R.layout.dialog_live_link_end_gain);
        if (getWindow() != null) {
            getWindow().getAttributes().width = context.getResources().getDimensionPixelSize(R.dimen.dimens_dip_320);
            getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setGravity(Gravity.CENTER);
        }
        gainText = (TextView) findViewById(R.id.gain);
        timeText = (TextView) findViewById(R.id.txt_time);
        sawText = (TextView) findViewById(R.id.txt_saw);
        fansText = (TextView) findViewById(R.id.txt_fans);
        findViewById(R.id.img_close).setOnClickListener(v -> dismissGainDialog());
        findViewById(R.id.btn_profit).setOnClickListener(this);
    }

    /** Loads the summary of the link linkId in the live liveId; a newer call replaces an older one. */
    public void setGainText(String liveId, String linkId) {
        subscriptions.clear();
        subscriptions.add(SocialLinkNetManager.getLinkEndGain(liveId, linkId)
                .filter(response -> response != null && response.isSuccess() && response.getResultEntity() != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> bindEntity(response.getResultEntity()), Throwable::printStackTrace));
    }

    private void bindEntity(SocialLinkEndGainEntity entity) {
        timeText.setText(entity.getLink_duration());
        fansText.setText(String.valueOf(entity.getIncr_fans_count()));
        sawText.setText(String.valueOf(entity.getViewd_num()));
        String msg = entity.getPoint_msg();
        if (msg == null) {
            return;
        }
        // The server text carries a ${POINT} placeholder; the point value put there is coloured.
        String point = String.valueOf(entity.getPonit());
        int start = msg.indexOf("${POINT}");
        if (start < 0) {
            gainText.setText(msg);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(msg.replace("${POINT}", point));
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9116")), start, start + point.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gainText.setText(builder);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_profit && ClickUtils.isValidClick(view)) {
            DMGT.gotoMyGain(getContext());
        }
    }

    public void showGainDialog() {
        Activity owner = getOwnerActivity();
        if (!isShowing() && (owner == null || !owner.isFinishing())) {
            show();
        }
    }

    public void dismissGainDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        subscriptions.clear();
    }
}

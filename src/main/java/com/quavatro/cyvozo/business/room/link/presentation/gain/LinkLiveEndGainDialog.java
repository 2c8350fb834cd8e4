/*
 * Shows the earnings summary after a link session ends. requestEndGain fetches a LinkEndGainEntity
 * through LinkNetManager and drops empty or failed responses. bindEntity then fills the duration,
 * new-fan, viewer and highlighted point texts on the main thread. The request's subscription sits
 * in a CompositeSubscription that is cleared before each new request and on dismiss, so a reply
 * arriving after either is dropped. showSafely and dismissSafely check the host activity's state
 * before touching the window, and the profit button opens the gain page.
 */
package com.quavatro.cyvozo.business.room.link.presentation.gain;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.business.room.link.domain.conn.LinkNetManager;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEndGainEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 连麦Gain显示弹窗
 */
public class LinkLiveEndGainDialog extends CommonDialog {

    /**
     * Also set as the owner activity; the constructor accepts only a context of this type.
     */
    protected CyvoZoBaseActivity activity;

    private TextView gainText, timeText, sawText, fansText;
    /**
     * Holds at most the one running request. It is cleared rather than unsubscribed, so it stays
     * usable for requests made after a dismiss.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Kept from the last requestEndGain call that passed a non-null linkId.
     */
    private String linkId, roomId;

    public LinkLiveEndGainDialog(Context context) {
        super(context, R.style.room_userinfo_dialog);
        // The cast means the dialog can only be built from an CyvoZoBaseActivity; any other
        // context throws ClassCastException here.
        activity = (CyvoZoBaseActivity) context;
        setOwnerActivity(activity);
        setContentView(R.layout.dialog_live_link_end_gain);
        if (null == getWindow())
            return;
        // Width comes from the dimens_dip_320 resource and height wraps the content. Both are set
        // through the window attributes, so they take effect when the dialog is shown.
        int screenWidth = activity.getResources().getDimensionPixelSize(R.dimen.dimens_dip_320);
        getWindow().getAttributes().width = screenWidth;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        gainText = (TextView) findViewById(R.id.gain);
        timeText = (TextView) findViewById(R.id.txt_time);
        sawText = (TextView) findViewById(R.id.txt_saw);
        fansText = (TextView) findViewById(R.id.txt_fans);

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dismissSafely, so a close tap is ignored while the activity is
                // finishing or destroyed.
                dismissSafely();
            }
        });

        // The dialog itself is the listener; its onClick override handles this button.
        findViewById(R.id.btn_profit).setOnClickListener(this);
    }

    /**
     * 请求数据
     */
    public void requestEndGain(String linkId, String roomId) {
        // A null linkId returns before anything changes, leaving the earlier ids and any running
        // request as they were; roomId may be null.
        if (linkId == null) return;

        this.linkId = linkId;
        this.roomId = roomId;

        // Cancels a previous request so an older reply cannot overwrite the data bound for this
        // one.
        subscriptions.clear();

        Subscription subscription = LinkNetManager.getLinkEndGain(linkId, roomId)
                .filter(new Func1<HttpResponse2<LinkEndGainEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<LinkEndGainEntity> response) {
                        // Only a successful response carrying an entity passes, so doOnNext never
                        // sees a missing entity.
                        if (response == null || !response.isSuccess() || response.getResultEntity() == null) return false;
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<HttpResponse2<LinkEndGainEntity>>() {
                    @Override
                    public void call(HttpResponse2<LinkEndGainEntity> response) {
                        // Runs after observeOn, so the view updates happen on the main thread.
                        bindEntity(response.getResultEntity());
                    }
                })
                // On a network or server error the dialog keeps its placeholder text.
                .subscribe(Actions.empty(), Iterables.printStackTraceAction());
        subscriptions.add(subscription);
    }

    protected void bindEntity(LinkEndGainEntity entity) {
        if (entity == null) return;

        timeText.setText(entity.getLink_duration());
        fansText.setText(String.valueOf(entity.getIncr_fans_count()));
        sawText.setText(String.valueOf(entity.getViewd_num()));

        try {
            // The point message is a template with a ${POINT} placeholder that becomes a format
            // string, and the inserted number is coloured #FF9116. Example: "Earned ${POINT}
            // coins" with 250 becomes "Earned %s coins", so startIndex is 7 and endIndex is 7 + 3
            // = 10, which spans "250" in "Earned 250 coins".
            String msg = entity.getPoint_msg().replace("${POINT}", "%s");
            int startIndex = msg.indexOf('%');
            int endIndex = startIndex + String.valueOf(entity.getPonit()).length();
            String text = String.format(msg, entity.getPonit());
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF9116"));
            builder.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            gainText.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Lets CommonDialog's own click handling run first.
        super.onClick(view);
        int id = view.getId();
        // Opens the gain page only for the profit button, and only when ClickUtils.isValidClick
        // accepts the click.
        if (id == R.id.btn_profit && ClickUtils.isValidClick(view)) {
            DMGT.gotoMyGain(getContext());
        }
    }

    public LinkLiveEndGainDialog showSafely() {
        if (!isShowing()) {
            // A themed dialog's getContext() wraps the constructor's context, so getBaseContext()
            // returns the activity passed in.
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            // show() is skipped if the base context is not an Activity, if the activity is
            // finishing, or, on API 17 and later where isDestroyed exists, if it is destroyed.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!activity.isDestroyed()) {
                            show();
                        }
                    } else {
                        show();
                    }
                }
            }
        }
        return this;
    }

    public LinkLiveEndGainDialog dismissSafely() {
        if (isShowing()) {
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((Activity) context).isDestroyed()) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                }
            } else {
                // Unlike showSafely, a base context that is not an activity still dismisses.
                dismiss();
            }
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Any dismiss, direct or via dismissSafely, also cancels the pending request so its reply
        // is not bound to a hidden dialog.
        subscriptions.clear();
    }

}

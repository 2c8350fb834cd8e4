/*
 * Builds the live-record screen by hand: a presenter observing the activity lifecycle, a
 * MyLiveEffctiveView inflated from layout, and a module, bound together before the view becomes
 * the content.
 */
package com.quavatro.cyvozo.business.me.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.me.model.MyLiveEffctiveModule;
import com.quavatro.cyvozo.business.me.presenter.LiveEffctiveHistoryPresenter;
import com.quavatro.cyvozo.business.me.view.liveeffctive.MyLiveEffctiveView;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 直播记录 页面
 */
public class LiveEffctiveActivity extends CyvoZoBaseActivity {
    LiveEffctiveHistoryPresenter presenter;
    private MyLiveEffctiveView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the presenter already observes the lifecycle when the
        // create event is dispatched and the view exists for setContentView.
        this.initView();
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        super.onCreate(savedInstanceState);
        this.setContentView(view);
    }

    /**
     * 初始化 view
     */
    private void initView() {
        presenter = new LiveEffctiveHistoryPresenter();
        getLifecycle().addObserver(presenter);
        // Inflated with no parent, so the XML root's layout_ attributes are not applied.
        view = (MyLiveEffctiveView) LayoutInflater.from(this).inflate(R.layout.activity_liveeffctive_layout, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setPresenter(presenter);

        view.setActivity(this);
        MyLiveEffctiveModule module = new MyLiveEffctiveModule();

        // Binding comes last, after the view already holds the presenter and the activity.
        presenter.bind(view, module);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-out exit animation instead of the default close transition.
        overridePendingTransition(0, com.quavatro.cyvozo.common.R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getLifecycle().removeObserver(presenter);
    }
}

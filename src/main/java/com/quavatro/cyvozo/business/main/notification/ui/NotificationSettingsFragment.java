/*
 * Shows the comment and like notification settings of the "feed" module and lets the user change
 * each one through a pushed NotificationSubSettingFragment. loadSettings fetches the switches on
 * first view creation, and applySettings keeps the records with ids 10001 and 10002 and labels
 * them. When the user picks a value in the sub screen, the label and the cached record update at
 * once. syncSetting then sends the value to UserBaseSwitchService and applies it again when the
 * reply carries a result. Network calls run on the io scheduler and deliver on the main thread,
 * where the views are touched.
 */
package com.quavatro.cyvozo.business.main.notification.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.UserBaseSwitchService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.baseswitch.response.UserBaseSwitchResponse;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NotificationSettingsFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private GlobalTitleBar titleBar;

    private View commentItem;
    private View likeItem;
    private TextView commentValueText;
    private TextView likeValueText;

    /**
     * Cached switch records for ids 10001 and 10002. They stay null until loadSettings delivers
     * them, and onClick ignores taps on an entry whose record is missing.
     */
    private UserBaseSwitchResponse.Data commentData;
    private UserBaseSwitchResponse.Data likeData;



    public NotificationSettingsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so coming back from the back stack
        // reuses it without inflating again or reloading the settings.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.dynamic_notifiy_setting_fragment_layout, container, false);
            initViews();
            loadSettings();
        }
        return rootView;
    }

    private void initViews() {
        //title
        titleBar = (GlobalTitleBar) rootView.findViewById(R.id.titlebar);
        titleBar.setTitle("互动通知设置");
        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
            @Override
            public void onBack() {
                getFragmentManager().popBackStack();
            }
        });
        titleBar.setStyle(2);

        commentItem = rootView.findViewById(R.id.dynamic_comment);
        commentItem.setOnClickListener(this);

        likeItem = rootView.findViewById(R.id.dynamic_like);
        likeItem.setOnClickListener(this);

        commentValueText = (TextView) rootView.findViewById(R.id.comment);
        likeValueText = (TextView) rootView.findViewById(R.id.like);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.dynamic_comment) {
            // Before the settings arrive there is no value to edit, so the tap does nothing.
            if(commentData == null) return;
            NotificationSubSettingFragment subFragment = NotificationSubSettingFragment.newInstance("评论", commentData.value);
            subFragment.setListener(new NotificationSubSettingFragment.OnSubValueSelectedListener() {
                @Override
                public void clickSetSubValue(int setId, int value) {;
                    if(value == 0) {
                        commentValueText.setText("所有人");
                    } else {
                        commentValueText.setText("关注的人");
                    }
                    commentData.value = value;
                    // The label and the cached value change before the server replies; syncSetting
                    // sets them again only if the reply has a result entity.
                    syncSetting("feed", commentData.id, value);
                }
            });
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The sub screen is added on top rather than replacing this one, and it goes on the
            // back stack, so its back press pops it and shows this screen unchanged.
            transaction.add(R.id.container, subFragment);
            transaction.addToBackStack((String) null);
            transaction.commit();

        } else if (v.getId() == R.id.dynamic_like) {
            if(likeData == null) return;
            NotificationSubSettingFragment subFragment = NotificationSubSettingFragment.newInstance("赞", likeData.value);
            subFragment.setListener(new NotificationSubSettingFragment.OnSubValueSelectedListener() {
                @Override
                public void clickSetSubValue(int setId, int value) {
                    if(value == 0) {
                        likeValueText.setText("所有人");
                    } else {
                        likeValueText.setText("关注的人");
                    }
                    likeData.value = value;
                    // The like switch is synced under the same "feed" module as the comment
                    // switch.
                    syncSetting("feed", likeData.id, value);
                }
            });
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.container, subFragment);
            transaction.addToBackStack((String) null);
            transaction.commit();
        }
    }

    // switch 10001 is the comment notification, 10002 the like notification
    private void applySettings(List<UserBaseSwitchResponse.Data> datas) {
        // Ids other than 10001 and 10002 are skipped, and a repeated id overwrites the earlier
        // record and label.
        for(UserBaseSwitchResponse.Data mData :datas) {
            if(mData.id == 10001) {
                commentData = mData;
                if(mData.value == 0) {
                    commentValueText.setText("所有人");
                } else {
                    commentValueText.setText("关注的人");
                }
            } else if (mData.id == 10002) {
                likeData = mData;
                if(mData.value == 0) {
                    likeValueText.setText("所有人");
                } else {
                    likeValueText.setText("关注的人");
                }
            }
        }
    }

    private void syncSetting(String module, final int switchId, final int value) {
        // The update runs on the io scheduler. doOnNext runs on the main thread, so it may set the
        // text views, and the DefaultSubscriber receives the completion and any error.
        ServiceLocator.getInstance().getService(UserBaseSwitchService.class).update(switchId, module, value).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<HttpResponse2<UserBaseSwitchResponse>>() {
            @Override
            public void call(HttpResponse2<UserBaseSwitchResponse> userBaseSwitchResponseHttpResponse2) {
                handleResponse(userBaseSwitchResponseHttpResponse2);
            }
            public void handleResponse(HttpResponse2<UserBaseSwitchResponse> resp) {
                // An empty reply leaves in place the optimistic change the caller already made.
                if(resp == null || resp.getResultEntity() == null) return;
                // switchId and value are the captured arguments of syncSetting, not fields read
                // from the reply.
                if(switchId == 10001) {
                    if(value == 0) {
                        commentValueText.setText("所有人");
                    } else {
                        commentValueText.setText("关注的人");
                    }
                    commentData.value = value;
                } else if (switchId == 10002) {
                    likeData.value = value;
                    if(value == 0) {
                        likeValueText.setText("所有人");
                    } else {
                        likeValueText.setText("关注的人");
                    }
                }
            }
        }).subscribe(new DefaultSubscriber("NotificationSettingsFragment synchronSetting()"));
    }

    private void loadSettings() {
        ServiceLocator.getInstance().getService(UserBaseSwitchService.class).request("feed").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<HttpResponse2<UserBaseSwitchResponse>>() {
            @Override
            public void call(HttpResponse2<UserBaseSwitchResponse> userBaseSwitchResponseHttpResponse2) {
                handleResponse(userBaseSwitchResponseHttpResponse2);
            }
            public void handleResponse(HttpResponse2<UserBaseSwitchResponse> resp) {
                if(resp == null || resp.getResultEntity() == null) return;
                // Replaces the labels and cached records with the server's list.
                applySettings(resp.getResultEntity().data);
            }
        }).subscribe(new DefaultSubscriber("NotificationSettingsFragment synchronSetting()"));
    }

}

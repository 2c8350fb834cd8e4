/*
 * Shows and edits the greeting-message settings: whether greeting reminders are on, which senders
 * may greet, and a way to clear all greeting messages. On each resume it fetches the user's config
 * through a GreetConfigRequest and writes the results into the toggle, the scope label and
 * greetRange. Toggle changes and the clear action send requests through the same
 * GreetConfigRequest. That request object is created in initViews, so onCreateView must have run
 * before any of these paths. Choosing a scope opens GreetScopeFragment on top of this one, which
 * returns the new value through a listener.
 */
package com.quavatro.cyvozo.imchat.greetsetting.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentTransaction;

import com.ralmevia.chatdata.ChatManager;
import com.ralmevia.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.greetsetting.entity.UserConfigEntity;
import com.quavatro.cyvozo.imchat.greetsetting.model.GreetConfigRequest;
import com.quavatro.cyvozo.imchat.greetsetting.model.GreetSettingRequest.SetRangeCallback;
import com.quavatro.cyvozo.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.imchat.manager.ImChatDataManager;
import com.ralmevia.chatdata.log.ChatLogger;
import com.quavatro.cyvozo.imchat.track.TrackSender;
import com.quavatro.cyvozo.imchat.utils.NullUtils;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessGreatClear;

import java.util.List;

public class GreetSettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View rootView;
    private GlobalTitleBar titleBar;
    //打招呼开关
    private ToggleButton greetToggle;
    //清空消息
    private TextView clearMsgView;
    //消息范围
    private RelativeLayout msgScopeLayout;
    //人员范围
    private TextView peopleScopeView;
    //控制网络请求
    GreetConfigRequest configRequest;
    //选择人员范围
    int greetRange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so inflation and initViews (listener
        // setup and configRequest creation) happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_greet_setting, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the scope screen or another activity re-reads
        // the server config and overwrites local state.
        loadConfig();
    }

    private void loadConfig() {
        // With no network, a toast is shown and the screen keeps whatever it displayed before.
        if (!Network.isNetworkAvailable(getContext())) {
            ToastUtils.show(getResources().getString(R.string.network_no_avaliable_sixin));
            return;
        }

        configRequest.loadUserConfig(new GreetConfigRequest.ConfigCallback() {
            @Override
            public void callback(Object config) {
                // The callback delivers an untyped object, cast here. A null result leaves the
                // screen unchanged.
                UserConfigEntity entity = (UserConfigEntity) config;
                if (NullUtils.isNull((entity))) {
                    return;
                }

                // Both the nested range object and its greet value are checked because either may
                // be missing. The label and greetRange are updated together so they match.
                if (!NullUtils.isNull((entity.receive_range)) && !NullUtils.isNull(entity.receive_range.greet)) {
                    showScope(entity.receive_range.greet);
                    greetRange = entity.receive_range.greet;
                }

                if (!NullUtils.isNull(entity.remind) && !NullUtils.isNull(entity.remind.greet)) {
                    // A greet value of 1 means reminders are on; any other value means off. The
                    // same boolean is saved to preferences and committed at once, so other readers
                    // of that key see the server state. A setChecked call that changes the state
                    // also fires onCheckedChanged, which sends the value back through
                    // setRemindSwitch.
                    greetToggle.setChecked(entity.remind.greet == 1);
                    PreferenceManager.getInstance().putBoolean("IMCHAT_GREET_REMIND_SWITCH", entity.remind.greet == 1);//写入sp
                    PreferenceManager.getInstance().commit();
                }
            }
        });
    }

    private void initViews() {
        titleBar = (GlobalTitleBar) rootView.findViewById(R.id.titlebar);
        greetToggle = (ToggleButton) rootView.findViewById(R.id.togglebtn_greet);
        clearMsgView = (TextView) rootView.findViewById(R.id.tv_clear_msg);
        msgScopeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_msg_scope);
        peopleScopeView = (TextView) rootView.findViewById(R.id.tv_people_scope);

        // Back in the title bar finishes the whole hosting activity rather than popping a
        // fragment.
        titleBar.setTitle(AppContext.getString(R.string.greet_setting_title));
        titleBar.setStyle(2);
        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {

            @Override
            public void onBack() {
                getActivity().finish();
            }
        });
        // The fragment itself listens to the toggle and to both clickable rows, so onClick tells
        // the rows apart by view id.
        greetToggle.setOnCheckedChangeListener(this);
        clearMsgView.setOnClickListener(this);
        msgScopeLayout.setOnClickListener(this);

        configRequest = new GreetConfigRequest();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing sends a tracking event on tap, whether or not the user then confirms, and then
        // asks for confirmation in a dialog.
        if (id == R.id.tv_clear_msg) {//清空打招呼消息
            //埋点
            TrackSender.send(new TrackMessGreatClear());
            DialogHelper.showAlertUncancelable(getContext(), null, AppContext.getString(R.string.tip_clear_msg), AppContext.getString(R.string.str_clear), AppContext.getString(R.string.str_common_cancel), new InkeAlertDialog.AlertButtonListener() {
                @Override
                public void onRightButtonClick(InkeAlertDialog dialog) {
                    // The network is checked only after confirmation. Without it, nothing is sent
                    // and the dialog stays open, because dismiss is never reached.
                    if (!Network.isNetworkAvailable(getContext())) {
                        ToastUtils.show(getResources().getString(R.string.network_no_avaliable_sixin));
                        return;
                    }

                    // The server is told first, with remind type 1. Local deletion happens only
                    // inside the callback, so local messages stay untouched until the callback
                    // runs.
                    configRequest.setRemindType(1, new SetRangeCallback() {
                        @Override
                        public void callback() {
                            // The greeting contact list is round-tripped through common entities
                            // into a new List of IChatContact. Each contact's peer id is then used
                            // to delete that peer's messages.
                            List<IChatContact> chatContacts = IMChatStatisticsManager.toChatContacts(
                                    IMChatStatisticsManager.toCommonEntities(
                                            IMChatStatisticsManager.getInstance().getGreetContacts()));
                            for (IChatContact contact : chatContacts) {
                                ChatManager.getInstance().deletePeerMessage(contact.getPeer_id());
                            }
                            ChatLogger.log("GreetSettingFragment", "onClick", "清空打招呼消息");
                            // A sync starts once every deletion call has been issued, and then the
                            // success toast is shown.
                            ImChatDataManager.getInstance().startSync();
                            ToastUtils.show(AppContext.getString(R.string.str_clear_greet_success));
                        }
                    });
                    // The dialog is dismissed as soon as the request is issued, without waiting
                    // for the callback.
                    dialog.dismiss();
                }

                @Override
                public void onLeftButtonClick(InkeAlertDialog dialog) {
                    dialog.dismiss();
                }
            });

        } else if (id == R.id.rl_msg_scope) {
            // The scope screen opens with the current greetRange, which is 0 if no config has
            // loaded yet.
            GreetScopeFragment fragment = GreetScopeFragment.newInstance(greetRange);
            fragment.setScopeListener(new GreetScopeFragment.ScopeListener() {
                @Override
                public void clickSetSubValue(int rangeValue) {
                    // The chosen value updates the label and greetRange together, without
                    // reloading the config.
                    showScope(rangeValue);
                    greetRange = rangeValue;
                }
            });

            FragmentTransaction fragmentTransaction = getFragmentManager()
                    .beginTransaction();
            // Adding into R.id.container keeps this fragment underneath. The back-stack entry lets
            // a back press pop the scope screen.
            fragmentTransaction.add(R.id.container, fragment);
            fragmentTransaction.addToBackStack((String) null);
            fragmentTransaction.commit();
        }
    }

    private void showScope(int rangeValue) {
        // Maps scope 1 to the fixed text for everyone, 2 to the str_only_gift string and 3 to the
        // fixed text for off. Any other value, such as the initial 0, leaves the label as it was.
        switch (rangeValue) {
            case 1:
                peopleScopeView.setText("所有人");
                break;
            case 2:
                peopleScopeView.setText(getText(R.string.str_only_gift));
                break;
            case 3:
                peopleScopeView.setText("关闭");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without a network the toggle still shows the new state but nothing is sent. The screen
        // and the server can then differ until the next resume reloads the config.
        if (!Network.isNetworkAvailable(getContext())) {
            ToastUtils.show(getResources().getString(R.string.network_no_avaliable_sixin));
            return;
        }

        // Sends 1 for on and 2 for off. The second argument is 1 in every case.
        configRequest.setRemindSwitch(isChecked ? 1 : 2, 1);
    }

    /**
     * A back key-down finishes the hosting activity and reports the key as consumed. Any other key
     * or action returns false so the caller handles it.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            getActivity().finish();
            return true;
        }

        return false;
    }
}

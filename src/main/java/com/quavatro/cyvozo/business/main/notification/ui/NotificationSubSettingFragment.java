/*
 * Lets the user choose who may trigger one kind of notification: everyone (value 0) or followed
 * users (value 1). newInstance stores the title and current value as arguments. applyArguments
 * reads them on first view creation to set the title, the check marks and the tip text. Each row
 * click updates value, reports it through OnSubValueSelectedListener, and refreshes the checks and
 * the tip.
 */
package com.quavatro.cyvozo.business.main.notification.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.businessspecific.R;

public class NotificationSubSettingFragment extends BaseFragment implements View.OnClickListener{
    private View rootView;
    private GlobalTitleBar titleBar;

    private View everyoneItem;
    private View followingItem;
    private ImageView everyoneCheck;
    private ImageView followingCheck;

    private TextView tipText;
    /**
     * The title appears in the tip sentence as well as in the title bar.
     */
    String title;
    /**
     * 0 means everyone, and any other value is shown as following only.
     */
    int value;
    int setId;

    /**
     * Set by the caller rather than stored in the arguments; when it is null, a choice only
     * updates this screen.
     */
    private OnSubValueSelectedListener listener;

    public interface OnSubValueSelectedListener {
        void clickSetSubValue(int setId, int value);
    }

    public void setListener(OnSubValueSelectedListener listener) {
        this.listener = listener;
    }

    public NotificationSubSettingFragment() {

    }

    /**
     * For example, newInstance(title, 1) opens with the following check shown and the
     * following-only tip.
     */
    public static NotificationSubSettingFragment newInstance(String title, int value) {
        NotificationSubSettingFragment fragment = new NotificationSubSettingFragment();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putInt("value", value);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused on later onCreateView calls, so the arguments are
        // applied only the first time.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.dynamic_notifiy_setsub_fragment_layout, container, false);
            //title
            titleBar = (GlobalTitleBar) rootView.findViewById(R.id.titlebar);
            titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
                @Override
                public void onBack() {
                    getFragmentManager().popBackStack();
                }
            });
            titleBar.setStyle(2);

            everyoneItem = rootView.findViewById(R.id.dynamic_everyone);
            everyoneItem.setOnClickListener(this);

            followingItem = rootView.findViewById(R.id.dynamic_followig);
            followingItem.setOnClickListener(this);

            everyoneCheck = (ImageView) rootView.findViewById(R.id.everyone_check);
            followingCheck = (ImageView) rootView.findViewById(R.id.followig_check);
            tipText = (TextView) rootView.findViewById(R.id.top_text_tip);

            applyArguments();
        }
        return rootView;
    }

    private void applyArguments() {
        if(getArguments() != null) {
            title = getArguments().getString("title");
            setId = getArguments().getInt("setId");
            value = getArguments().getInt("value");
            titleBar.setTitle(title);

            // INVISIBLE rather than GONE keeps the space of the hidden check mark, so the rows do
            // not shift.
            if(value == 0) {
                everyoneCheck.setVisibility(View.VISIBLE);
                followingCheck.setVisibility(View.INVISIBLE);
            } else {
                everyoneCheck.setVisibility(View.INVISIBLE);
                followingCheck.setVisibility(View.VISIBLE);
            }
            updateTipText();
        }
    }

    private void updateTipText() {
        // Called after every change of value so the sentence matches the selected check mark.
        if (value == 0) {
            tipText.setText("你将收到所有人对你动态" + title + "的通知");
        } else {
            tipText.setText("你将只收到你关注的人对你动态" + title + "的通知");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.dynamic_everyone) {
            value = 0;
            if(listener != null) {
                // The listener hears about the choice before the check marks change.
                // NotificationSettingsFragment uses it to update its label and send the change to
                // the server.
                listener.clickSetSubValue(setId, value);
            }
            everyoneCheck.setVisibility(View.VISIBLE);
            followingCheck.setVisibility(View.INVISIBLE);

        } else if (v.getId() == R.id.dynamic_followig) {
            value = 1;
            if(listener != null) {
                listener.clickSetSubValue(setId, value);
            }
            everyoneCheck.setVisibility(View.INVISIBLE);
            followingCheck.setVisibility(View.VISIBLE);
        }
        // Runs for any click that reaches this listener, and only the two rows are registered.
        updateTipText();
    }

}

package com.quavatro.cyvozo.imchat.greetsetting.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.greetsetting.model.GreetSettingRequest;

/**
 * Picks who may greet the user: 1 everyone, 2 gift senders only, 3 nobody. The chosen range is
 * sent to the server; once it is taken the listener hears it and the page closes.
 */
public class GreetScopeFragment extends BaseFragment {

    public interface ScopeListener {
        void clickSetSubValue(int rangeValue);
    }

    private static final String KEY_RANGE = "greet_range";
    private static final String[] LABELS = {"所有人", "仅限礼物打招呼", "关闭"};
    private static final int[] ROW_IDS = {R.id.greet_scope_all, R.id.greet_scope_gift, R.id.greet_scope_off};

    private ScopeListener scopeListener;
    private final GreetSettingRequest request = new GreetSettingRequest();

    public static GreetScopeFragment newInstance(int range) {
        GreetScopeFragment fragment = new GreetScopeFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_RANGE, range);
        fragment.setArguments(args);
        return fragment;
    }

    public void setScopeListener(ScopeListener listener) {
        this.scopeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int current = getArguments() == null ? 0 : getArguments().getInt(KEY_RANGE);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);
        for (int i = 0; i < LABELS.length; i++) {
            final int range = i + 1;
            TextView row = new TextView(inflater.getContext());
            row.setId(ROW_IDS[i]);
            row.setText(range == current ? LABELS[i] + "  ✓" : LABELS[i]);
            row.setTextColor(range == current ? Color.parseColor("#00B4B4") : Color.parseColor("#333333"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> choose(range));
            root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private void choose(int range) {
        request.setReceiveRange(range, () -> onRangeSet(range));
    }

    private void onRangeSet(int range) {
        if (scopeListener != null) {
            scopeListener.clickSetSubValue(range);
        }
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }
}

/*
 * Edits the user's wanted type with a wheel of fixed text options and a label that shows the
 * choice or a prompt. The wheel updates selectedType as it turns, and setUserModel preselects the
 * stored type. save sends the choice through ProfileUpdater, falling back to the first option when
 * nothing is chosen.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.wheel.OnWheelChangedListener;
import com.quavatro.cyvozo.common.widget.wheel.WheelView;

import java.util.Arrays;
import java.util.List;

public class WantTypeEditView extends UserCenterEditBaseView {
    private final Context context;
    private TextView typeText;
    private WheelView wheelView;
    private String selectedType = "";
    private TypeWheelAdapter typeAdapter;
    private List<String> typeOptions;

    public WantTypeEditView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initView() {
        // The layout must be set before super.initView, which looks up the title bar, wheel
        // container and jump view in it.
        setContentView(R.layout.page_user_info_want_type);
        super.initView();
        typeText = (TextView) findViewById(R.id.user_info_edit_page_tv_want_type);
        wheelView = (WheelView) findViewById(R.id.user_info_edit_page_wheel);
        // Fixed-size list. indexOf in setUserModel maps a stored type back to its wheel position.
        typeOptions = Arrays.asList(
                "", "", "",
                "", "",
                "", "",
                ""
        );
        typeAdapter = new TypeWheelAdapter(context, typeOptions);
        wheelView.setViewAdapter(typeAdapter);
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onWheelChanged(wheel, oldValue, newValue);
            }
        });
        typeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheel(v);
            }
        });
    }

    private void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if (typeOptions == null) {
            return;
        }
        // A negative index is ignored; otherwise the label follows the wheel immediately.
        if (newValue >= 0) {
            selectedType = typeOptions.get(newValue);
            updateTypeText();
        }
    }

    private void showWheel(View v) {
        wheelContainer.setVisibility(VISIBLE);
    }

    private void updateTypeText() {
        if (TextUtils.isEmpty(selectedType)) {
            // The escaped text is the prompt shown while no type is chosen.
            typeText.setText("\u600e\u6837\u7684TA\u4f1a\u4ee4\u4f60\u5fc3\u52a8?");
        } else {
            typeText.setText(selectedType);
        }
    }

    @Override
    public void setUserModel(UserModel userModel) {
        super.setUserModel(userModel);
        if (!TextUtils.isEmpty(userModel.want_type)) {
            selectedType = userModel.want_type;
        }
        final int selectPos = typeOptions.indexOf(this.selectedType);
        if (selectPos != -1) {
            wheelView.setCurrentItem(selectPos);
        }
        updateTypeText();
    }

    @Override
    void setUserVisibleHint(boolean isUserVisibleHint) {
        // Reapplies the options whenever the page becomes visible, which also makes the wheel
        // redraw.
        if (isUserVisibleHint) {
            typeAdapter.setItems(typeOptions);
        }
    }

    @Override
    protected void save() {
        final String finalType = TextUtils.isEmpty(selectedType) ? typeOptions.get(0) : selectedType;
        profileUpdater.updateWantType(finalType);
    }
}

/*
 * Builds the greeting summary shown above the greeting list. setData stores a non-empty contact
 * list, then sets a fixed background image, counts greeters by gender, writes a tip sentence with
 * the numbers highlighted and shows up to three sample portraits. A tap on the edit tip opens the
 * profile editor through RouterApi.
 */
package com.quavatro.cyvozo.imchat.greet.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.ralmevia.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatContactEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatUserEntity;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;
import java.util.List;

/**
 * 招呼信息页view
 */
public class IMGreetInfoView extends CustomBaseViewLinear {
    private TextView tipText;
    /**
     * Three portrait slots in layout order, filled from index 0 by setGaussianView.
     */
    private ArrayList<SimpleDraweeView> portraitViews;
    private SimpleDraweeView backgroundView;
    private List<IChatContact> contacts;
    /**
     * Six sample portrait URLs: indices 0 to 2 are used for gender 0 contacts, 3 to 5 for gender
     * 1.
     */
    private ArrayList<String> portraitUrls;

    public IMGreetInfoView(Context context) {
        super(context);
    }

    public IMGreetInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMGreetInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected int getLayoutId() {
        return R.layout.layout_greet_info_view;
    }

    @Override protected void initViews() {
        SimpleDraweeView userPortrait1 = (SimpleDraweeView) findViewById(R.id.user_portrait1);
        SimpleDraweeView userPortrait2 = (SimpleDraweeView) findViewById(R.id.user_portrait2);
        SimpleDraweeView userPortrait3 = (SimpleDraweeView) findViewById(R.id.user_portrait3);
        portraitViews = new ArrayList<>();
        portraitViews.add(userPortrait1);
        portraitViews.add(userPortrait2);
        portraitViews.add(userPortrait3);
        tipText = (TextView) findViewById(R.id.tv_tip1);
        TextView openEdit = (TextView) findViewById(R.id.tv_tip3);
        openEdit.setOnClickListener(this::openEditInfo);
        backgroundView = (SimpleDraweeView) findViewById(R.id.gaussian_bg);
        portraitUrls = new ArrayList<>();
        portraitUrls.add("http://img.example/MTU0MzM5NTI3ODczMCM4MDkjanBn.jpg");
        portraitUrls.add("http://img.example/MTU0MzM5NTI5MDIyMSM5MzMjanBn.jpg");
        portraitUrls.add("http://img.example/MTU0MzM5NTI5ODYwMCM1MjEjanBn.jpg");
        portraitUrls.add("http://img.example/MTU0MzM5NTMwNTU1NyMxMDMjanBn.jpg");
        portraitUrls.add("http://img.example/MTU0MzM5NTMxMjM4NyM0MjkjanBn.jpg");
        portraitUrls.add("http://img.example/MTU0MzM5NTMxOTc4NiM4MSNqcGc=.jpg");
    }

    /**
     * An empty or null list is ignored and the previous contacts and display stay as they were.
     */
    public void setData(List<IChatContact> contacts) {
        if (CollectionUtils.isEmpty(contacts)) return;
        this.contacts = contacts;
        setGaussianView();
    }

    /**
     * Must run after setData, because it reads contacts without a null check.
     */
    public void setGaussianView() {
        UserInfoService userInfoService =
            ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel userModel = userInfoService.getCurrentUser();
        // Defaults to 1 when there is no current user, so the text then counts gender 0 contacts.
        int gender = 1;
        if (userModel != null) gender = userModel.gender;
        // 设置背景
        ImageLoader2.loadImage("http://img.example/MTU0MzM5NTI0OTU2NyM0MyNqcGc=.jpg",
            backgroundView, R.drawable.default_head);
        // totalCount counts every contact, including those with no user entity or a gender other
        // than 0 or 1.
        int totalCount = contacts.size();
        ArrayList<String> portraitList = new ArrayList<>();
        int girlCount = 0;
        int boyCount = 0;
        for (IChatContact contact : contacts) {
            try {
                IMChatUserEntity user = IMChatContactEntity.getChat_user_bean(contact);
                if (user == null) continue;
                if (user.gender == 1) {
                    boyCount++;
                    // Rotates through indices 3 to 5: the first gender 1 contact gets index 4, the
                    // second 5, the third 3.
                    portraitList.add(portraitUrls.get(boyCount % 3 + 3));
                } else if (user.gender == 0) {
                    girlCount++;
                    // Same rotation for gender 0 over indices 1, 2, 0.
                    portraitList.add(portraitUrls.get(girlCount % 3));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (totalCount > 0) {
            // Uses the short sentence when the viewer is gender 1 and no gender 0 contacts were
            // counted, or gender 0 and no gender 1; only the total is highlighted, from index 1.
            if ((gender == 1 && girlCount == 0) || (gender == 0 && boyCount == 0)) {
                String content = "有" + totalCount + "给你打过招呼";
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#01c3cf")), 1,
                    String.valueOf(totalCount).length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tipText.setText(spannableString);
            } else {
                // count is the number of contacts of the other gender, and the suffix names that
                // group.
                int count = boyCount;
                String txt2 = " 个小哥哥很不错哦";
                if (gender == 1) {
                    count = girlCount;
                    txt2 = " 个妹子很不错哦";
                }
                String content =
                    "有 " + totalCount + " 人给你打过招呼，其中 " + count + txt2;
                SpannableString spannableString = new SpannableString(content);
                // 设置高亮字体
                int blueEndIndex = 2 + String.valueOf(totalCount).length();
                spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#01c3cf")), 2, blueEndIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                String endStr = String.valueOf(count);
                int startIndex = content.indexOf(endStr);
                // When count's digits also begin the total, the first match is inside the total:
                // with total 12 and count 1, indexOf returns 2, so the search restarts at index 5
                // and finds the count.
                if (startIndex == 2) {
                    startIndex = content.indexOf(endStr, blueEndIndex + 1);
                }
                int endIndex = startIndex + endStr.length();
                spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#01c3cf")), startIndex, endIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tipText.setText(spannableString);
            }
        }
        // At most three portraits are shown, taken in contact order; slots beyond the list keep
        // their layout visibility.
        int portraitCount = portraitList.size();
        if (portraitCount > 3) portraitCount = 3;
        for (int i = 0; i < portraitCount; i++) {
            portraitViews.get(i).setVisibility(VISIBLE);
            ImageLoader2.loadImage(portraitList.get(i), portraitViews.get(i),
                R.drawable.default_head, 59, 59);
        }
    }

    /**
     * Opens the profile editor with source "greet"; nothing happens if no RouterApi service is
     * registered.
     */
    private void openEditInfo(View view) {
        RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
        if (routerApi != null) {
            routerApi.open(getContext(), "inke://pname=editinfo", "greet");
        }
    }
}

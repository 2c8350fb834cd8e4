/*
 * Shows one seat of the link panel: either an empty placeholder or a bound MicSlotEntity's
 * nickname, value, gender colours, avatar, address label and gift badge. Clicks are forwarded to a
 * ClickLinkUserListener. The seat index comes from the positionLink layout attribute, selects one
 * of eight badge images, and is reported back with position and head clicks. bind chooses between
 * the filled and empty layouts, and setStatus, setLinkValueText and setFlowerState update a bound
 * seat later.
 */
package com.quavatro.cyvozo.business.audio.makefriend.presentation.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MakeFriendLinkUserView extends CustomBaseViewFrameLayout implements View.OnClickListener {

    /**
     * Indexed by linkPosition, so the positionLink attribute must be 0 to 7; any other value
     * throws in initViews.
     */
    private static int[] positionBgs = {R.drawable.make_friend_position_1_bg,
                                        R.drawable.make_friend_position_2_bg,
                                        R.drawable.make_friend_position_3_bg,
                                        R.drawable.make_friend_position_4_bg,
                                        R.drawable.make_friend_position_5_bg,
                                        R.drawable.make_friend_position_6_bg,
                                        R.drawable.make_friend_position_7_bg,
                                        R.drawable.make_friend_position_8_bg};

    private int linkPosition;
    private View emptyView;//未设置连接用户时显示
    private ImageView infoBg;
    private TextView nameText;
    private ImageView heartImage;
    private TextView linkValueText;
    private MakeFriendLinkUserHeadView headView;
    private TextView addressText;
    private ImageView flowerImage;

    /**
     * Null, or holding a null user, when the seat is empty.
     */
    private MicSlotEntity linkUser;
    /**
     * Must be set before the first click, because onClick calls it without a null check.
     */
    private ClickLinkUserListener clickListener;
    private TextView emptyText;
    private View infoLine;
    private View userInfoLayout;

    public void setiClickLinkUserView(ClickLinkUserListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MakeFriendLinkUserView);
        // Defaults to seat 0 when the attribute is absent.
        this.linkPosition = t.getInt(R.styleable.MakeFriendLinkUserView_positionLink, 0);
        t.recycle();
    }

    public MakeFriendLinkUserView(Context mContext) {
        super(mContext);
    }

    public MakeFriendLinkUserView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.make_friend_user_layout;
    }

    @Override
    protected void initViews() {
        this.emptyView = findViewById(R.id.emptyView);
        this.infoBg = findViewById(R.id.makeFriendUserInfoBg);
        this.nameText = findViewById(R.id.name);
        this.heartImage = findViewById(R.id.heartImg);
        this.linkValueText = findViewById(R.id.makeFriendLinkValueText);
        this.headView = findViewById(R.id.makeFriendLinkHeadView);
        this.addressText = findViewById(R.id.userInfoAddress);
        this.flowerImage = findViewById(R.id.make_friend_link_flower);
        this.emptyText = findViewById(R.id.user_layout_empty_text);
        this.userInfoLayout = findViewById(R.id.userinfoLayout);
        this.userInfoLayout.setClickable(true);
        // Uses linkPosition, so it relies on readAttributes having run first; otherwise seat 0's
        // badge shows.
        this.headView.setPositionImage(positionBgs[linkPosition]);
        this.headView.setOnClickListener(this);
        this.userInfoLayout.setOnClickListener(this);
        this.emptyView.setOnClickListener(this);
        this.infoLine = findViewById(R.id.userInfoLine);

    }

    /**
     * Needs a bound linkUser. The new value is written into the entity itself, so a later rebind
     * of the same object shows it.
     */
    public void setLinkValueText(int value) {
        this.linkUser.level = value;
        this.linkValueText.setText(formatValue(this.linkUser.level));

    }

    public void setStatus(boolean isTalk) {
        if(isTalk) {
            // Needs a bound linkUser with a non-null user, whose gender tints the glow.
            this.headView.startBreath(this.linkUser.user.gender);
        }else {
            this.headView.stopBreath();
        }
    }

    public void bind(MicSlotEntity data, String hostAddressText) {
        this.linkUser = data;
        // Both the slot and its user must be present; otherwise the empty layout is shown.
        if(this.linkUser!=null && this.linkUser.user!=null) {

            this.emptyText.setVisibility(GONE);
            this.emptyView.setVisibility(GONE);
            this.infoBg.setVisibility(VISIBLE);
            this.userInfoLayout.setVisibility(VISIBLE);
            this.nameText.setText(data.user.nick);
            if(data.user.gender == 0) {
                this.heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_red);
            }else {
                this.heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
            }

            if(data.user.gender == 0) {
                this.infoLine.setBackgroundColor(0xFFFD4B64);
            }else {
                this.infoLine.setBackgroundColor(0xFF52A1FE);
            }

            this.linkValueText.setText(formatValue(this.linkUser.level));
            this.headView.setImage(data.user.portrait, data.user.gender);
            // A slot position of 1 marks the user as muted.
            this.headView.setMuteState(data.position==1 ? true : false);
            updateAddress(data.friendRandId, hostAddressText);
        }else {
            showEmpty();
        }
    }


    /**
     * Values above 10000 become tens of thousands with one decimal and the 万 suffix, and Locale.US
     * keeps the dot separator. Example: 15000 gives 1.5万 and 99999 gives 10.0万, while exactly
     * 10000 stays 10000.
     */
    private String formatValue(int value) {
        if (value > 10000) {
            double wan = value / 10000.0;
            return String.format(Locale.US, "%.1f", wan) + "万";
        } else {
            return String.valueOf(value);
        }
    }


    private void showEmpty() {
        // Hides the address label too, which bind leaves to updateAddress.
        this.addressText.setVisibility(GONE);
        this.infoBg.setVisibility(GONE);
        this.userInfoLayout.setVisibility(GONE);
        this.headView.hideAll();
        this.emptyText.setVisibility(VISIBLE);
        this.emptyView.setVisibility(VISIBLE);
    }


    /**
     * 0 hides the badge, and 1 and 2 show different images. Any other count leaves the badge as it
     * was.
     */
    public void setFlowerState(int giftCount) {
        switch (giftCount) {
            case 0:
                this.flowerImage.setBackgroundResource(0);
                this.flowerImage.setVisibility(GONE);
                break;
            case 1:
                this.flowerImage.setBackgroundResource(R.drawable.make_friend_link_one);
                this.flowerImage.setVisibility(VISIBLE);
                break;
            case 2:
                this.flowerImage.setBackgroundResource(R.drawable.icon_multi_last);
                this.flowerImage.setVisibility(VISIBLE);
                break;
        }
    }

    public void updateAddress(String friendRandId, String hostAddressText) {
        if(StringUtils.isEmpty(friendRandId) || StringUtils.isEmpty(hostAddressText)) {
            this.addressText.setVisibility(GONE);
        }else {
            // The label changes only when friendRandId equals the host text. When they differ, its
            // current text and visibility stay as they were.
            if(friendRandId.equals(hostAddressText)) {
                hostAddressText = extractCity(hostAddressText);
                if(!StringUtils.isEmpty(hostAddressText)) {
                    this.addressText.setText(hostAddressText);
                    this.addressText.setVisibility(VISIBLE);
                }else {
                    this.addressText.setVisibility(GONE);
                }

            }
        }
    }

    /**
     * Takes the first run of characters in the range 4E00–9FA5 that follows a comma and precedes
     * 市, compiling the pattern on every call. Example: for input shaped province,XY市 with a
     * two-character name, it returns those two characters. A three-character name becomes 同城, and
     * no match returns an empty string.
     */
    public static String extractCity(String input) {
        // 正则表达式模式
        String regex = "(?<=,)([\\u4e00-\\u9fa5]+)(?=市)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);

        String city = "";
        if (matcher.find()) {
            city = matcher.group(1);
        }

        if(city.length()>2) {
            city = "同城";
        }

        return city;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the clicked view's id. The empty placeholder reports the seat index, the
        // info area reports the bound slot, and the avatar reports both.
        int id = v.getId();
        if(id == R.id.emptyView) {
            this.clickListener.onPositionClick(this.linkPosition);
        } else if(id == R.id.userinfoLayout) {
            this.clickListener.onUserClick(this.linkUser);
        }else if(id == R.id.makeFriendLinkHeadView) {
            this.clickListener.onHeadClick(this.linkUser, this.linkPosition);
        }
    }

    public interface ClickLinkUserListener {
        void onPositionClick(int linkPosition);
        void onUserClick(MicSlotEntity data);
        void onHeadClick(MicSlotEntity data, int linkPosition);
    }
}

/*
 * Builds one row for chat room management: it inflates its own layout into itself, shows a title
 * taken from an XML attribute, and renders a user's name and an optional arrow according to a mode
 * also read from XML. setUser stores the position and user before rendering. The click area later
 * hands exactly those stored values to the registered listener, so a click always reflects the
 * latest setUser call.
 */
package com.quavatro.cyvozo.group.chat.view.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.group.chat.bean.ChatRoomManagerBean;

public class ChatManageItemView extends LinearLayout {

    private TextView nameText;
    private ImageView arrowView;
    private String title;
    private View clickView;

    /**
     * Last values passed to setUser; they stay null and 0 until then, and the click callback sends
     * them as they are.
     */
    private ChatRoomManagerBean.ChatRoomManagerUserBean user;
    private int position;
    /**
     * 模式；0展示嘉宾信息 ， 1表示显示作者信息
     */
    private int mode;
    private OnUserClickListener clickListener;

    public interface OnUserClickListener {
        void onUserClick(int position, ChatRoomManagerBean.ChatRoomManagerUserBean user);
    }

    public ChatManageItemView(Context context) {
        this(context, null);
    }

    public ChatManageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatManageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_manage_item, this, true);
        // The one-argument constructor passes null attrs here, and then no XML values apply, so
        // title stays null and mode takes the default below.
        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.ChatManageItemView);
        if (ta != null) {
            title = ta.getString(R.styleable.ChatManageItemView_title);
            // The default -1 matches neither branch in setUser, so a view without user_mode only
            // records the position and user and leaves the name text unchanged.
            mode = ta.getInt(R.styleable.ChatManageItemView_user_mode, -1);
            ta.recycle();
        }
        // Must run after inflation and after title is read, since it looks up the inflated
        // children and writes title into the title view.
        initViews();
    }

    private void initViews() {
        TextView titleView = (TextView)findViewById(R.id.user_title);
        nameText = (TextView)findViewById(R.id.user_name);
        arrowView = (ImageView)findViewById(R.id.arrow);
        clickView = findViewById(R.id.user_click);

        titleView.setText(title);

        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onUserClick(position, user);
                }
            }
        });

    }

    public void setShowArrow(boolean flag) {
        arrowView.setVisibility(flag ? VISIBLE : GONE);
    }

    public void setClickUserListener(OnUserClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setUser(int pos, ChatRoomManagerBean.ChatRoomManagerUserBean user) {
        this.position = pos;
        this.user = user;
        if (this.mode == 0) {  //展示的是嘉宾
            bindUser(pos, user);
        } else if (this.mode == 1) {  //展示的是作者
            settingAuthorUser(user);
        }
    }

    private void bindUser(int pos, final ChatRoomManagerBean.ChatRoomManagerUserBean user) {
        // A user counts as filled only with a positive id; a null user or an id of 0 takes the
        // placeholder branch.
        if (user != null && user.id > 0) {
            nameText.setText(user.nick);
            nameText.setTextColor(Color.parseColor("#05C3CA"));
            setShowArrow(false);
        } else {

            nameText.setText("虚位以待");
            nameText.setTextColor(Color.parseColor("#999999"));
            // The arrow shows only when the logged-in uid equals pos; for example pos 2 with uid 2
            // shows it, and pos 2 with uid 7 hides it.
            boolean flag = ServiceLocator.getInstance().getService(LoginService.class).getUid() == pos ? true : false;
            setShowArrow(flag);

        }
    }

    private void settingAuthorUser(ChatRoomManagerBean.ChatRoomManagerUserBean user) {
        nameText.setText(user.nick);
        nameText.setTextColor(Color.parseColor("#05C3CA"));
        setShowArrow(false);
    }

    public void hideName() {
        // INVISIBLE keeps the name's space in the layout, unlike the GONE used for the arrow.
        nameText.setVisibility(INVISIBLE);
    }

    public void setNameColor(int color) {
        nameText.setTextColor(color);
    }
}

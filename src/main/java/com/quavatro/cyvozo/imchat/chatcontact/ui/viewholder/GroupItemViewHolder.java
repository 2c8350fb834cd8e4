/*
 * Renders one chat group row. The constructor caches the cover, time, content, name, new-message
 * dot and guild label views. bindData shows or hides the dot and label from the entity flags,
 * fills cover, name and time from room_info, and joins the state entries into one multi-colored
 * content line. Click callbacks are left empty.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui.viewholder;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StyledText;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatGroupListEntity;
import com.quavatro.cyvozo.imchat.listener.ContactItemListener;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.List;

/**
 * 聊天群组cell
 */

public class GroupItemViewHolder extends ItemViewHolder<IMChatGroupListEntity> implements ContactItemListener {
    //房间封面
    private SimpleDraweeView avatarView;
    //消息发送时间
    private TextView timeText;
    //最后一条消息
    private TextView contentText;
    //房间名称
    private TextView nickText;
    //是否有新消息
    private View newMsgDot;

    //公会标识
    private View familyLabel;

    public static GroupItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new GroupItemViewHolder(inflater.inflate(R.layout.imchat_group_item, parent, false));
    }


    public GroupItemViewHolder(View itemView) {
        super(itemView);
        avatarView = findView(R.id.common_user_avatar);
        timeText = findView(R.id.location_time_tv);
        contentText = findView(R.id.imchat_content_tv);
        nickText = findView(R.id.imchat_common_nick_tv);
        newMsgDot = findView(R.id.new_msg_ding);
        familyLabel = findView(R.id.label);

    }

    @Override
    public void bindData(IMChatGroupListEntity entity, int position) {
        // A null entity returns before any view is touched, so a recycled row keeps its previous
        // content.
        if (null == entity) {
            return;
        }
        //--------------------是否有新消息-----------------------
        if (entity.isNews()) {
            // Both branches set visibility explicitly, since recycled holders would otherwise
            // carry the dot over from an earlier row.
            newMsgDot.setVisibility(View.VISIBLE);
        } else {
            newMsgDot.setVisibility(View.GONE);
        }

        //--------------------公会标识-----------------------
        if (entity.isFamilyRoom()) {
            // The guild label follows the same explicit show/hide rule as the dot.
            familyLabel.setVisibility(View.VISIBLE);
        } else {
            familyLabel.setVisibility(View.GONE);
        }

        //--------------------房间信息基本信息-----------------------
        bindRoomInfo(entity.room_info);
        //--------------------房间状态信息-----------------------
        bindStateInfo(entity.statement_info);

    }

    /**
     * 绑定房间名称、封面、最后消息时间
     */
    private void bindRoomInfo(IMChatGroupListEntity.RoomInfo roomInfo) {
        // A null room_info skips cover, name and time, leaving whatever those views held before.
        if (null == roomInfo) {
            return;
        }
        // default_head is the placeholder while the cover loads or if it fails.
        ImageLoader2.loadImage(roomInfo.portrait, avatarView, R.drawable.default_head);
        nickText.setText(roomInfo.chat_room_name);
        timeText.setText(roomInfo.last_msg_time);
    }

    /**
     * 绑定房间当前状态，各状态按自身颜色拼接显示
     */
    public void bindStateInfo(List<IMChatGroupListEntity.StateInfo> stateInfos) {
        // An empty or null list clears contentText and returns early.
        if (CollectionUtils.isEmpty(stateInfos)) {
            contentText.setText("");
            return;
        }
        SpannableStringBuilder statesBuider = new SpannableStringBuilder();
        // Each state's text c is appended in list order with its own color and no separator. For
        // example, "Live" in red then " 3 online" in grey gives one line with two colored runs, so
        // any spacing must already be in c.
        for (IMChatGroupListEntity.StateInfo stateInfo : stateInfos) {
            statesBuider.append(StyledText.of(stateInfo.c)
                    .color(stateInfo.getColor())
                    .toSpannable());
        }
        contentText.setText(statesBuider);
    }

    @Override
    public void onItemClick(View v, IMChatCommonEntity iMChatContactEntity, int position, int viewType) {

    }

    @Override
    public boolean onItemLongClick(View v, IMChatCommonEntity iMChatContactEntity, int position, int viewType) {
        return false;
    }

}

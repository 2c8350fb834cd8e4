/*
 * Wraps one grid cell. create inflates the cell layout without attaching it to the parent and
 * builds a holder that finds the GroupChatItemView inside it. bindData forwards each non-null
 * convene entry to that view together with the token.
 */
package com.quavatro.cyvozo.group.chat.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.group.chat.view.ui.GroupChatItemView;
import com.quavatro.cyvozo.legacy.business.api.entity.convene.ListConveneEntity;

public class GroupChatInfoViewHolder extends ItemViewHolder<ListConveneEntity> {


    private GroupChatItemView chatItemView;
    public static ItemViewHolder create(LayoutInflater inflater, ViewGroup parent, String token) {
        View view = inflater.inflate(R.layout.view_holder_group_chat_info, parent, false);
        return new GroupChatInfoViewHolder(view,token);
    }

    private String token;

    /**
     * The token is fixed per holder, so every cell made by one adapter shares the value the
     * adapter was created with.
     */
    public GroupChatInfoViewHolder(View itemView, String token) {
        super(itemView);
        this.token = token;
        chatItemView = itemView.findViewById(R.id.group_chat_item_view);
    }

    @Override
    public void bindData(ListConveneEntity data, int position) {
        if (data==null){
            return;
        }
        chatItemView.setData(data,token);
    }
}

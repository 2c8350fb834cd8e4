/*
 * Adapts a list of chat contacts for a RecyclerView, with optional header views placed before the
 * data rows. Adapter positions count headers first, so each data lookup subtracts headerCount().
 * Every registered observer is wrapped, so change notifications raised with data indices reach it
 * shifted by the header count. getItemViewType maps each entry's contact type, or a match with
 * currentPeerId, to a view type that onCreateBaseViewHolder turns into a holder. setData and
 * addNotification keep the notification entry placed among the chats by update time, using
 * shouldInsertBefore.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevia.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.imchat.adapter.ChatContactViewHolder;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatContactEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.NotificationChatListEntity;
import com.quavatro.cyvozo.imchat.chatcontact.ui.viewholder.ContactItemViewHolder;
import com.quavatro.cyvozo.imchat.chatcontact.ui.viewholder.NotificationViewHolder;
import com.quavatro.cyvozo.imchat.chatcontact.ui.viewholder.RoomCreateViewHolder;
import com.quavatro.cyvozo.imchat.chatcontact.ui.viewholder.SystemNotifyViewHolder;
import com.quavatro.cyvozo.imchat.listener.ContactItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMChatListAdapter extends BaseRecyclerAdapter {
    private ContactItemListener itemClickListener;
    /**
     * Peer whose row gets view type 5 when no contact-type rule matches first; stays 0 until
     * setCurrentPeerId is called.
     */
    private int currentPeerId;
    /**
     * Header views keyed by view type; keys start at 100000, apart from the item view types 5 to
     * 8.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    /**
     * Maps each observer a caller registered to the wrapper actually registered on the base
     * adapter, so unregistering can find it.
     */
    private final Map<RecyclerView.AdapterDataObserver, DataObserverWrapper> observerWrappers = new HashMap<>();
    /**
     * Passed to each contact-type-1 holder through setFromLiveRoom.
     */
    private boolean showAvatar;

    public IMChatListAdapter(Context context, ContactItemListener clickListener,boolean isFromLiveRoom) {
        super(context);
        itemClickListener = clickListener;
        showAvatar = isFromLiveRoom;
    }

    public int headerCount() {
        return headerViews.size();
    }

    public void addHeader(View header) {
        // Keys grow with the count: the first header gets 100000, the second 100001. Wrapper
        // offsets are then raised to the new count so later notifications skip all headers.
        headerViews.put(headerCount() + 100000, header);
        for (DataObserverWrapper wrapper : observerWrappers.values()) {
            wrapper.offset = headerCount();
        }
    }

    private boolean isHeaderPosition(int position) {
        return position < headerCount();
    }

    @Override
    public int getItemCount() {
        // Headers are counted on top of the data rows, e.g. 3 entries plus 1 header gives 4
        // positions.
        return super.getItemCount() + headerViews.size();
    }

    @Override
    public void remove(int position) {
        // position is a data index: registered wrappers add the header offset, so observers see
        // the matching adapter position.
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Header positions return their key; SparseArrayCompat keeps keys sorted, so position 0
        // maps to 100000 and position 1 to 100001.
        if (isHeaderPosition(position)) return headerViews.keyAt(position);
        // Checks run in order, so a contact type of 8, 1 or 100 wins over a currentPeerId match; a
        // null entry or no match falls back to the base type.
        if (getData().get(position - headerCount()) != null) {
            if (8 == ((IMChatCommonEntity) getData().get(position - headerCount())).getContact_type()) {
                return 8;
            } else if (1 == ((IMChatCommonEntity) getData().get(position - headerCount())).getContact_type()) {
                return 6;
            } else if (100 == ((IMChatCommonEntity) getData().get(position - headerCount())).getContact_type()) {
                return 7;
            } else if (currentPeerId == ((IMChatCommonEntity) getData().get(position - headerCount())).getPeer_id()) {
                return 5;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver o) {
        // The offset is set when the observer registers and updated whenever a header is added.
        DataObserverWrapper wrapper = new DataObserverWrapper(o, headerViews.size());
        observerWrappers.put(o, wrapper);
        super.registerAdapterDataObserver(wrapper);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver o) {
        DataObserverWrapper wrapper = observerWrappers.remove(o);
        // Falls back to the given observer when it was not registered through this adapter's
        // wrapper map.
        super.unregisterAdapterDataObserver(wrapper != null ? wrapper : o);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // A view type that is a header key gets a FixedViewHolder whose child view is attached at
        // bind time.
        if (headerViews.get(viewType) != null) {
            if (viewType != 1) {
                LinearLayout layout = new LinearLayout(parent.getContext());
                return new FixedViewHolder(layout);
            } else {
                return ContactItemViewHolder.create(mInflater,parent);
            }
        }

        // Item types come from getItemViewType: 5 current peer, 6 contact type 1, 7 contact type
        // 100, 8 notification; any other type gets a ChatContactViewHolder.
        if (viewType == 5) {
            return RoomCreateViewHolder.create3(mInflater, parent, itemClickListener);
        } else if (viewType == 6) {
            ContactItemViewHolder viewHolder = ContactItemViewHolder.create(mInflater, parent);
            viewHolder.setOnListViewClickListener(itemClickListener);
            viewHolder.setFromLiveRoom(showAvatar);
            return viewHolder;
        } else if (viewType == 7) {
            return SystemNotifyViewHolder.create4(mInflater, parent, itemClickListener);
        } else if (viewType == 8) {
            return NotificationViewHolder.create2(mInflater, parent, itemClickListener);
        } else {
            return ChatContactViewHolder.create(mInflater, parent, itemClickListener);
        }
    }

    /**
     * Headers get their view placed into the fixed container; data rows are bound only when the
     * holder is a ChatContactViewHolder, with the position shifted back by the header count.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            if (holder instanceof ContactItemViewHolder) {
                IChatContact temp = (IChatContact) getData().get(position);
                return;
            }
            // The holder's view type is the header key, which looks up the header view to show.
            FixedViewHolder.from(holder).setChildView(headerViews.get(holder.getItemViewType()));
            return;
        }

        List<IMChatCommonEntity> data = getData();

        // Empty or missing data leaves the holder unbound.
        if (data == null || data.size() == 0 || position - headerCount() < 0) {
            return;
        }

        if (holder instanceof ChatContactViewHolder) {
            IChatContact entity = data.get(position - headerCount());

            if (entity == null) {
                return;
            }
            holder.bindData(entity, position - headerCount());
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the adapter positions themselves, so an id follows its slot rather than its
        // entry.
        return position;
    }

    public void setCurrentPeerId(int userId) {
        currentPeerId = userId;
    }

    public void setOnItemClickListener(ContactItemListener clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * Decides whether the notification goes before this chat: never before a contact of type 1 or
     * before the current peer's entry when it needs to stay on top, otherwise only when the
     * notification is newer, e.g. notification time 150 against chat time 100 gives true, while
     * equal times give false.
     */
    private boolean shouldInsertBefore(IChatContact chat, IChatContact notification) {
        if (chat.getContact_type() == 1) {
            return false;
        } else if (currentPeerId == chat.getPeer_id() && chat instanceof IMChatContactEntity && ((IMChatContactEntity) chat).isNeedTop()) {
            return false;
        } else if (notification.getUpdate_time() > chat.getUpdate_time()) {
            return true;
        }
        return false;
    }

    @Override
    public void setData(List list) {
        // If the current data already holds a notification entry, it is carried into the new list
        // before the first chat it should precede, or at the end. For incoming A (time 200) and B
        // (time 100) with a notification at 150, the check fails at A and passes at B, giving A,
        // notification, B.
        List<IMChatCommonEntity> origin = getData();

        if (!CollectionUtils.isEmpty(origin)) {
            IMChatCommonEntity notifyEntity = null;
            for (IMChatCommonEntity e : origin) {
                if (e instanceof NotificationChatListEntity) {
                    notifyEntity = e;
                    break;
                }
            }

            if (notifyEntity != null) {
                List<IMChatCommonEntity> newData = new ArrayList<>();
                List<IMChatCommonEntity> originData = list;

                for (IMChatCommonEntity e : originData) {
                    // Cleared after placement so the notification is added only once.
                    if (notifyEntity != null) {
                        boolean insert = shouldInsertBefore(e, notifyEntity);

                        if (insert) {
                            newData.add(notifyEntity);
                            notifyEntity = null;
                        }
                    }

                    // add current
                    newData.add(e);
                }

                // not placed yet: append the notification to the end
                if (notifyEntity != null) {
                    newData.add(notifyEntity);
                }

                super.setData(newData);
                notifyDataSetChanged();

                return;
            }
        }

        // With no notification in the current data, the list is taken as given.
        super.setData(list);
        notifyDataSetChanged();
    }

    /**
     * Overridden with an empty body, so calls to it do nothing in this adapter.
     */
    @Override
    public void notifyDataSetChangedWithListener() {
    }

    /**
     * Returns the data index of the first entry with contact type 8, or -1 when none exists or the
     * list is empty.
     */
    private int findNotificationIndex(List<IMChatCommonEntity> origin) {
        if (CollectionUtils.isEmpty(origin)) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < origin.size(); i++) {
            IMChatCommonEntity chat = origin.get(i);
            if (chat.getContact_type() == 8) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Notifications with empty text are ignored. A new one is inserted before the first chat
     * shouldInsertBefore accepts, or appended, with a full refresh; an existing one is replaced at
     * the same index and only that row is refreshed.
     */
    public void addNotification(NotificationChatListEntity notifyEntity) {
        if (TextUtils.isEmpty(notifyEntity.notifyStr)) {
            return;
        }

        List<IMChatCommonEntity> origin = getData();
        int index = findNotificationIndex(origin);

        // not already exists;
        if (index == -1) {
            if (!CollectionUtils.isEmpty(origin)) {
                int i = 0;
                for (IChatContact e : origin) {
                    boolean insert = shouldInsertBefore(e, notifyEntity);
                    if (insert) {
                        insert(notifyEntity, i);
                        notifyDataSetChanged();
                        return;
                    }
                    i++;
                }
            }
            add(notifyEntity);
            notifyDataSetChanged();
        } else {
            origin.remove(index);
            origin.add(index, notifyEntity);
            // index is a data index; the observer wrappers shift it past the headers.
            notifyItemChanged(index);
        }
    }

    /**
     * Forwards each change to the wrapped observer with start positions increased by offset, the
     * header count, so a data index of 2 with one header reaches the observer as 3.
     */
    private class DataObserverWrapper extends RecyclerView.AdapterDataObserver {
        RecyclerView.AdapterDataObserver wrapped;
        int offset;

        DataObserverWrapper(RecyclerView.AdapterDataObserver wrapped, int offset) {
            this.wrapped = wrapped;
            this.offset = offset;
        }

        @Override
        public void onChanged() {
            wrapped.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapped.onItemRangeChanged(positionStart + offset, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapped.onItemRangeChanged(positionStart + offset, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapped.onItemRangeInserted(positionStart + offset, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapped.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapped.onItemRangeRemoved(positionStart + offset, itemCount);
        }
    }

    /**
     * Holds a header view inside a full-width, wrap-height LinearLayout; it binds no data.
     */
    public static class FixedViewHolder extends ItemViewHolder<IChatContact> {
        private final LinearLayout container;

        private FixedViewHolder(LinearLayout itemView) {
            super(itemView);
            container = itemView;
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Throws AssertionError for any other holder type.
         */
        static FixedViewHolder from(RecyclerView.ViewHolder h) {
            if (h instanceof FixedViewHolder) {
                return (FixedViewHolder) h;
            }
            throw new AssertionError("Impossible fixed view holder type.");
        }

        void setChildView(View view) {
            // The old child is removed and the header view detached from any previous parent,
            // because Android does not allow adding a view that already has a parent.
            container.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }

        @Override
        public void bindData(IChatContact data, int position) {

        }
    }
}

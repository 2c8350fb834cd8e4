package com.quavatro.cyvozo.business.main.notification.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.main.notification.entity.DynamicNotifyDaoModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.imchat.utils.NullUtils;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import java.util.List;

/**
 * Adapter for feed notifications. View types are 0 like, 1 comment, 2 reply, 5 comment like and 6
 * mention. The same codes are passed to OnNotifyClickListener as the click type.
 */
public class NotificationListAdapter extends BaseRecyclerAdapter {
    private NotificationListAdapter.OnNotifyClickListener itemClickListener;
    private NotificationListAdapter.OnNotifyDeleteListener deleteListener;

    public NotificationListAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0, 1, 2, 5 or 6 falls back to a like item, including the -1 that
        // getItemViewType returns for unknown notify types.
        switch (viewType) {
            case 0:
                return new NotificationListAdapter.LikeViewHolder(this.mInflater.inflate(R.layout.dynamic_like_item, parent, false));
            case 1:
                return new NotificationListAdapter.CommentViewHolder(this.mInflater.inflate(R.layout.dynamic_comment_item, parent, false));
            case 2:
                return new NotificationListAdapter.ReplyViewHolder(this.mInflater.inflate(R.layout.dynamic_reply_comment_item, parent, false));
            default:
                switch (viewType) {
                    case 5:
                        // Comment likes reuse the like layout, because CommentLikeViewHolder
                        // extends LikeViewHolder and needs the same views, such as msg_num.
                        return new NotificationListAdapter.CommentLikeViewHolder(this.mInflater.inflate(R.layout.dynamic_like_item, parent, false));
                    case 6:
                        // Mentions reuse the reply layout, which provides the tv_chat_content view
                        // that AtViewHolder reads.
                        return new NotificationListAdapter.AtViewHolder(this.mInflater.inflate(R.layout.dynamic_reply_comment_item, parent, false));
                    default:
                        return new NotificationListAdapter.LikeViewHolder(this.mInflater.inflate(R.layout.dynamic_like_item, parent, false));
                }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created here is an ItemViewHolder, so this cast holds as long as
        // onCreateBaseViewHolder only returns those types.
        this.bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        List<DynamicNotifyDaoModel> data = this.getData();
        // Positions past the end of the list and empty or null data are skipped, which leaves the
        // holder with its previous contents rather than throwing.
        if (data != null && data.size() != 0 && position <= data.size() - 1) {
            DynamicNotifyDaoModel notifyModel = data.get(position);
            if (notifyModel == null) {
                return;
            }

            holder.bindData(notifyModel, position);
        }
    }

    public void setOnItemClickListener(NotificationListAdapter.OnNotifyClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDeleteListener(NotificationListAdapter.OnNotifyDeleteListener listener) {
        this.deleteListener = listener;
    }

    // Unknown notify types map to -1, which onCreateBaseViewHolder shows as a like item.
    @Override
    public int getItemViewType(int position) {
        // Starts as an empty string so that the equals checks below never run on null when there
        // is no data or the model is null. A null getNotify_type() would still throw.
        String type = "";
        if (this.getData() != null) {
            // Unlike bindItem, this has no bounds check, so the position must lie within
            // getData().
            DynamicNotifyDaoModel notifyModel = (DynamicNotifyDaoModel) this.getData().get(position);
            if (notifyModel != null) {
                type = notifyModel.getNotify_type();
            }
        }

        if (type.equals("like")) {
            return 0;
        } else if (type.equals("comment")) {
            return 1;
        } else if (type.equals("reply_comment")) {
            return 2;
        } else if (type.equals("comment_like")) {
            return 5;
        } else {
            return type.equals("feed_at") ? 6 : -1;
        }
    }

    class AtViewHolder extends NotificationListAdapter.BaseDynamicViewHolder {
        private TextView chatContentView = (TextView) this.findView(R.id.tv_chat_content);

        public AtViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final DynamicNotifyDaoModel model, final int position) {
            super.bindData(model, position);
            this.chatContentView.setText(model.getLast_text());
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotificationListAdapter.this.itemClickListener != null) {
                        // Mentions pass type 6 and needMarkRead false. The fragment routes to the
                        // feed detail without a comment id.
                        NotificationListAdapter.this.itemClickListener.onItemClick(NotificationListAdapter.AtViewHolder.this.itemView, NotificationListAdapter.AtViewHolder.this.data, 6, false);
                    }
                }
            });
        }
    }

    class ReplyViewHolder extends NotificationListAdapter.BaseDynamicViewHolder {
        private TextView chatContentView = (TextView) this.findView(R.id.tv_chat_content);

        public ReplyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final DynamicNotifyDaoModel model, final int position) {
            super.bindData(model, position);
            if (model.getTotal_count() > 1) {
                // The title shows a count only when more than one user replied, for example a
                // total of 3 gives "等3人回复了你".
                this.titleView.setText("等" + model.getTotal_count() + "人回复了你");
            } else {
                this.titleView.setText("回复了你");
            }

            this.chatContentView.setText("回复了你的评论:" + model.getLast_text());
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotificationListAdapter.this.itemClickListener != null) {
                        // Replies pass type 2 and needMarkRead true. The fragment opens the detail
                        // page with the comment id.
                        NotificationListAdapter.this.itemClickListener.onItemClick(NotificationListAdapter.ReplyViewHolder.this.itemView, NotificationListAdapter.ReplyViewHolder.this.data, 2, true);
                    }
                }
            });
        }
    }

    class CommentViewHolder extends NotificationListAdapter.BaseDynamicViewHolder {
        private TextView contentView = (TextView) this.findView(R.id.tv_chat_content);
        protected TextView unreadCountView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.unreadCountView = (TextView) itemView.findViewById(R.id.msg_num);
        }

        @Override
        public void bindData(final DynamicNotifyDaoModel model, final int position) {
            super.bindData(model, position);
            if (model.getTotal_count() > 1) {
                this.titleView.setText("等" + model.getTotal_count() + "人评论了你");
            } else {
                this.titleView.setText("评论了你");
            }

            // Unread is total minus read. Above 99 it shows the sixin_unread string instead of a
            // number. At zero or below it is INVISIBLE rather than GONE, so the row layout keeps
            // its space.
            int unread = model.getTotal_count() - model.getRead_count();
            if (unread > 0) {
                if (unread > 99) {
                    this.unreadCountView.setText(R.string.sixin_unread);
                    this.unreadCountView.setVisibility(View.VISIBLE);
                } else {
                    this.unreadCountView.setText(String.valueOf(unread));
                    this.unreadCountView.setVisibility(View.VISIBLE);
                }
            } else {
                // The count must be hidden explicitly here, because recycled holders can still
                // show a count from an earlier row.
                this.unreadCountView.setVisibility(View.INVISIBLE);
            }

            this.contentView.setText(model.getLast_text());
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotificationListAdapter.this.itemClickListener != null) {
                        NotificationListAdapter.this.itemClickListener.onItemClick(NotificationListAdapter.CommentViewHolder.this.itemView, NotificationListAdapter.CommentViewHolder.this.data, 1, true);
                    }
                }
            });
        }
    }

    class LikeViewHolder extends NotificationListAdapter.BaseDynamicViewHolder {
        protected TextView unreadView;

        public LikeViewHolder(View itemView) {
            super(itemView);
            this.unreadView = (TextView) itemView.findViewById(R.id.msg_num);
        }

        @Override
        public void bindData(final DynamicNotifyDaoModel model, final int position) {
            super.bindData(model, position);
            if (model.getTotal_count() > 1) {
                this.titleView.setText("等" + model.getTotal_count() + "人赞了你");
            } else {
                this.titleView.setText("赞了你");
            }

            // Same unread rule as CommentViewHolder: 100 or more shows sixin_unread, and 0 or less
            // hides the view.
            int unread = model.getTotal_count() - model.getRead_count();
            if (unread > 0) {
                if (unread > 99) {
                    this.unreadView.setText(R.string.sixin_unread);
                    this.unreadView.setVisibility(View.VISIBLE);
                } else {
                    this.unreadView.setText(String.valueOf(unread));
                    this.unreadView.setVisibility(View.VISIBLE);
                }
            } else {
                this.unreadView.setVisibility(View.INVISIBLE);
            }

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotificationListAdapter.this.itemClickListener != null) {
                        // A click on the row sends type 0, which opens the feed's like list. The cover
                        // and text below send type 1, which opens the detail route through the
                        // comment branch.
                        NotificationListAdapter.this.itemClickListener.onItemClick(NotificationListAdapter.LikeViewHolder.this.itemView, NotificationListAdapter.LikeViewHolder.this.data, 0, false);
                    }
                }
            });
            this.feedCoverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotificationListAdapter.this.itemClickListener != null) {
                        NotificationListAdapter.this.itemClickListener.onItemClick(NotificationListAdapter.LikeViewHolder.this.itemView, NotificationListAdapter.LikeViewHolder.this.data, 1, false);
                    }
                }
            });
            this.feedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotificationListAdapter.this.itemClickListener != null) {
                        NotificationListAdapter.this.itemClickListener.onItemClick(NotificationListAdapter.LikeViewHolder.this.itemView, NotificationListAdapter.LikeViewHolder.this.data, 1, false);
                    }
                }
            });
        }
    }

    /**
     * Extends LikeViewHolder to reuse unreadView. super.bindData first installs the like
     * listeners, and this method then overwrites them with type 5 and needMarkRead true.
     */
    class CommentLikeViewHolder extends NotificationListAdapter.LikeViewHolder {
        public CommentLikeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final DynamicNotifyDaoModel model, final int position) {
            super.bindData(model, position);
            // Repeats the title and unread logic already run by LikeViewHolder.bindData, so the
            // result is the same. Only the listeners below differ.
            if (model.getTotal_count() > 1) {
                this.titleView.setText("等" + model.getTotal_count() + "人赞了你");
            } else {
                this.titleView.setText("赞了你");
            }

            int unread = model.getTotal_count() - model.getRead_count();
            if (unread > 0) {
                if (unread > 99) {
                    this.unreadView.setText(R.string.sixin_unread);
                    this.unreadView.setVisibility(View.VISIBLE);
                } else {
                    this.unreadView.setText(String.valueOf(unread));
                    this.unreadView.setVisibility(View.VISIBLE);
                }
            } else {
                this.unreadView.setVisibility(View.INVISIBLE);
            }

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotificationListAdapter.this.itemClickListener != null) {
                        NotificationListAdapter.this.itemClickListener.onItemClick(NotificationListAdapter.CommentLikeViewHolder.this.itemView, NotificationListAdapter.CommentLikeViewHolder.this.data, 5, true);
                    }
                }
            });
            this.feedCoverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotificationListAdapter.this.itemClickListener != null) {
                        NotificationListAdapter.this.itemClickListener.onItemClick(NotificationListAdapter.CommentLikeViewHolder.this.itemView, NotificationListAdapter.CommentLikeViewHolder.this.data, 5, true);
                    }
                }
            });
            this.feedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotificationListAdapter.this.itemClickListener != null) {
                        NotificationListAdapter.this.itemClickListener.onItemClick(NotificationListAdapter.CommentLikeViewHolder.this.itemView, NotificationListAdapter.CommentLikeViewHolder.this.data, 5, true);
                    }
                }
            });
        }
    }

    /**
     * Shared binding for all notification rows: time, portrait, feed preview, name, profile click
     * and long-press delete. Subclasses must call super.bindData first, because it sets data,
     * which their click handlers read.
     */
    public class BaseDynamicViewHolder extends ItemViewHolder<DynamicNotifyDaoModel> {
        protected DynamicNotifyDaoModel data;
        protected SimpleDraweeView portraitView;
        protected SimpleDraweeView feedCoverView;
        protected TextView nameView;
        protected TextView timeView;
        protected TextView titleView;
        protected TextView feedTextView;
        protected ImageView feedTypeTag;
        protected View deadlineView;

        public BaseDynamicViewHolder(View itemView) {
            super(itemView);
            this.portraitView = (SimpleDraweeView) itemView.findViewById(R.id.user_portrait);
            this.feedCoverView = (SimpleDraweeView) itemView.findViewById(R.id.feed_portrait);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_username);
            this.timeView = (TextView) itemView.findViewById(R.id.time);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.feedTextView = (TextView) itemView.findViewById(R.id.feed_text);
            this.feedTypeTag = (ImageView) itemView.findViewById(R.id.feed_type_tag);
            this.deadlineView = itemView.findViewById(R.id.deadline);
        }

        @Override
        public void bindData(final DynamicNotifyDaoModel model, final int position) {
            // A null model returns before data is set, so click handlers would see the previous
            // model or null.
            if (model == null) {
                return;
            }
            this.data = model;
            this.timeView.setText(DateTimeUtils.formatMessageTimeShort(System.currentTimeMillis(), model.getUpdate_time()));
            ImageLoader2.loadImage(model.getLast_user_portrait(), this.portraitView, R.drawable.default_head, 40, 40);
            // Feed preview: text, image, video, gif or audio
            switch (model.getFeed_type()) {
                case 1:
                    this.feedTextView.setVisibility(View.VISIBLE);
                    this.feedCoverView.setVisibility(View.GONE);
                    this.feedTextView.setText(model.getFeed_text());
                    this.feedTypeTag.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                    ImageLoader2.loadImage(model.getFeed_cover(), this.feedCoverView, R.drawable.default_head, 64, 64);
                    this.feedTextView.setVisibility(View.GONE);
                    this.feedCoverView.setVisibility(View.VISIBLE);
                    this.feedTypeTag.setBackgroundResource(R.drawable.dynamic_type_image);
                    this.feedTypeTag.setVisibility(View.VISIBLE);
                    break;
                case 4:
                case 5:
                    ImageLoader2.loadImage(model.getFeed_cover(), this.feedCoverView, R.drawable.default_head, 64, 64);
                    this.feedTextView.setVisibility(View.GONE);
                    this.feedCoverView.setVisibility(View.VISIBLE);
                    this.feedTypeTag.setBackgroundResource(R.drawable.dynamic_type_video);
                    this.feedTypeTag.setVisibility(View.VISIBLE);
                    break;
                default:
                    switch (model.getFeed_type()) {
                        case 16:
                        case 17:
                            ImageLoader2.loadImage(model.getFeed_cover(), this.feedCoverView, R.drawable.default_head, 64, 64);
                            this.feedTextView.setVisibility(View.GONE);
                            this.feedCoverView.setVisibility(View.VISIBLE);
                            this.feedTypeTag.setBackgroundResource(R.drawable.dynamic_type_gif);
                            this.feedTypeTag.setVisibility(View.VISIBLE);
                            break;
                        default:
                            switch (model.getFeed_type()) {
                                case 32:
                                case 33:
                                    // Audio uses a static background and icon and does not load a
                                    // cover image.
                                    this.feedCoverView.setBackgroundResource(R.drawable.dynamic_type_video_bg);
                                    this.feedCoverView.setImageResource(R.drawable.dynamic_type_audio);
                                    this.feedTextView.setVisibility(View.GONE);
                                    this.feedTypeTag.setVisibility(View.GONE);
                                    this.feedCoverView.setVisibility(View.VISIBLE);
                            }
                    }
            }

            this.nameView.setText(model.getLast_user_nick());
            this.portraitView.setOnClickListener((v) -> {
                this.openUserProfile(v);
            });
            this.itemView.setOnLongClickListener((v) -> {
                return this.onItemLongClick(position, model, v);
            });
        }

        private void openUserProfile(View v) {
            // The user id is narrowed to int, so ids beyond the int range would wrap.
            DMGT.gotoOtherUserHome(this.getContext(), (int) this.data.getLast_user_id());
        }

        private boolean onItemLongClick(final int position, final DynamicNotifyDaoModel model, View v) {
            if (!NullUtils.isNull(NotificationListAdapter.this.deleteListener)) {
                NotificationListAdapter.this.deleteListener.onDelete(position, model);
            }

            // Returning false leaves the long press unconsumed, so it can still reach other
            // handlers.
            return false;
        }
    }

    public interface OnNotifyDeleteListener {
        void onDelete(int position, DynamicNotifyDaoModel model);
    }

    public interface OnNotifyClickListener {
        void onItemClick(View view, DynamicNotifyDaoModel model, int type, boolean needMarkRead);
    }
}

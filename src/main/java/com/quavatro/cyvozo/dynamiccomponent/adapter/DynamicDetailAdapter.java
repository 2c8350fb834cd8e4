/*
 * Feeds the detail screen of a dynamic post, building four row types: a supplied empty view, a
 * comment-count title, comment rows and a block of users who liked the post. Comment holders get
 * the post author's id and a CommentActionListener when they are created, so setAuthor has to run
 * before the list makes its comment rows. Comment taps, long presses and like toggles are passed
 * to that listener, while avatar and name taps open user home pages through UserNavigator. The
 * static highlightCommentId lets another screen mark one comment; the first comment row bound with
 * that id plays a fading highlight and clears the field.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.activity.DynamicLikeDetailActivity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicCommentEntity;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.utils.DynamicBinder;
import com.quavatro.cyvozo.dynamiccomponent.view.show.ClickTextView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedInfoLike;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

@SuppressLint("SetTextI18n")
public class DynamicDetailAdapter extends InkeBaseRecyclerAdapter {
    /**
     * Used as the item view for type 1 rows; a holder is built around this single view instead of
     * inflating a layout.
     */
    private View emptyView;
    private int authorId;
    private CommentActionListener actionListener;
    /**
     * Static, so it is shared by every adapter instance; CommentViewHolder resets it to null after
     * using it, so a highlight plays at most once for each value set.
     */
    public static String highlightCommentId;

    public DynamicDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder vh = null;
        // 1 is the empty view, 2 the title, 3 a comment and 4 the like block; the item type
        // decides which holder is built.
        switch (viewType) {
            case 1:
                vh = new EmptyViewHolder(emptyView);
                break;
            case 2:
                View titleView = mInflater.inflate(R.layout.component_dynamic_detail_title, parent, false);
                vh = new TitleViewHolder(titleView);
                break;
            case 3:
                View v = mInflater.inflate(R.layout.component_dynamic_detail_comment_user, parent, false);
                CommentViewHolder holder = new CommentViewHolder(v);
                // The author id and listener are copied into the holder at creation, so calling
                // setAuthor later does not update holders that already exist.
                holder.setOwnerAndListener(authorId, actionListener);
                vh = holder;
                break;
            case 4:
                View likeView = mInflater.inflate(R.layout.component_dynamic_detail_like, parent, false);
                vh = new LikeViewHolder(likeView);
                break;
        }
        return vh;
    }

    /**
     * Sets the post author and listener for comment holders made from now on; it has to come
     * before the list creates its comment rows.
     */
    public void setAuthor(int uid, CommentActionListener listener) {
        this.authorId = uid;
        this.actionListener = listener;
    }

    public static class EmptyViewHolder extends ItemViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void bindData(Object data, int position) {

        }

    }

    public static class TitleViewHolder extends ItemViewHolder {
        private TextView titleView;
        private String allCommentText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.title);
            allCommentText = getContext().getString(R.string.dynamic_detail_allcomment);
        }

        @Override
        public void bindData(Object data, int position) {
            // The bound data has to be an Integer comment count; 3 shows the title text followed
            // by (3), and 0 shows the title text alone.
            Integer commentsCount = (Integer) data;
            if (commentsCount != 0) {
                titleView.setText(allCommentText + "(" + String.valueOf(commentsCount) + ")");
            } else {
                titleView.setText(allCommentText);
            }
        }

    }

    /**
     * Binds one comment and handles its clicks. userId and replyUserId hold the commenter and the
     * replied-to user for the navigation taps, and ownerId is the post author, used for badges and
     * long-press rights.
     */
    public static class CommentViewHolder extends ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private SimpleDraweeView avatarView;
        private TextView nameView, dateView, replyTextView;
        private ImageView genderView;
        private ClickTextView contentView;
        private View selectBackground;
        private AlphaAnimation likeAnimation;

        private int userId = 0;
        private int replyUserId = 0;
        private int ownerId;
        private CommentActionListener actionListener;
        private DynamicCommentEntity entity;
        private int position;
        private ImageView authorBadgeView;
        private LinearLayout likeLayout;
        private RelativeLayout replyInfoLayout;
        private TextView replyNameView;
        private ImageView likeIconView;
        private TextView likeCountView;
        private ImageView replyAuthorBadgeView;

        public CommentViewHolder(View itemView) {
            super(itemView);

            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.simple_drawee_view_portrait);
            nameView = (TextView) itemView.findViewById(R.id.text_view_user_name);
            genderView = (ImageView) itemView.findViewById(R.id.image_view_gender);
            dateView = (TextView) itemView.findViewById(R.id.text_view_date);
            contentView = (ClickTextView) itemView.findViewById(R.id.text_view_comment_content);
            selectBackground = itemView.findViewById(R.id.commentSelectBg);
            authorBadgeView = (ImageView) itemView.findViewById(R.id.image_view_author);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.comment_like_layout);
            likeIconView = (ImageView) itemView.findViewById(R.id.comment_like_imv);
            likeCountView = (TextView) itemView.findViewById(R.id.comment_like_count_tv);
            replyInfoLayout = (RelativeLayout) itemView.findViewById(R.id.reply_info_contain);
            replyNameView = (TextView) itemView.findViewById(R.id.text_view_reply_name);
            replyTextView = (TextView) itemView.findViewById(R.id.text_view_reply_text);
            replyAuthorBadgeView = (ImageView) itemView.findViewById(R.id.image_sub_author);
            replyNameView.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            // A long press on the row and plain taps on the row, avatar, name, reply name and like
            // area all go to this holder's handlers, which tell them apart by view id.
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            likeLayout.setOnClickListener(this);
        }

        @Override
        public void bindData(Object data, int position) {
            this.position = position;
            entity = (DynamicCommentEntity) data;

            UserModel userModel = entity.comment_user;
            userId = userModel.id;
            // Matches the comment id against the shared highlight id; because the field is cleared
            // on a match, only the first row bound with that id animates.
            if(highlightCommentId != null && highlightCommentId.equals(entity.comment_id)) {
                //全局变量就置为空，这个高亮逻辑只要被使用就置Null;
                highlightCommentId = null;
                // Fades from fully opaque to transparent; the listener shows the highlight
                // background at the start and hides it again at the end, so it is visible only for
                // the animation.
                likeAnimation = new AlphaAnimation(1.0f, 0.0f);
                likeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        selectBackground.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        selectBackground.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The highlight lasts 2 * 1000 = 2000 milliseconds.
                likeAnimation.setDuration(2 * 1000);
                selectBackground.setAnimation(likeAnimation);
                selectBackground.startAnimation(likeAnimation);
            }
            HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
            final String url = hostResolver.resolveInRange(userModel.portrait, 100, 100);
            ImageLoader2.loadImage(avatarView, url, ImageRequest.CacheChoice.SMALL);

            nameView.setText(userModel.nick);
            DynamicBinder.setGenderIcon(genderView, userModel.gender);

            // A create_at of 0 shows a fixed text instead of a formatted time; any other value is
            // multiplied by 1000 before it is formatted.
            if (entity.create_at == 0) {
                dateView.setText("刚刚");
            } else {
                dateView.setText(AppUtils2.formatTimeAgo(entity.create_at * 1000));
            }

            contentView.setDetailReplyText(entity);

            // The author badge is shown only when the commenter is the post author set through
            // setOwnerAndListener.
            if (entity.comment_user.id == ownerId) {
                authorBadgeView.setVisibility(View.VISIBLE);
            } else {
                authorBadgeView.setVisibility(View.GONE);
            }
            updateLikeState(entity);

            // The reply block is filled only when reply_info exists. Otherwise the layout is
            // hidden so a recycled holder shows no earlier reply.
            if (entity.content != null && entity.content.reply_info != null) {
                DynamicCommentEntity.ReplyInfo replyInfo = entity.content.reply_info;
                // If either the reply text or the reply nickname is empty, the reply block is
                // hidden even though reply_info exists.
                if (TextUtils.isEmpty(replyInfo.text) || TextUtils.isEmpty(replyInfo.nick)) {
                    replyInfoLayout.setVisibility(View.GONE);
                } else {
                    replyUserId = replyInfo.uid;
                    replyInfoLayout.setVisibility(View.VISIBLE);
                    replyNameView.setText("@" + replyInfo.nick);
                    replyTextView.setText(replyInfo.text);
                    // The reply badge marks a reply aimed at the post author, using the same
                    // ownerId check as the commenter badge.
                    if (entity.content.reply_info.uid == ownerId) {
                        replyAuthorBadgeView.setVisibility(View.VISIBLE);
                    } else {
                        replyAuthorBadgeView.setVisibility(View.GONE);
                    }
                }
            } else {
                replyInfoLayout.setVisibility(View.GONE);
            }
        }

        /**
         * A null entity hides the whole like area; otherwise the icon and count are drawn from
         * is_like and like_num.
         */
        public void updateLikeState(DynamicCommentEntity entity) {
            if (entity == null) {
                likeLayout.setVisibility(View.GONE);
                return;
            }
            DynamicBinder.setLikeState(getContext(), likeIconView, likeCountView, entity.is_like, entity.like_num);
        }

        public void setOwnerAndListener(int userId, CommentActionListener actionListener) {
            this.ownerId = userId;
            this.actionListener = actionListener;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Avatar and name taps open the commenter's home page; the two boolean flags and the
            // "1" string are passed through unchanged.
            if (id == R.id.simple_drawee_view_portrait || id == R.id.text_view_user_name) {
                ServiceLocator.getInstance().getService(UserNavigator.class)
                        .openOtherHomeWithEnter(getContext(), userId, "", "1", false, false);
            } else if (id == R.id.text_view_comment_content || id == itemView.getId()) {
                if (actionListener == null) {
                    return;
                }
                LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
                int loginUserId = loginService.getUid();
                if (userId == loginUserId) {
                    //自己发的先不能操作
                    return;
                }
                actionListener.onLikeToggled(position, true);
            } else if (id == R.id.comment_like_layout) {
                // A tap on the like area flips the like state locally and reports it through
                // toggleLike.
                toggleLike();
            } else if (id == R.id.text_view_reply_name) {
                // Opens the home page of the user whose reply is quoted, using the uid stored when
                // the reply block was last filled.
                ServiceLocator.getInstance().getService(UserNavigator.class)
                        .openOtherHomeWithEnter(getContext(), replyUserId, "", "1", false, false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (actionListener == null) {
                return false;
            }
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            int loginUserId = loginService.getUid();
            // A long press counts only when the logged-in user wrote the comment or owns the post;
            // then the listener gets false and the press is consumed by returning true.
            if (userId == loginUserId || ownerId == loginUserId) {
                actionListener.onLikeToggled(position, false);
                return true;
            }
            return false;
        }

        private void toggleLike() {
            // A comment without content hides its like area and changes nothing.
            if (entity.content == null) {
                likeLayout.setVisibility(View.GONE);
                return;
            }
            // Example: is_like 0 with like_num 5 becomes 1 with 6, and a second tap gives back 0
            // with 5; any other is_like value is left unchanged but is still redrawn and reported.
            if (entity.is_like == 0) {
                entity.is_like = 1;
                entity.like_num += 1;
            } else if (entity.is_like == 1) {
                entity.is_like = 0;
                entity.like_num -= 1;
            }
            DynamicBinder.setLikeState(getContext(), likeIconView, likeCountView, entity.is_like, entity.like_num);
            // The entity is changed in place, so the adapter's data keeps the new state; the
            // listener gets the comment id, the new flag and the commenter's id.
            actionListener.onLikeChanged(entity.comment_id, entity.is_like, entity.comment_user.id);
        }
    }

    /**
     * Shows how many people liked the post and up to six of their avatars; tapping the count or
     * the back view opens the full like list.
     */
    public static class LikeViewHolder extends ItemViewHolder implements View.OnClickListener {
        private DynamicMessageEntity message;
        private TextView likeCountView;
        private ImageView backButton;
        private LinearLayout likedContainer;
        private RelativeLayout container;

        public LikeViewHolder(View itemView) {
            super(itemView);
            likeCountView = (TextView) findView(R.id.tv_like_num);
            backButton = (ImageView) findView(R.id.back);
            likeCountView.setOnClickListener(this);
            backButton.setOnClickListener(this);
            likedContainer = (LinearLayout) findView(R.id.liked_container);
            container = (RelativeLayout) findView(R.id.contain);
        }

        @Override
        public void bindData(Object data, int position) {
            this.message = (DynamicMessageEntity) data;
            // An empty or null like list hides the whole block and stops, so the count and avatars
            // are set only when there is at least one like.
            if (CollectionUtils.isEmpty(message.like_list)) {
                container.setVisibility(View.GONE);
                return;
            } else {
                container.setVisibility(View.VISIBLE);
            }
            // The count comes from like_num, not from the list size, followed by a fixed suffix.
            likeCountView.setText(message.like_num + "人点赞");
            if(message.like_list == null){
                return;
            }
            // All six avatar slots are hidden first, so slots used by an earlier bind do not stay
            // visible.
            for (int i = 0; i < 6; i++) {
                likedContainer.getChildAt(i).setVisibility(View.GONE);
            }
            // With 10 likers only the first six are shown; with 4, slots 0 to 3 are filled and
            // slots 4 and 5 stay hidden.
            if (message.like_list.size() > 6) {
                for (int i = 0; i < 6; i++) {
                    likedContainer.getChildAt(i).setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(message.like_list.get(i).portrait, (SimpleDraweeView) likedContainer.getChildAt(i), R.drawable.default_head, 24, 24);
                }
            } else {
                for (int i = 0; i < message.like_list.size(); i++) {
                    likedContainer.getChildAt(i).setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(message.like_list.get(i).portrait, (SimpleDraweeView) likedContainer.getChildAt(i), R.drawable.default_head, 24, 24);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Both clickable views open the like detail for this feed and record a tracking event
            // with the same feed id.
            openLikeDetail(getContext(), message.feed_id);
            TrackFeedInfoLike trackFeedInfoLike = new TrackFeedInfoLike();
            trackFeedInfoLike.feed_id = message.feed_id;
            EventTracker.track(trackFeedInfoLike);
        }
    }

    /**
     * Puts the feed id in the intent under the key feed_id, which is the key the like detail
     * screen reads.
     */
    private static void openLikeDetail(Context context, String feedId) {
        Intent intent = new Intent(context, DynamicLikeDetailActivity.class);
        intent.putExtra("feed_id", feedId);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * onLikeToggled gets the row position, with true from a tap and false from a long press;
     * onLikeChanged gets the comment id, the new like flag and the commenter's id.
     */
    public interface CommentActionListener {
        void onLikeToggled(int position, boolean isCopy);
        void onLikeChanged(String feedId, int isLike, int authorId);
    }
}

/*
 * Binds each social-circle card for one user into a recycler row and turns a tap on the card into
 * navigation plus a click event. The adapter holds the context, the user and a source string, and
 * its single holder type reads these fields directly. The router and page-navigator calls forward
 * the source string. The holder fills text, images, a status icon and a gradient background from
 * the item, and it keeps the bound item so that the click handler can act on it. On a tap, the
 * item's type picks a live room, chat room, party or link route. After that, trackClick records
 * the card as JSON with the user's id.
 */
package com.quavatro.cyvozo.business.user.social.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.ui.view.CreatorRoomSpecialTwoButtonDialog;
import com.quavatro.cyvozo.business.tracking.EventTracker;
import com.quavatro.cyvozo.business.user.account.OtherUserHomeActivity;
import com.quavatro.cyvozo.business.user.social.SocialPartyListActivity;
import com.quavatro.cyvozo.business.user.social.model.entity.UserSocialCircleModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserSocialCircleClick;
import com.quavatro.cyvozo.network.utils.StringUtils;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;

public class SocialCircleAdapter extends InkeBaseRecyclerAdapter {
    private Context context;
    private UserModel user;
    /**
     * The empty default is always replaced by the constructor, which stores whatever source string
     * it receives.
     */
    private String source = "";

    public SocialCircleAdapter(Context context, UserModel user, String source) {
        super(context);
        this.context = context;
        this.user = user;
        this.source = source;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        CircleViewHolder viewholder = null;
        // Only view type 0 builds a holder; any other type falls through and returns null.
        switch (viewType) {
            case 0:
                View view = mInflater.inflate(R.layout.user_social_circle_item, parent, false);
                viewholder = new CircleViewHolder(view);
                break;
        }
        return viewholder;
    }

    /**
     * circle holds the last item passed to bindData, so onClick acts on the card currently shown
     * in this row.
     */
    private class CircleViewHolder extends ItemViewHolder<UserSocialCircleModel> implements View.OnClickListener {
        private UserSocialCircleModel circle;
        private TextView title;
        private View coverView;
        private TextView name;
        private TextView userNum;
        private SimpleDraweeView titleIcon;
        private SimpleDraweeView titleBg;
        private SimpleDraweeView portrait;
        private SimpleDraweeView statusIcon;

        CircleViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover_view);
            portrait = (SimpleDraweeView) itemView.findViewById(R.id.sdv_portrait);
            titleBg = (SimpleDraweeView) itemView.findViewById(R.id.sdv_title_bg);
            titleIcon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_title_icon);
            statusIcon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_status_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            userNum = (TextView) itemView.findViewById(R.id.tv_user_num);
            // The holder listens on the whole row, so a tap anywhere on the card reaches onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(UserSocialCircleModel item, int position) {
            // A null item returns before anything is touched, so the views and circle from the
            // previous binding stay in place and a tap still acts on that older card.
            if (item == null) return;
            this.circle = item;

            title.setText(item.title);
            name.setText(item.name);
            userNum.setText(item.bottom_text);
            // All three images fall back to default_room; the cover is the only one loaded with
            // the two extra numeric arguments.
            com.quavatro.cyvozo.mechanism.image.ImageLoader2.loadImage(item.cover, portrait, R.drawable.default_room, 160, 80);
            com.quavatro.cyvozo.mechanism.image.ImageLoader2.loadImage(item.title_bkg, titleBg, R.drawable.default_room);
            com.quavatro.cyvozo.mechanism.image.ImageLoader2.loadImage(item.title_icon, titleIcon, R.drawable.default_room);

            bindSubTitle(item);
            // The style step runs last and may return early, in which case the row keeps the
            // background set by an earlier binding.
            applyCardStyle(coverView, item.card_style);

        }

        private void bindSubTitle(UserSocialCircleModel item) {
            // The animated sub_title_webp takes priority over sub_title_static; with neither, the
            // icon is GONE so it takes no space. VISIBLE is set explicitly in both branches
            // because a recycled row may have been hidden by a previous binding.
            if (!StringUtils.isEmpty(item.sub_title_webp)) {
                statusIcon.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(statusIcon, item.sub_title_webp, ImageRequest.CacheChoice.DEFAULT, true);
            } else if (!StringUtils.isEmpty(item.sub_title_static)) {
                statusIcon.setVisibility(View.VISIBLE);
                com.quavatro.cyvozo.mechanism.image.ImageLoader2.loadImage(item.sub_title_static, statusIcon, R.drawable.default_room);
            } else {
                statusIcon.setVisibility(View.GONE);
            }
        }


        private void applyCardStyle(View coverView, UserSocialCircleModel.CardStyleModel card_style) {
            // Both colours must be non-empty; otherwise the background is left untouched.
            if (card_style == null || StringUtils.isEmpty(card_style.start_color) || StringUtils.isEmpty(card_style.end_color)) {
                return;
            }
            // Each colour is rebuilt as "#" plus two alpha hex digits plus the text after the
            // first '#', giving the #AARRGGBB form Color.parseColor accepts. For example,
            // start_color "#FF0000" with start_transparency 0.5 gives "#7FFF0000". The colour
            // strings are expected to start with '#'.
            String startColor = "#" + alphaToHex(card_style.start_transparency) + card_style.start_color.split("#")[1];
            String endColor = "#" + alphaToHex(card_style.end_transparency) + card_style.end_color.split("#")[1];
            ArrayList<String> bkgColors = new ArrayList<>();
            bkgColors.add(startColor);
            bkgColors.add(endColor);
            applyGradient(coverView, bkgColors);
        }

        // Converts an alpha fraction to an upper-case hex string of at least two digits
        public String alphaToHex(float alpha) {
            // The cast truncates the fraction: 0.5 * 255 = 127.5 becomes 127. Any alpha below
            // 1/255 gives 0 and returns "00" at once.
            int tran = (int) (alpha * 255);
            if (tran == 0) {
                return "00";
            }

            StringBuilder sb = new StringBuilder(8);

            char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'A', 'B', 'C', 'D', 'E', 'F'};
            int radix = 16;
            // Digits come out least significant first by repeated mod and divide, then are
            // reversed. For 127: 127 % 16 = 15 gives 'F', 127 / 16 = 7 gives '7', so "F7" reverses
            // to "7F".
            while (tran != 0) {
                sb.append(digits[tran % radix]);
                tran /= radix;
            }

            String alphHexStr = sb.reverse().toString();
            // A single digit is left-padded: alpha 0.02 gives 5, which becomes "05". An alpha
            // above 1 gives more than two digits, for example 2.0 gives 510, which becomes "1FE".
            if (alphHexStr.length() == 1) {
                return "0" + alphHexStr;
            } else {
                return alphHexStr;
            }

        }

        /**
         * View.setBackground needs API level 16; the annotation tells lint this method targets
         * that level.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void applyGradient(View view, ArrayList<String> colorStrings) {
            // A null or empty list leaves the view's background as it was.
            if (colorStrings == null || colorStrings.size() < 1) {
                return;
            }
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // The drawable is a rectangle with 9 dp rounded corners, converted to pixels for the
            // current screen.
            gradientDrawable.setCornerRadius(AndroidUnit.DP.toPx(9.0F));

            // A colour string parseColor rejects throws before setBackground runs; the exception
            // is caught and printed, and the view keeps its old background.
            try {
                int[] colors = new int[colorStrings.size()];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = Color.parseColor(colorStrings.get(i));
                }
                // Two or more colours make a top-to-bottom gradient and one colour makes a solid
                // fill; applyCardStyle always passes two.
                if (colors.length > 1) {
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    gradientDrawable.setColors(colors);
                } else {
                    gradientDrawable.setColor(colors[0]);
                }

                // The drawable itself is fully opaque, so any transparency comes only from the
                // alpha digits inside each colour.
                gradientDrawable.setAlpha(255);
                view.setBackground(gradientDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // circle stays null until the first non-null bindData, so taps before that are
            // ignored.
            if (circle == null) {
                return;
            }
            // Rapid repeat taps on the same view are dropped before any navigation or tracking.
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            // The type comparison ignores case. A type matching none of the branches opens nothing
            // but is still tracked below.
            if ("live".equalsIgnoreCase(circle.type)) {
                openLive(circle.live_id);
            } else if ("chat".equalsIgnoreCase(circle.type)) {
                openChat();
            } else if ("party".equalsIgnoreCase(circle.type)) {
                openParty();
            } else if ("home".equalsIgnoreCase(circle.type)) {
                openLink();
            }

            // Tracking runs after every accepted tap, even when the chosen open method returned
            // early on its own checks.
            trackClick();
        }

        private void openLink() {
            if (context == null || circle == null || TextUtils.isEmpty(circle.link)) {
                return;
            }
            // If no RouterApi service is registered, the link is silently not opened.
            RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
            if (router != null) {
                router.open(context, circle.link, source);
            }
        }

        private void openLive(String pid) {
            if (StringUtils.isEmpty(pid) || context == null) return;
            // The adapter position is forwarded with the live id and source.
            PageNavigator.openRoomPage(context, pid, source, getAdapterPosition());
        }

        private void openChat() {
            if (context == null || user == null) {
                return;
            }
            // While RoomHost reports an active room, entering chat first asks for confirmation in
            // a dialog with the fixed content text. Otherwise the chat opens directly with a null
            // live model.
            if (ServiceLocator.getInstance().getService(RoomHost.class).isActive()) {
                CreatorRoomSpecialTwoButtonDialog creatorRoomSpecialTwoButtonDialog = CreatorRoomSpecialTwoButtonDialog.create(getContext());
                creatorRoomSpecialTwoButtonDialog.hideTitle();
                creatorRoomSpecialTwoButtonDialog.setCancelTextColor(getContext().getResources().getColor(R.color.inke_color_72));
                creatorRoomSpecialTwoButtonDialog.setRightBtnTextColor(getContext().getResources().getColor(R.color.inke_color_1));
                creatorRoomSpecialTwoButtonDialog.setTitleTextColor(getContext().getResources().getColor(R.color.inke_color_72));
                creatorRoomSpecialTwoButtonDialog.setContentTextSize(15);

                creatorRoomSpecialTwoButtonDialog.setContent("前往聊天室时，我们将自动关闭当前直播间,是否确认进入真爱团聊天室？");
                creatorRoomSpecialTwoButtonDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        // The current live model is read before "quit_all_live" is posted, so it
                        // refers to the room held at the moment of confirming.
                        LiveModel liveModel = ServiceLocator.getInstance().getService(RoomHost.class).getCurrentLive2();
                        ServiceLocator.getInstance().postEvent("quit_all_live");
                        dialog.dismiss();
                        // Only an OtherUserHomeActivity host is finished; any other context stays
                        // open before the chat is entered.
                        if (context instanceof OtherUserHomeActivity) {
                            ((OtherUserHomeActivity) context).finish();
                        }
                        enterChat(liveModel);
                    }

                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }
                });
                creatorRoomSpecialTwoButtonDialog.show();
            } else {
                enterChat((LiveModel) null);
            }
        }

        private void enterChat(LiveModel liveModel) {
            // user.id is the adapter's user; openChat has already returned when user is null.
            PageNavigator.openLiveRoom(context, liveModel, source, user.id);
        }

        private void openParty() {
            if (context == null || circle == null || user == null) return;

            // The checks run in order. With jump_list set, the party list for the user opens and
            // nothing else runs. Otherwise a non-empty live_id opens that room page.
            if (circle.jump_list) {
                SocialPartyListActivity.startActivity(context, user);
                return;
            }

            if (!StringUtils.isEmpty(circle.live_id)) {
                PageNavigator.openRoomPage(context, circle.live_id, source, getAdapterPosition());
                return;
            }

            UserModel userInfo = (ServiceLocator.getInstance().getService(UserInfoService.class)).getCurrentUser();
            // When the adapter's user has the same id as the current signed-in user,
            // RoomHost.showMessage is called with "3" instead of opening a room. Otherwise a
            // RoomInfo is built from the circle's name, room id and cover, with the adapter's user
            // as owner.
            if (userInfo != null && userInfo.id == user.id) {
                ServiceLocator.getInstance().getService(RoomHost.class).showMessage(context, "3");
            } else {
                RoomInfo info = new RoomInfo();
                info.title = circle.name;
                info.id = circle.room_id;
                info.cover = circle.cover;
                info.owner = user.id;
                ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(context, info);
            }
        }

        private void trackClick() {
            if (user == null || circle == null) {
                return;
            }
            // The same JSON string serves as the verbose log line, written only in debug builds,
            // and as the tracked card field.
            String content = circle.toJson();
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("sendClickLog:" + content);
            }
            TrackUserSocialCircleClick trackUserSocialCircleClick = new TrackUserSocialCircleClick();
            // The numeric user id is turned into a string by concatenation.
            trackUserSocialCircleClick.obj_uid = "" + user.id;
            trackUserSocialCircleClick.card = content;
            EventTracker.track(trackUserSocialCircleClick);
        }
    }

}

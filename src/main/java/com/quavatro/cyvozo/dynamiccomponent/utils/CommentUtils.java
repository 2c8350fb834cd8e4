/*
 * Gatekeeps and decorates commenting on a dynamic message. checkCanComment rejects a null message,
 * or comment_type 2 with a toast, and then sends users who need a phone binding to
 * ShortVideoPhoneBindDialog. The other helpers map the same comment_type values to a comment hint
 * and a button state. formatCountText turns a play count into a short label in Chinese units, with
 * a suffix picked by FeedViewReporter.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.shortvideo.phonebind.ShortVideoPhoneBindManager;
import com.quavatro.cyvozo.business.shortvideo.phonebind.ShortVideoPhoneBindDialog;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;

import java.text.DecimalFormat;

public class CommentUtils {

    public static boolean checkCanComment(Context context, DynamicMessageEntity dynamicMessageEntity) {
        if (dynamicMessageEntity == null) {
            return false;
        }
        // Only comment_type 2 is rejected here; type 1 passes this check. It runs before the
        // phone-binding check, so such posts show the toast and never the dialog.
        if (dynamicMessageEntity.comment_type == 2) {
            //  不允许所有人评论
            ToastUtils.show(context.getResources().getString(R.string.dynamic_comment_deny));
            return false;
        }

        if (ShortVideoPhoneBindManager.getInstance().needsPhoneBind()) {
            new ShortVideoPhoneBindDialog(context).show();
            return false;
        }
        return true;
    }

    public static void setButtonEnabled(ImageButton view, boolean shouldEnable) {
        if (shouldEnable) {
            //  可以评论
            view.setEnabled(true);
        } else {
            //  不允许评论
            view.setEnabled(false);
        }
    }

    public static void setCommentHint(TextView commentText, int commentType) {
        if (commentType == 2) {
            //  不允许所有人评论
            commentText.setHint(R.string.dynamic_comment_deny);
        } else if (commentType == 1) {
            //  只允许关注的人评论
            commentText.setHint(R.string.dynamic_comment_only_friend);
        } else {
            // Any comment_type other than 1 or 2, including 0, falls back to the plain browse
            // hint.
            commentText.setHint(R.string.feed_browse_comment);
        }
    }

    public static String formatCountText(long play_count, DynamicMessageEntity feedEntity) {
        StringBuilder count = new StringBuilder();
        if (play_count <= 0) {
            return null;
        }
        // Up to 9999 the raw number is kept. 12345 gives 12345/10000f = 1.2345, formatted as "1.2"
        // plus 万, and 150000000 gives "1.5" plus 亿.
        if (9999 >= play_count)
            count.append(play_count);
        else if (99999999 > play_count) {
            count.append(new DecimalFormat("0.0").format(play_count / 10000f)).append("万");
        } else {
            count.append(new DecimalFormat("0.0").format(play_count / 100000000f)).append("亿");
        }
        if (count.length() > 0) {
            String suffix = FeedViewReporter.getInstance().isExposedFeed(feedEntity) ? "播放" : "浏览";
            count.append(suffix);
        }
        return count.length() > 0 ? count.toString() : null;
    }
}

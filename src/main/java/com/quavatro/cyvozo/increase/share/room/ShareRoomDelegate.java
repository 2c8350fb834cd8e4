/*
 * Forwards start, reset and release to a OneShareRoomShow, and stores the latest share channel per
 * id in preferences along with its time. getRecentShareType turns that record into the icon index
 * OneShareRoomShow uses. It returns -1 when nothing was saved or the save is more than seven days
 * old.
 */
package com.quavatro.cyvozo.increase.share.room;

import android.text.TextUtils;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.sharecomponent.api.ShareType;

/**
 * 引流和微信好友分享轮询展示
 */
public class ShareRoomDelegate implements RoomShareShow {

    private RoomShareShow show;

    /**
     * @param imageView 直播间分享入口
     */
    public ShareRoomDelegate(ImageView imageView) {
        show = new OneShareRoomShow(imageView);
    }

    @Override
    public void start() {
        show.start();
    }

    @Override
    public void reset() {
        show.reset();
    }

    @Override
    public void release() {
        show.release();
    }

    public static void saveShareType(int type, String name) {
        // Keys are the id followed by a fixed suffix, e.g. id 42 gives 42ROOM_SHARE_TYPE and
        // 42ROOM_SHARE_TIME.
        PreferenceStore.StringPreference shareType = PreferenceStore.of(type + "ROOM_SHARE_TYPE", "defaultvalue");
        PreferenceStore.LongPreference shareTime = PreferenceStore.of(type + "ROOM_SHARE_TIME", 0L);
        shareType.set(name);
        shareTime.set(System.currentTimeMillis());
    }

    /**
     * 得到最近分享类型
     *
     * @return -1 默认 0 其他 1 微信好友 2 朋友圈 3 微博 4 QQ空间 5 QQ好友
     */
    public static int getRecentShareType(int type) {
        PreferenceStore.StringPreference shareType = PreferenceStore.of(type + "ROOM_SHARE_TYPE", "defaultvalue");
        long shareTime = PreferenceStore.of(type + "ROOM_SHARE_TIME", 0L).get();
        // Seven days is 604,800,000 ms, which fits in an int. A never-saved time of 0 gives a
        // difference far larger than this, so the result is -1.
        if ((System.currentTimeMillis() - shareTime) > 7 * 24 * 60 * 60 * 1000) {
            return -1;
        }
        String shareTypeName = shareType.get();
        if (TextUtils.equals("defaultvalue", shareTypeName)) {
            return -1;
        }
        // The saved name must be a ShareType constant name; valueOf throws
        // IllegalArgumentException otherwise.
        ShareType roomShareType = ShareType.valueOf(shareTypeName);
        switch (roomShareType) {
            case WECHAT_MOMENT:
                return 2;
            case WECHAT_FRIEND:
                return 1;
            case WEIBO:
                return 3;
            case QZONE:
                return 4;
            case QQ_FRIEND:
                return 5;
            default:
                return 0;
        }
    }
}

/*
 * Translates gift wall source keys into a type name and a numeric business id, which
 * GiftWallExpBarNetManager sends as bz_type. It also finds the GiftWallDelegate that encloses a
 * view. Both mappers are chains of literal comparisons, so a null or unmatched key falls through
 * to the default, "none" or 0.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.support;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cyvozo.gift.giftwall.GiftWallDelegate;

public class GiftWallSourceMapper {
    public static boolean enabled = true;

    // Maps a gift wall source key to its source type name.
    public static String getSourceType(String giftWallSource) {
        // Default for null or unknown keys; the literal is always the receiver of equals, so null
        // input cannot throw.
        String sourceType = "none";

        if ("gift_wall_room".equals(giftWallSource)) {
            sourceType = "live";

        } else if ("gift_wall_room_land".equals(giftWallSource)) {
            sourceType = "live";

        } else if ("gift_wall_multi_room".equals(giftWallSource)) {
            sourceType = "mlive";

        } else if ("gift_wall_liverecord".equals(giftWallSource)) {
            sourceType = "record";

        } else if ("gift_wall_chat".equals(giftWallSource) || "gift_wall_live_end".equals(giftWallSource)) {
            sourceType = "mess";

        } else if ("gift_wall_game".equals(giftWallSource)) {
            sourceType = "game";

        } else if ("gift_wall_game_land".equals(giftWallSource)) {
            sourceType = "game_landscape";

        } else if ("GIFT_WALL_GAME_LIVERECORD".equals(giftWallSource)) {
            sourceType = "game_record";

        } else if ("GIFT_WALL_GAME_LIVERECORD_LAND".equals(giftWallSource)) {
            sourceType = "game_record_landscape";

        } else if ("gift_wall_short_video".equals(giftWallSource)) {
            sourceType = "feed";

        } else if ("gift_wall_audio".equals(giftWallSource) || "gift_wall_audio_club".equals(giftWallSource)) {
            sourceType = "radio";

        } else if ("gift_wall_social_game".equalsIgnoreCase(giftWallSource)) {
            // Matches "gift_wall_social_game" in any letter case, the only case-insensitive test
            // in this method.
            sourceType = "live_pk_game";

        } else if ("gift_wall_audio_record".equals(giftWallSource)) {
            sourceType = "radio_record";
        } else if ("gift_wall_newbie_room".equals(giftWallSource)) {
            sourceType = "newbie";
        }

        return sourceType;
    }

    // Maps a gift wall source key to its numeric business type.
    public static int getSourceId(String giftWallSource) {
        // Starts at 0, which is also the id of both room keys, so an unknown key gets the same id
        // as a room.
        int id = 0;
        if ("gift_wall_room".equals(giftWallSource)) {
            id = 0;

        } else if ("gift_wall_room_land".equals(giftWallSource)) {
            id = 0;

        } else if ("gift_wall_short_video".equals(giftWallSource)) {
            id = 1;

        } else if ("gift_wall_game".equals(giftWallSource)) {
            id = 2;

        } else if ("gift_wall_multi_room".equals(giftWallSource)) {
            id = 5;

        } else if ("gift_wall_social_game".equals(giftWallSource)) {
            id = 9;

        } else if ("gift_wall_chat".equals(giftWallSource) || "gift_wall_live_end".equals(giftWallSource)) {
            id = 20;

        } else if ("gift_wall_liverecord".equals(giftWallSource)) {
            id = 21;

        } else if ("gift_wall_game_land".equals(giftWallSource)) {
            id = 30;

        } else if ("GIFT_WALL_GAME_LIVERECORD".equals(giftWallSource)) {
            id = 31;

        } else if ("GIFT_WALL_GAME_LIVERECORD_LAND".equals(giftWallSource)) {
            id = 32;

        } else if ("gift_wall_audio".equals(giftWallSource) || "gift_wall_audio_club".equals(giftWallSource)) {
            id = 10;

        } else if ("gift_wall_audio_record".equals(giftWallSource)) {
            id = 11;

        } else if ("gift_wall_newbie_room".equals(giftWallSource)) {
            id = 12;

        } else if ("gift_wall_FM".equals(giftWallSource)) {
            // gift_wall_FM gets an id here but has no branch in getSourceType, which returns
            // "none" for it.
            id = 102;
        }
        return id;
    }

    /**
     * Walks up the view tree recursively, starting from the parent, so the given view itself is
     * never tested even if it is a GiftWallDelegate.
     */
    public static GiftWallDelegate findGiftWallDelegate(View view) {
        if (view == null) {
            return null;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof GiftWallDelegate) {
            return (GiftWallDelegate) parent;
        } else if (parent instanceof ViewGroup) {
            // Recurses once per ViewGroup ancestor, so the call depth equals the number of
            // ancestors climbed.
            return findGiftWallDelegate((View) parent);
        } else {
            // Reached when the parent is null, as for a detached view, or is neither a delegate
            // nor a ViewGroup, which ends the search without a match.
            return null;
        }
    }
}

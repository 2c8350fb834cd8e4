/*
 * Classifies a LiveModel by its live_type, sub_live_type, room_id, multi, link and rotate fields.
 * It also builds voice effect parameter strings and starts the sound effect preload. Each check on
 * a model returns false or an empty string for a null model, except getEffectiveLiveType, which
 * needs a non-null model.
 */
package com.quavatro.cyvozo.business.room.helper;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.link.domain.LinkSession;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class LiveTypeUtils {
    public static boolean isLinked(LiveModel liveModel) {
        if (liveModel == null) {
            return false;
        }
        return isLinkOn(liveModel.link);
    }

    public static boolean canLinkMulti(LiveModel liveModel) {
        if (liveModel == null) {
            return false;
        }
        // Returns true when the mic is on in the shared LinkSession, even if the model itself is
        // not multi.
        return LinkSession.getInstance().isMicOn() || liveModel.multi == 1;
    }

    public static boolean isMulti(LiveModel liveModel) {
        return liveModel != null && liveModel.multi == 1;
    }

    public static boolean isEmotionAudio(LiveModel liveModel) {
        if (liveModel == null) {
            return false;
        }
        return "audiolive".equals(liveModel.live_type) && "emotion".equals(liveModel.sub_live_type);
    }

    public static boolean isAudioRoom(LiveModel liveModel) {
        if (liveModel == null) {
            return false;
        }
        // Either room_id 400 or live_type "audiolive" is enough; isSpecialRoom tests the same pair
        // first.
        return liveModel.room_id == 400 || "audiolive".equals(liveModel.live_type);
    }

    public static boolean isResidentRoom(LiveModel liveModel) {
        if (liveModel == null) {
            return false;
        }
        return liveModel.room_id == 600 || "residentlive".equals(liveModel.live_type);
    }

    public static boolean isMultiplayer(LiveModel liveModel) {
        if (liveModel == null) {
            return false;
        }
        return "multiplayer".equals(liveModel.live_type);
    }

    public static boolean isFindHomie(LiveModel liveModel) {
        if (liveModel == null) {
            return false;
        }
        return "findhomielive".equals(liveModel.live_type);
    }

    public static boolean isSpecialRoom(LiveModel liveModel) {
        if (liveModel == null) {
            return false;
        }
        boolean isSpecialRoom = false;
        // A room counts as special if it is audio (room_id 400 or "audiolive"), resident (room_id
        // 600 or "residentlive"), or a model whose isMulti4Video returns true; the first two match
        // isAudioRoom and isResidentRoom.
        if (liveModel.room_id == 400 || "audiolive".equals(liveModel.live_type)) {
            isSpecialRoom = true;
        } else if (liveModel.room_id == 600 || "residentlive".equals(liveModel.live_type) || liveModel.isMulti4Video()) {
            isSpecialRoom = true;
        }
        return isSpecialRoom;
    }

    public static String getVoiceEffectParams(int deviceType) {
        String params = null;
        String pcmPath = StoragePaths.getVoiceDir();
        // Device types 0 to 3 each select a fixed parameter set with the voice directory appended
        // as pcmpath; any other value returns null, so callers must handle null.
        switch (deviceType) {
            case 0:
                params = "denoise=true&reverb=6&reverbvalue=0&MicBass=0&bright=45&pcmpath=" + pcmPath;
                break;
            case 1:
                params = "denoise=true&reverb=6&reverbvalue=0&MicBass=5&bright=45&pcmpath=" + pcmPath;
                break;
            case 2:
                params = "denoise=true&reverb=5&reverbvalue=50&MicBass=0&bright=45&pcmpath=" + pcmPath;
                break;
            case 3:
                params = "denoise=true&reverb=3&reverbvalue=50&MicBass=0&bright=45&pcmpath=" + pcmPath;
                break;
        }
        return params;
    }

    public static void scheduleSoundPreload() {
        // Runs the preload on an RxJava io worker, so the calling thread does not wait for the
        // directory check or the config request.
        rx.schedulers.Schedulers.io().createWorker().schedule(() -> {
            doPreload();
        });
    }

    /**
     * Preloads the sound effects.
     */
    private static void doPreload() {
        preloadSoundEffects();
    }

    public static void preloadSoundEffects() {
        SoundEffectPreloader.preloadDefault();
    }

    public static boolean isNormal(LiveModel liveModel) {
        if (liveModel == null) {
            return false;
        }
        // A null or empty live_type counts as normal, as does "normal".
        return TextUtils.isEmpty(liveModel.live_type) || "normal".equals(liveModel.live_type);
    }

    public static boolean isRotated(LiveModel liveModel) {
        if (liveModel == null) {
            return false;
        }
        return liveModel.rotate == 1;
    }

    public static String getRoomType(LiveModel liveModel) {
        if (liveModel == null) {
            return "";
        }
        if (!TextUtils.isEmpty(liveModel.live_type)) {
            return liveModel.live_type;
        } else {
            // Falls back to extend_type when live_type is null or empty, and returns that value as
            // is.
            return liveModel.extend_type;
        }
    }

    public static String getEffectiveLiveType(LiveModel liveModel) {
        // The make-friend check runs second and wins: an audio room whose isMakeFriendAudio is
        // true yields "audiopal". Room_id 400 with live_type "normal" yields "audiolive", and
        // other models keep their live_type.
        String liveType = isAudioRoom(liveModel) ? "audiolive" : liveModel.live_type;
        liveType = liveModel.isMakeFriendAudio() ? "audiopal" : liveType;
        return liveType;
    }

    public static String getRoomId(LiveModel liveModel) {
        if (liveModel == null) {
            return "";
        } else {
            return liveModel.id;
        }
    }

    public static boolean isEmotionLive(String liveType, String subLiveType) {
        // A throwaway model carries the two strings, so the same rule as isEmotionAudio applies.
        LiveModel liveModel = new LiveModel();
        liveModel.live_type = liveType;
        liveModel.sub_live_type = subLiveType;
        return isEmotionAudio(liveModel);
    }

    public static boolean isLinkOn(int link) {
        return link == 1;
    }
}

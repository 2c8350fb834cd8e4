/*
 * Declares the mic link operations a club room can send: applying for a seat, accepting
 * applications, hugging a user onto a seat, inviting and muting. ClubLinkSender implements it and
 * fills message keys by argument position, so parameter order matters even where its names differ.
 */
package com.quavatro.cyvozo.business.audio.club.domain.link;

public interface ClubLinkActions {

    /**
     * The implementation writes the third argument as room_id and the fifth as group.
     */
    void sendApplyMic(long version, String tp, int roomId, String liveid, int subLiveType, String liveType, String subLiveType1);

    void applyMic(long version, String roomId, int creatorId, String liveId, String liveType, String subLiveType);

    /**
     * 同意上麦请求
     */
    void sendAcceptApply(long version, int tp, String roomId, int subLiveType, int liveType, String liveid, String linkFrom);

    /**
     * 同意排麦 + 同意上麦
     */
    void sendAcceptMultiVideoApply(long version, int tp, String roomId, int subLiveType, int liveType, String liveid, String linkFrom,int intseatState);

    /**
     * 静音 解除静音
     */
    void sendMuteFrom(int roomId, int state, String from);


    /**
     * 抱人上麦
     *
     * @param roomId     房间ID
     * @param hold_uid   被抱用户ID
     * @param toSlt      被抱用户要上的麦
     */
    void sendHugUser(int roomId, int hold_uid, int toSlt, long ask_number);

    /**
     * 抱人上麦，并标记抱人上麦的麦位类型
     */
    void sendHugUserWithSeatType(int roomId, int hold_uid, int toSlt, long ask_number, int seatType);

    /**
     * 队长接受上麦邀请, 邀请指定用户 上麦
     */
    void sendMicInvite(int userId, int roomId, long version, int live_type, String liveid, String sub_live_type);

    /**
     * 禁麦
     */
    void sendMute(int roomId, String liveid, int toUid, int mute);
}

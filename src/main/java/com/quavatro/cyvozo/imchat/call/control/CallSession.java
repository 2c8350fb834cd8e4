package com.quavatro.cyvozo.imchat.call.control;

import com.quavatro.cyvozo.imchat.api.entity.CallRoomHost;
import com.quavatro.cyvozo.imchat.call.view.ChatCallView;

import java.util.ArrayList;

/**
 * The state of the one paid voice call this process can hold: the side this user plays (role:
 * 0 none, 1 caller, 2 callee) and the call's status (0 idle, 1 calling out, 2 ringing in,
 * 3 talking), plus the chat pages (call entries) and live rooms (room hosts) that are open.
 */
public class CallSession {

    public static final int ROLE_NONE = 0;
    public static final int ROLE_CALLER = 1;
    public static final int ROLE_CALLEE = 2;

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CALLING = 1;
    public static final int STATUS_RINGING = 2;
    public static final int STATUS_TALKING = 3;

    /** The callee's answer action. */
    public static final int ACTION_ANSWER = 200;
    /** The caller's confirmation that the callee's answer arrived. */
    public static final int ACTION_MAKE_SURE = 500;

    private static final CallSession INSTANCE = new CallSession();

    private volatile int role = ROLE_NONE;
    private volatile int status = STATUS_IDLE;
    private final ArrayList<ChatCallView> callEntries = new ArrayList<>();
    private final ArrayList<CallRoomHost> roomHosts = new ArrayList<>();

    private CallSession() {
    }

    public static CallSession getInstance() {
        return INSTANCE;
    }

    public synchronized void setRoleAndStatus(int role, int status) {
        this.role = role;
        this.status = status;
    }

    /** The call page moved to another status (3 when the talk starts); the role stays. */
    public void setCallPageStatus(int status) {
        this.status = status;
    }

    public int getRole() {
        return role;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCallerRole() {
        return role == ROLE_CALLER;
    }

    public boolean isCalleeRole() {
        return role == ROLE_CALLEE;
    }

    /** A call is going on (out, in or talking). */
    public boolean isEffective() {
        return role != ROLE_NONE;
    }

    /** Both sides talk. */
    public boolean isTalking() {
        return role != ROLE_NONE && status == STATUS_TALKING;
    }

    /** The waiting is over: the call is in its talk. */
    public boolean isEnded() {
        return status == STATUS_TALKING;
    }

    /** The call reached the callee, who has not answered yet. */
    public boolean isConnected() {
        return status == STATUS_RINGING;
    }

    /** This user is called and the phone rings. */
    public boolean isCalleeConnected() {
        return role == ROLE_CALLEE && status == STATUS_RINGING;
    }

    /** This user calls and waits for the answer. */
    public boolean isCallerReady() {
        return role == ROLE_CALLER && status == STATUS_CALLING;
    }

    /** This user still waits as the caller (the answer countdown runs). */
    public boolean isCallerActive() {
        return role == ROLE_CALLER && status == STATUS_CALLING;
    }

    /** The action is this callee's answer. */
    public boolean isCalleeAccepted(int action) {
        return role == ROLE_CALLEE && action == ACTION_ANSWER;
    }

    /** The action is this caller's confirmation, the one that ends its waiting. */
    public boolean isCallerFailed(int action) {
        return role == ROLE_CALLER && action == ACTION_MAKE_SURE;
    }

    public synchronized void addCallEntry(ChatCallView entry) {
        if (entry != null && !callEntries.contains(entry)) {
            callEntries.add(entry);
        }
    }

    public synchronized void removeCallEntry(ChatCallView entry) {
        callEntries.remove(entry);
    }

    public synchronized ArrayList<ChatCallView> getCallEntries() {
        return new ArrayList<>(callEntries);
    }

    /** The chat page opened last, or null. */
    public synchronized ChatCallView getLastCallEntry() {
        return callEntries.isEmpty() ? null : callEntries.get(callEntries.size() - 1);
    }

    public synchronized void addRoomHost(CallRoomHost host) {
        if (host != null && !roomHosts.contains(host)) {
            roomHosts.add(host);
        }
    }

    public synchronized void removeRoomHost(CallRoomHost host) {
        roomHosts.remove(host);
    }

    /** The live room opened last, or null. */
    public synchronized CallRoomHost getLastMessage() {
        return roomHosts.isEmpty() ? null : roomHosts.get(roomHosts.size() - 1);
    }
}

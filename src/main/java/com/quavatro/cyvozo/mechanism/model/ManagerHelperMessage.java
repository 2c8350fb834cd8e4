package com.quavatro.cyvozo.mechanism.model;

/**
 * A message to a room's manager (title and text), with the role it is meant for; posted on
 * EventBus by RoomManager.
 */
public class ManagerHelperMessage {
    public String title;
    public String content;
    public String role;

    public ManagerHelperMessage(String title, String content, String role) {
        this.title = title;
        this.content = content;
        this.role = role;
    }
}

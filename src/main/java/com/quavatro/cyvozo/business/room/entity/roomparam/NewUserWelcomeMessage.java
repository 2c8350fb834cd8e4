/*
 * Carries one display string, set through the constructor and read from the public field.
 */
package com.quavatro.cyvozo.business.room.entity.roomparam;

/**
 * <p>
 * 文件描述：新人进场消息实体类
 */
public class NewUserWelcomeMessage {

    /**
     * 显示内容
     */
    public String content;

    public NewUserWelcomeMessage(String content) {
        super();
        this.content = content;
    }

}

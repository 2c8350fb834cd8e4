/*
 * Carries one display string, set through the constructor and then read from the public field.
 */
package com.quavatro.cyvozo.business.room.entity.roomparam;

/**
 * <p>
 * 文件描述：主播1v1房间 印象管理 消息实体类
 */
public class AnchorImpressMessage {

    /**
     * 显示内容
     */
    public String content;

    public AnchorImpressMessage(String content) {
        super();
        this.content = content;
    }

}

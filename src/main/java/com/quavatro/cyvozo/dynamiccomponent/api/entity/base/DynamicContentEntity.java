/*
 * Body of a post: text, author, icon and tag, with attachment and topic lists, mentioned users,
 * background music, a trace and a template.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicContentTagEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicMusicEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicShortTopicEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicTemplateEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicVideoTraceEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.IssueAtModel;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicContentEntity implements Serializable {
    public DynamicContentTagEntity tag;
    public String icon;
    public UserModel user;
    public String text;
    /**
     * The lists and the at_extra array start null and nothing here creates them, so a post without
     * attachments may hold null rather than an empty list.
     */
    public ArrayList<DynamicAttachmentEntity> attachments;
    public ArrayList<DynamicShortTopicEntity> topic;
    public IssueAtModel[] at_extra;
    public DynamicMusicEntity bgm;
    public DynamicVideoTraceEntity trace;

    public DynamicTemplateEntity template;
}

/*
 * Plain data holder for one operation popup, as delivered in OperationPopModel.popups, with a
 * getter and setter for each field. Identity rests on id alone: equals and hashCode ignore every
 * other field, so two entries with the same id match in sets and list lookups even when their
 * content, times or priority differ. toString leaves out show_mode and type.
 */
package com.quavatro.cyvozo.business.operation.pop.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class OperationDetailModel extends BaseModel {

    public static final String SHOW_MODE_FULL = "full";
    private String show_mode;

    public String getShow_mode() {
        return show_mode;
    }

    public void setShow_mode(String show_mode) {
        this.show_mode = show_mode;
    }

    private String type;//运营弹窗类型ID

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String id; //运营弹窗的Id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String tab_key;


    public String getTab_key() {
        return tab_key;
    }

    public void setTab_key(String tab_key) {
        this.tab_key = tab_key;
    }

    private String tab_id; //标签id

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    private String popup_switch; //弹窗开关

    public String getPopup_switch() {
        return popup_switch;
    }

    public void setPopup_switch(String popup_switch) {
        this.popup_switch = popup_switch;
    }

    private OperationPopContent content; //弹窗内容

    public OperationPopContent getContent() {
        return content;
    }

    public void setContent(OperationPopContent content) {
        this.content = content;
    }

    private long begin_time; //开启时间

    public long getBegin_time() {
        return begin_time;
    }

    /**
     * Takes an int, which is widened into the long field; the getter returns a long.
     */
    public void setBegin_time(int begin_time) {
        this.begin_time = begin_time;
    }

    private long end_time; //结束时间

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    /**
     * Kept as a string; OperationDetailComparable parses it as an integer and ranks larger numbers
     * first.
     */
    private String priority;
    //运营弹窗的优先级

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }


    @Override
    public String toString() {
        return "OperationDetailModel{" +
                "id='" + id + '\'' +
                ", tab_key='" + tab_key + '\'' +
                ", tab_id='" + tab_id + '\'' +
                ", popup_switch='" + popup_switch + '\'' +
                ", content=" + content +
                ", begin_time=" + begin_time +
                ", end_time=" + end_time +
                ", priority='" + priority + '\'' +
                '}';
    }

    /**
     * 按id判断相等
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof lets subclasses compare equal to this class when the ids match.
        if (!(obj instanceof OperationDetailModel)) return false;

        OperationDetailModel that = (OperationDetailModel) obj;
        // Two null ids are equal, and a null id never equals a non-null one; hashCode returns 0
        // for null to match.
        return that.id != null ? that.id.equals(this.id) : this.id == null;
    }

    @Override
    public int hashCode() {
        return this.id != null ? this.id.hashCode() : 0;
    }


}

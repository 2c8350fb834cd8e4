package com.quavatro.cyvozo.business.choice.area.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;
import java.util.List;

/** The roam city choice: the hot cities and all cities, each a tab the hall can open. */
public class RecentBean extends BaseModel {

    private List<HotBean> hot = new ArrayList<>();
    private List<AllBean> all = new ArrayList<>();

    public List<HotBean> getHot() {
        return hot;
    }

    public List<AllBean> getAll() {
        return all;
    }

    /** One city: its name, the tab key of its hall tab and whether the user has it chosen. */
    public static class CityBean {
        private String name;
        private String tab_key;
        private boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTab_key() {
            return tab_key;
        }

        public void setTab_key(String tab_key) {
            this.tab_key = tab_key;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static class HotBean extends CityBean {
    }

    public static class AllBean extends CityBean {
    }
}

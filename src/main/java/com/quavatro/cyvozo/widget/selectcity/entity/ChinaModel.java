package com.quavatro.cyvozo.widget.selectcity.entity;

import java.util.List;

/**
 * The provinces of China with their cities, as the hometown picker lists them.
 */
public class ChinaModel {

    public List<Province> provinces;

    public static class Province {
        public String name;
        public List<String> cities;
    }
}

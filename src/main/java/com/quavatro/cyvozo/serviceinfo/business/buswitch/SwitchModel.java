/*
 * Holds one named switch read from the service-info JSON. It has a name and two integers, default_
 * and switch_, which Gson maps from the "name", "default" and "switch" keys. equals and hashCode
 * cover all three fields, so the containsAll checks in save compare switches by value.
 */
package com.quavatro.cyvozo.serviceinfo.business.buswitch;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class SwitchModel implements ProguardKeep {

    /**
     * 名字
     */
    @SerializedName("name")
    public String name = "";

    /**
     * 默认值
     */
    @SerializedName("default")
    public int default_ = 0;

    /**
     * 开关值
     */
    @SerializedName("switch")
    public int switch_ = 0;

    public SwitchModel() {
    }

    /**
     * The fallback result of getSwitch uses this constructor, leaving both integer values at 0.
     */
    public SwitchModel(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SwitchModel that = (SwitchModel) o;

        if (default_ != that.default_) return false;
        if (switch_ != that.switch_) return false;
        // Compares names in a null-safe way: two null names are equal, and a null name never
        // equals a non-null one.
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + default_;
        result = 31 * result + switch_;
        return result;
    }

    @Override
    public String toString() {
        return "SwitchModel{" +
                "name='" + name + '\'' +
                ", default_=" + default_ +
                ", switch_=" + switch_ +
                '}';
    }
}

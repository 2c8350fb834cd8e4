/*
 * Holds one area-code entry, which AreaCodeParser fills from colon-separated text in the order
 * name, codeName, parentName, shortName.
 */
package com.quavatro.cyvozo.business.login.ui.dialog.country;

public class CountryInfo {
    public String name;
    public String codeName;
    public String parentName;
    public String shortName;
    public boolean isSelected = false;

    @Override
    public String toString() {
        return "CountryInfo [name=" + name + ", codeName=" + codeName + ", pName=" + parentName + ", shortName=" + shortName
                + ", isSelected=" + isSelected + "]";
    }
}

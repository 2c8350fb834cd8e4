/*
 * Holds the area page's selection state for the whole process in static fields, so every instance
 * returned by getInstance reads and writes the same values. autoLocate starts true, and
 * applySelection clears it after restoring the stored city.
 */
package com.quavatro.cyvozo.business.choice.area.state;

public class AreaChoiceState {

    private static boolean autoLocate = true;   // 是否需要自动定位

    /**
     * Stored as tabKey_cityName; a null or empty value leaves the hot list order unchanged.
     */
    private static String selectedCity;    // 同城界面最后一次选择的城市信息

    private static boolean nineCity;  // 上一次选择的城市,是否9城


    private static volatile AreaChoiceState instance;

    private AreaChoiceState() {
    }

    public static AreaChoiceState getInstance() {
        if (instance == null) {
            synchronized (AreaChoiceState.class) {
                instance = new AreaChoiceState();
            }
        }

        return instance;
    }




    public boolean isAutoLocate() {
        return autoLocate;
    }

    public void setAutoLocate(boolean autoLocate) {
        AreaChoiceState.autoLocate = autoLocate;
    }

    public String getSelectedCity() {
        return selectedCity;
    }

    public void setSelectedCity(String selectedCity) {
        AreaChoiceState.selectedCity = selectedCity;
    }

    public boolean isNineCity() {
        return nineCity;
    }

    public void setNineCity(boolean nineCity) {
        AreaChoiceState.nineCity = nineCity;
    }
}

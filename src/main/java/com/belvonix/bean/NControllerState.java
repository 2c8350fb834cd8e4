/*
 * Parcelable snapshot of a controller's input: two int fields plus a touchpad axis and four
 * further NVector2 axes. The default constructor zeroes the ints and gives each axis its own new
 * NVector2. The Parcel constructor reads the seven fields in exactly the order writeToParcel
 * writes them.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NControllerState implements Parcelable {
    private int buttons;
    private int touches;
    private NVector2 touchpadAxis;
    private NVector2 rAxis1;
    private NVector2 rAxis2;
    private NVector2 rAxis3;
    private NVector2 rAxis4;

    /**
     * Each axis gets a distinct NVector2, so changing one through its getter does not affect the
     * others.
     */
    public NControllerState() {
        this.buttons = 0;
        this.touches = 0;
        this.touchpadAxis = new NVector2();
        this.rAxis1 = new NVector2();
        this.rAxis2 = new NVector2();
        this.rAxis3 = new NVector2();
        this.rAxis4 = new NVector2();
    }

    public int getButtons() {
        return buttons;
    }

    public void setButtons(int buttons) {
        this.buttons = buttons;
    }

    public int getTouches() {
        return touches;
    }

    public void setTouches(int touches) {
        this.touches = touches;
    }

    public NVector2 getTouchpadAxis() {
        return touchpadAxis;
    }

    /**
     * Setters store the passed reference without copying, so a caller that keeps and later changes
     * that vector changes this state too; the same holds for objects returned by the getters.
     */
    public void setTouchpadAxis(NVector2 touchpadAxis) {
        this.touchpadAxis = touchpadAxis;
    }

    public NVector2 getrAxis1() {
        return rAxis1;
    }

    public void setrAxis1(NVector2 rAxis1) {
        this.rAxis1 = rAxis1;
    }

    public NVector2 getrAxis2() {
        return rAxis2;
    }

    public void setrAxis2(NVector2 rAxis2) {
        this.rAxis2 = rAxis2;
    }

    public NVector2 getrAxis3() {
        return rAxis3;
    }

    public void setrAxis3(NVector2 rAxis3) {
        this.rAxis3 = rAxis3;
    }

    public NVector2 getrAxis4() {
        return rAxis4;
    }

    public void setrAxis4(NVector2 rAxis4) {
        this.rAxis4 = rAxis4;
    }

    /**
     * Layout: buttons, touches, then the touchpad axis and axes 1 to 4, each NVector2 preceded by
     * its class name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.buttons);
        dest.writeInt(this.touches);
        dest.writeParcelable(this.touchpadAxis, flags);
        dest.writeParcelable(this.rAxis1, flags);
        dest.writeParcelable(this.rAxis2, flags);
        dest.writeParcelable(this.rAxis3, flags);
        dest.writeParcelable(this.rAxis4, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reordering here without the same change in writeToParcel shifts every later field; for
     * example, swapping the first two reads buttons into touches and touches into buttons.
     */
    protected NControllerState(Parcel in) {
        this.buttons = in.readInt();
        this.touches = in.readInt();
        this.touchpadAxis = in.readParcelable(NVector2.class.getClassLoader());
        this.rAxis1 = in.readParcelable(NVector2.class.getClassLoader());
        this.rAxis2 = in.readParcelable(NVector2.class.getClassLoader());
        this.rAxis3 = in.readParcelable(NVector2.class.getClassLoader());
        this.rAxis4 = in.readParcelable(NVector2.class.getClassLoader());
    }

    public static final Creator<NControllerState> CREATOR = new Creator<NControllerState>() {
        @Override
        public NControllerState createFromParcel(Parcel in) {
            return new NControllerState(in);
        }

        @Override
        public NControllerState[] newArray(int size) {
            return new NControllerState[size];
        }
    };
}

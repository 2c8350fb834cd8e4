package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The frame of a page that flies a view out of a list and back: it holds that view (contentView,
 * laid out with LinearLayout margins) and where it came from (parament); the page moves and
 * scales the content while it is dragged.
 */
public class DragView extends LinearLayout {

    /** The view being flown and dragged. */
    public View contentView;
    /** Size and on-screen place of the view in the list it came from. */
    public DragViewParament parament;

    public DragView(Context context) {
        super(context);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A view's size and its top-left corner on the screen, in pixels; handed on in an Intent. */
    public static class DragViewParament implements Parcelable {
        public int width;
        public int height;
        public int locationX;
        public int locationY;

        public DragViewParament(int width, int height, int locationX, int locationY) {
            this.width = width;
            this.height = height;
            this.locationX = locationX;
            this.locationY = locationY;
        }

        protected DragViewParament(Parcel in) {
            width = in.readInt();
            height = in.readInt();
            locationX = in.readInt();
            locationY = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(locationX);
            dest.writeInt(locationY);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DragViewParament> CREATOR = new Creator<DragViewParament>() {
            @Override
            public DragViewParament createFromParcel(Parcel in) {
                return new DragViewParament(in);
            }

            @Override
            public DragViewParament[] newArray(int size) {
                return new DragViewParament[size];
            }
        };
    }
}

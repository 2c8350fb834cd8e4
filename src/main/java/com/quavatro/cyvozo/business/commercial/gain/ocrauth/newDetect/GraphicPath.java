/*
 * Parcelable list of integer points, kept as two parallel lists of x and y coordinates. The parcel
 * holds the point count, then the x array, then the y array, and the Parcel constructor reads them
 * back in that same order.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GraphicPath implements Parcelable {
    public List<Integer> xCoords;
    public List<Integer> yCoords;

    /**
     * Both arrays are allocated with the stored count because readIntArray needs arrays of the
     * written length. Example: points (1,2) and (3,4) are written as 2, then an x array of 1,3,
     * then a y array of 2,4, each array preceded by its own length.
     */
    protected GraphicPath(Parcel in) {
        int size = in.readInt();
        int[] x = new int[size];
        int[] y = new int[size];
        in.readIntArray(x);
        in.readIntArray(y);
        this.xCoords = new ArrayList();
        this.yCoords = new ArrayList();
        for (int px : x) {
            this.xCoords.add(px);
        }
        for (int py : y) {
            this.yCoords.add(py);
        }
    }

    public static final Creator<GraphicPath> CREATOR = new Creator<GraphicPath>() {
        @Override
        public GraphicPath createFromParcel(Parcel in) {
            return new GraphicPath(in);
        }

        @Override
        public GraphicPath[] newArray(int size) {
            return new GraphicPath[size];
        }
    };

    public GraphicPath() {
        this.xCoords = new ArrayList<>();
        this.yCoords = new ArrayList<>();
    }

    /**
     * Unboxes the list into a primitive array, because writeIntArray takes int[].
     */
    private int[] xCoordArray() {
        int[] arr = new int[xCoords.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = xCoords.get(i);
        }
        return arr;
    }

    private int[] yCoordArray() {
        int[] arr = new int[yCoords.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = yCoords.get(i);
        }
        return arr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the x list's size is written, so both lists must have the same length for the
        // parcel to read back correctly.
        dest.writeInt(xCoords.size());
        dest.writeIntArray(xCoordArray());
        dest.writeIntArray(yCoordArray());
    }
}

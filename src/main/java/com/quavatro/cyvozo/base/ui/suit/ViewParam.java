package com.quavatro.cyvozo.base.ui.suit;

import android.os.Bundle;


/**
 * What a page view is opened with: extras for the page, a data object, and the fields the pages
 * read most often.
 */
public class ViewParam {

    public Bundle extras;
    public Object data;
    public String type;
    public String title;
    public String soucreFrom;
    public String action;
    public int index;
    public boolean shift;
    public int peerType;

    public ViewParam() {
    }
}

package com.quavatro.cyvozo.business.fm.view.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;

/**
 * A single FM room of the hall's hot list (card style 28), shown like a theme's room.
 */
public class HotFmItemHolder extends FmThemeItemHolder {

    public static HotFmItemHolder create(LayoutInflater inflater, ViewGroup parent, String from, String tabKey) {
        View view = inflater.inflate(R.layout.item_theme, parent, false);
        return new HotFmItemHolder(view, from, tabKey);
    }

    public HotFmItemHolder(View itemView, String from, String tabKey) {
        super(itemView, from, tabKey);
    }
}

package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.dynamiccomponent.R;

/**
 * A text-only post (item type 1000, also the lists' default row): the user, text, place, time,
 * tool bar and comments that its base binds.
 */
public class PlaceholderHolder extends DynamicMessageHolder {

    public static PlaceholderHolder create(LayoutInflater inflater, ViewGroup parent, String from, String source) {
        View view = inflater.inflate(R.layout.component_dynamicholder_text, parent, false);
        return new PlaceholderHolder(view, from, source);
    }

    public PlaceholderHolder(View itemView, String from, String source) {
        super(itemView, from, source);
    }
}

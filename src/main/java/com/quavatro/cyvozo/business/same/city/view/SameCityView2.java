/*
 * Same-city card adapter that adds nothing to RecommendCardAdapter and only passes the activity,
 * entrance and last-page arguments through to it.
 */
package com.quavatro.cyvozo.business.same.city.view;

import android.app.Activity;

import com.quavatro.cyvozo.business.recommend.view.RecommendCardAdapter;

/**
 * 同城view
 */
public class SameCityView2 extends RecommendCardAdapter {

    public SameCityView2(Activity activity, String entrance, String lastPage){
        super(activity, entrance, lastPage);
    }


}

/*
 * Loads the city tree and hands it to a CitySelectCallback. It also passes the current user's
 * stored hometown, split into province and city, as the defaults. loadCities runs the load on an
 * io thread and delivers the result on the main thread. Each subscription goes into a shared
 * CompositeSubscription, which release unsubscribes, so release should be called when the page
 * goes away.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.page;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.widget.selectcity.entity.ChinaModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class HometownPresenter {

    private final EditCallbacks.CitySelectCallback callback;
    /**
     * Holds every pending load. After release, anything added here is unsubscribed at once, so a
     * presenter is not reused after release.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public HometownPresenter(EditCallbacks.CitySelectCallback callback) {
        this.callback = callback;
    }

    public void loadCities() {
        final Subscription subscription = new ProfileRequests().loadCities().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ChinaModel>() {
                    @Override
                    public void call(ChinaModel chinaModel) {
                        deliverHometown(chinaModel);
                    }
                }, Iterables.errorLogger("getCities"));
        subscriptions.add(subscription);
    }

    /**
     * Returns silently when the model or the callback is null. The hometown is read as
     * province&city: "A&B" gives defaults A and B, "A" gives A and an empty city, and an empty or
     * missing hometown gives both empty. Parts after the second are ignored.
     */
    private void deliverHometown(ChinaModel model) {
        if (model == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        String selectedCity = "";
        // The user service is looked up on each delivery, so the defaults reflect the user at the
        // time loading completes.
        final UserInfoService infoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        final UserModel user = infoService.getCurrentUser();
        if (user != null) {
            selectedCity = user.hometown;
        }
        if (TextUtils.isEmpty(selectedCity)) {
            callback.setData(model, "", "");
            return;
        }
        final String delimiter = "&";
        final String[] cities = split(selectedCity, delimiter);
        if (cities.length <= 0) {
            callback.setData(model, "", "");
            return;
        }
        if (cities.length <= 1) {
            callback.setData(model, cities[0], "");
            return;
        }
        callback.setData(model, cities[0], cities[1]);
    }

    public void release() {
        subscriptions.unsubscribe();
    }

    // Splits source at every occurrence of delimiter; null when either argument is null.
    private static String[] split(String source, String delimiter) {
        if (source == null || delimiter == null) {
            return null;
        }
        final List<String> resultArray = new ArrayList<String>();
        int flagLength = delimiter.length();

        int position = source.indexOf(delimiter);
        // Each pass keeps the text before the delimiter and continues after it. The remaining tail
        // is always appended, so "A&B" yields [A, B], "A" yields [A], and "A&" yields [A, empty].
        while (position != -1) {
            resultArray.add(source.substring(0, position));
            source = source.substring(position + flagLength);
            position = source.indexOf(delimiter);
        }
        resultArray.add(source);

        return resultArray.toArray(new String[0]);

    }
}

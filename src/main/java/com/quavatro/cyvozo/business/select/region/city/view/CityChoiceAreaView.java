/*
 * Screen for choosing a city: a title naming the current city, a back button, and an
 * AlphabetListView whose header is a HotCityView grid and whose rows are areas sorted by letter.
 * refresh reads the area list held by HallCityAreaManager and closes the activity when there is
 * none. Otherwise it fills the grid and builds the sorted list together with the letter index that
 * the side bar scrolls by. Picking a hot city or a list row goes through selectCity, which calls
 * MainTabManager.updateProvince and finishes the activity right away. The server post and the
 * EventBus event follow later on the main thread.
 */
package com.quavatro.cyvozo.business.select.region.city.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.hall.model.MainTabManager;
import com.quavatro.cyvozo.business.select.region.city.HallCityChangeAreaEvent;
import com.quavatro.cyvozo.business.select.region.city.model.CityTabNetManager;
import com.quavatro.cyvozo.business.select.region.city.model.HallCityAreaManager;
import com.quavatro.cyvozo.business.select.region.city.model.entity.HallAreaModel;
import com.quavatro.cyvozo.business.select.region.city.model.entity.HallAreaResultModel;
import com.quavatro.cyvozo.business.select.region.city.model.entity.HallHotCityModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class CityChoiceAreaView extends CyvoZoBaseView implements View.OnClickListener, AdapterView.OnItemClickListener, CommonSelectAdapter.OnSelectItemListener {
    /**
     * Fixed A to Z order used to sort areas. Matching against it is exact and case-sensitive, so
     * an area whose first_char is lower case or anything else is left out of the list.
     */
    private static final String[] ALPHABET = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private TextView titleView;
    private ImageButton backButton;

    private AlphabetListView alphabetListView;
    /**
     * Shared by reference with alphabetListView, so the entries that buildAlphabetList puts here
     * are seen by the side bar without setting the map again.
     */
    private HashMap<String, Integer> alphabetIndex;
    private HallAreaResultModel areaResult = null;
    private BindingListAdapter<HallAreaModel> areaAdapter;

    private HotCityView hotCityView = null;

    public CityChoiceAreaView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.city_choice_area);

        initViews();
    }

    private void initViews() {
        this.titleView = (TextView) findViewById(R.id.title);

        String city = "";
        // The CITY extra names the current city. When it is missing or empty, or equals the hot or
        // recommended tab label, the title uses the all-country string instead.
        Bundle bundle = getViewParam().extras;
        if (bundle != null && bundle.containsKey("CITY")) {
            city = bundle.getString("CITY");
        }
        if (TextUtils.isEmpty(city) || AppContext.getString(R.string.hall_hot).equals(city) || AppContext.getString(R.string.hall_rec).equals(city)) {
            city = AppContext.getString(R.string.allcountry);
        }

        this.titleView.setText(AppContext.getString(R.string.city_choose_area_title, city));
        this.backButton = (ImageButton) findViewById(R.id.back);
        this.backButton.setOnClickListener(this);

        this.hotCityView = new HotCityView(getContext());
        this.hotCityView.setSelectItemListener(this);
        this.alphabetListView = (AlphabetListView) findViewById(R.id.tsc_aListView);
        this.alphabetListView.listView.setOnItemClickListener(this);
        // The header is added before setAdapter, the order that older ListView versions require.
        // List positions then count the header, which AlphabetListView offsets for when it jumps.
        this.alphabetListView.listView.addHeaderView(this.hotCityView);
        this.alphabetIndex = new HashMap<>();
        this.alphabetListView.setAlphabetIndex(this.alphabetIndex);
        this.areaAdapter = new BindingListAdapter<>(AreaListCell.class);
        this.alphabetListView.alphabetView.setVisibility(View.VISIBLE);
        this.alphabetListView.listView.setAdapter(this.areaAdapter);
        // The side bar gets 100 dp of top margin and 50 dp of bottom margin, converted to pixels.
        int margin = DensityUtils.dpToPx(getContext(), 100.0f);
        this.alphabetListView.setAlphabetViewMargin(margin, margin / 2);
    }

    @Override
    public void refresh() {
        super.refresh();
        this.areaResult = HallCityAreaManager.getInstance().getAreaResult();
        // Without a cached area list there is nothing to show, so the hosting activity, which must
        // be a CyvoZoBaseActivity for the cast, is closed.
        if (this.areaResult == null) {
            ((CyvoZoBaseActivity) getContext()).finish();
            return;
        }
        populateAreas();
    }

    private void populateAreas() {
        // Both lists must be non-empty; otherwise neither the grid nor the list is filled.
        if (this.areaResult != null && this.areaResult.hot_city != null && this.areaResult.hot_city.size() >= 1 && this.areaResult.location != null && this.areaResult.location.size() >= 1) {
            this.hotCityView.setData(this.areaResult.hot_city);
            this.areaAdapter.setData(buildAlphabetList());
        }
    }

    private ArrayList<HallAreaModel> buildAlphabetList() {
        ArrayList<HallAreaModel> tempList = new ArrayList();
        int areaSize = this.areaResult.location.size();
        int alphaSize = ALPHABET.length;
        // The outer loop runs over letters and the inner loop over all areas, so the result is
        // grouped in A to Z order and keeps server order within each letter, at the cost of 26
        // passes over location.
        for (int index = 0; index < alphaSize; index++) {
            String alpha = ALPHABET[index];
            if (!StringUtils.isBlank(alpha)) {
                for (int pos = 0; pos < areaSize; pos++) {
                    HallAreaModel model = this.areaResult.location.get(pos);
                    if (model != null && alpha.equals(model.first_char)) {
                        tempList.add(model);
                    }
                }
            }
        }

        // 生成字母位置索引
        for (int pos = 0; pos < tempList.size(); pos++) {
            HallAreaModel ma = tempList.get(pos);
            String spinyin = ma.first_char.toUpperCase(Locale.ENGLISH);
            HallAreaModel mb = pos - 1 >= 0 ? tempList.get(pos - 1) : null;
            String bpinyin = "";
            if (mb != null && mb.first_char != null) {
                bpinyin = mb.first_char.toUpperCase(Locale.ENGLISH);
            }
            // Only the first row of each letter is indexed; for example, tempList A, A, B, C, C
            // gives A=0, B=2, C=3.
            if (!bpinyin.equals(spinyin)) {
                this.alphabetIndex.put(spinyin, Integer.valueOf(pos));
            }
        }
        return tempList;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            ((CyvoZoBaseActivity) getContext()).finish();
        }
    }

    @Override
    public void onItemSelected(Object item, int position) {
        if (item instanceof HallHotCityModel) {
            HallHotCityModel area = (HallHotCityModel) item;
            selectCity(area.zip, area.name);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header present, getAdapter returns the header-wrapping adapter, so position
        // counts the hot-city header. The header's item is not a HallAreaModel, so the instanceof
        // check skips it.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof HallAreaModel) {
            HallAreaModel area = (HallAreaModel) item;
            selectCity(area.zip, area.name);
        }
    }

    /**
     * finish runs at once, so the activity closes before updateProvince emits; the server post and
     * the event happen afterwards on the main thread.
     */
    private void selectCity(final String zip, final String name) {
        MainTabManager.getInstance().updateProvince(zip, name)
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1() {
            @Override
            public void call(Object result) {
                submitCityChange(zip, name);
                EventBus.getDefault().post(new HallCityChangeAreaEvent(zip, name));
            }
        }).subscribe(new DefaultSubscriber("changeCity"));
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    private void submitCityChange(final String zip, final String name) {
        // No response reaches the caller: only a successful response with a body gets to the debug
        // log, and everything else ends at DefaultSubscriber.
        Observable.just(Integer.valueOf(0)).flatMap(new Func1<Integer, Observable<HttpResponse2<BaseModel>>>() {
            @Override
            public Observable<HttpResponse2<BaseModel>> call(Integer integer) {
                return CityTabNetManager.requestChangeCity(name, zip, null);
            }
        }).filter(new Func1<HttpResponse2<BaseModel>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<BaseModel> response2) {
                return Boolean.valueOf(response2 != null && response2.isSuccess() && response2.getResultEntity() != null);
            }
        }).doOnNext(new Action1<HttpResponse2<BaseModel>>() {
            @Override
            public void call(HttpResponse2<BaseModel> response2) {
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("userChangeCity responseString:" + response2.getResponseString());
                }
            }
        }).subscribe(new DefaultSubscriber("CityChoiceAreaView userChangeCity"));
    }
}

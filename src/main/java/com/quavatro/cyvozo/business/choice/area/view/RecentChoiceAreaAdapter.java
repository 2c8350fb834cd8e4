/*
 * Drives a city-choice screen made of a head row, showing the device's located city with relocate
 * and refresh controls, followed by grids of hot cities and all cities. Tapping a grid city marks
 * it selected in its bean list, stores it as "tab_key_name" under the recent-city preference key,
 * posts a city change event, sends tracking events and finishes the hosting activity. Tapping the
 * head row instead switches to location mode and finishes once location permission is granted. The
 * adapter and its holders share the match flag, the head holder reference and nowSelectCity, which
 * the head row fills before grid taps compare against it.
 */
package com.quavatro.cyvozo.business.choice.area.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.functional.FluentIterable;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.choice.area.entity.RecentBean.AllBean;
import com.quavatro.cyvozo.business.choice.area.entity.RecentBean.HotBean;
import com.quavatro.cyvozo.business.choice.area.prefs.RecentAreaLocator;
import com.quavatro.cyvozo.business.choice.area.prefs.RecentAreaPrefs;
import com.quavatro.cyvozo.business.choice.area.state.AreaChoiceState;
import com.quavatro.cyvozo.business.hall.event.LocationGuideEvent;
import com.quavatro.cyvozo.business.hall.model.MainTabManager;
import com.quavatro.cyvozo.business.hall.model.entity.MainTabModel;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.same.city.HallIdenticalCityChangeEvent;
import com.quavatro.cyvozo.business.select.region.city.view.CommonSelectAdapter;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallCityClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallRoamCity;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallRoamLocate;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the selection listener of both child grid adapters, so every grid tap arrives in
 * onItemSelected.
 */
public class RecentChoiceAreaAdapter extends InkeBaseRecyclerAdapter implements CommonSelectAdapter.OnSelectItemListener {
    private RecentAreaLocator areaLocator;
    /**
     * One-shot callback set by a refresh tap and consumed by the next onLocated.
     */
    private Action1<LocationInfo> locationCallback;
    /**
     * Holds the most recently created head holder so onResume and onPause can reach it; it stays
     * null until the head row is created.
     */
    private RecentHeadViewHolder headViewHolder;
    private Context context;
    /**
     * Decides the highlighted look of the head row and whether grid beans are cleared of selection
     * when bound.
     */
    private boolean audioCityMatched=false;
    /**
     * Set only when the main tab response matches the stored name; it makes the head row show the
     * stored city instead of the located one.
     */
    private boolean recentSelectCity=false;
    /**
     * Written by updateCityText and read by onItemSelected; it is null until the head row has
     * bound once.
     */
    private String nowSelectCity;
    public RecentChoiceAreaAdapter(Context context, RecentAreaLocator presenter) {
        super(context);
        this.context=context;
        this.areaLocator = presenter;
        // Takes the second underscore-separated part, the name written by saveRecentCity; for
        // example "k7_Foo" gives "Foo".
        final String city = PreferenceStore.of("roam_recent_select_city_key", "").get();
        final String[] cityParts = city.split("_");
        final String cityNine = cityParts.length > 1 ? cityParts[1] : "";
        // the last chosen city counts as matched when it is the located city or one of the main tabs
        if (LocationManager.getInstance().getLastLocation().address.contains(cityNine)) {
            audioCityMatched =true;
        }
        if (TextUtils.isEmpty(LocationManager.getInstance().getLastLocation().city) && city.contains("")) {
            audioCityMatched = true;
        }
        if (!audioCityMatched) {
            // Runs only when the located address did not match; it subscribes on the main thread,
            // compares each tab title with the stored name and, on the first match, sets both
            // flags and rebinds so the head row shows the stored city highlighted.
            MainTabManager.getInstance().requestMainTab().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HttpResponse2<MainTabModel>>() {
                @Override
                public void call(HttpResponse2<MainTabModel> httpResponse2) {
                    ArrayList<TabCategory> arrayList = httpResponse2.getResultEntity().getTabs();
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (TextUtils.equals(arrayList.get(i).getTab_title(), cityNine)){
                            audioCityMatched = true;
                            break;
                        }
                    }
                    if (audioCityMatched) {
                        recentSelectCity=true;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the ItemData at that position: 3 is the head row, 1 the hot
        // grid and 2 the all-city grid.
        if (data != null && data.size() != 0) {
            return ((ItemData) data.get(position)).getViewType();
        }
        return super.getItemViewType(position);
    }


    /**
     * Called by the host; location restarts only if the user asked to relocate earlier and
     * permission is now granted, such as after returning from the permission prompt.
     */
    public void onResume() {
        if (headViewHolder != null) headViewHolder.resumeLocating();
    }

    public void onPause() {
        // Detaching the listener keeps locator results that arrive while paused from touching the
        // head views.
        if (headViewHolder != null) headViewHolder.cancelLocationListener();
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;
        // An unknown view type yields a null holder.
        switch (viewType) {
            case 3:
                View layout = mInflater.inflate(R.layout.city_choice_head, parent, false);
                // Kept in a field so lifecycle calls and location results reach the live head row.
                headViewHolder = new RecentHeadViewHolder(layout);
                holder = headViewHolder;
                break;
            case 1:
                View layoutContent = mInflater.inflate(R.layout.city_choice_area_hot_city, parent, false);
                holder = new HotCityViewHolder(layoutContent);
                break;
            case 2:
                View layoutMic = mInflater.inflate(R.layout.city_choice_area_all_city, parent, false);
                holder = new AllCityViewHolder(layoutMic);
                break;

        }
        return holder;
    }

    @Override
    public void onItemSelected(Object item, int position) {
        if (item instanceof HotBean) {
            refreshSelection(1, position);
            if (nowSelectCity.endsWith(((HotBean) item).getName())){
                AreaChoiceState.getInstance().setNineCity(true);
            }else {
                AreaChoiceState.getInstance().setNineCity(false);
            }

        } else if (item instanceof  AllBean){
            refreshSelection(2, position);
            if (nowSelectCity.endsWith(((AllBean) item).getName())){
                AreaChoiceState.getInstance().setNineCity(true);
            }else {
                AreaChoiceState.getInstance().setNineCity(false);
            }
        }
        // Reads back the value saveRecentCity just wrote; only a value with exactly two
        // underscore-separated parts posts the event and click tracking, so a key or name
        // containing "_" skips both.
        final String cityNine = PreferenceStore.of("roam_recent_select_city_key",(String)null).get();
        if (!TextUtils.isEmpty(cityNine)&&cityNine.split("_").length==2){
            String city = cityNine.split("_")[0];
            String code = cityNine.split("_")[1];
            EventBus.getDefault().post(new HallIdenticalCityChangeEvent(code,city));
                TrackHallCityClick cityClick = new TrackHallCityClick();
                cityClick.city = city;
                TrackDispatcher.track(cityClick);
        }
        ((CyvoZoBaseActivity)context).finish();
    }

    /**
     * Expects the head row at index 0. With two rows, only row 1 is touched, and only when its
     * view type equals the tapped type. Otherwise row 1 is taken as hot and row 2 as all, and
     * selecting in one clears the other with -1. For example, type 1 at position 4 selects hot[4],
     * clears every all-city bean, tracks hot[4]'s tab key and rebinds.
     */
    private void refreshSelection(int type, int position) {
        if (getData() != null && getData().size() != 0) {
            //热门,最近,所有
            if (getData().size() == 2) {
                if (type == 1
                        && type == ((ItemData) getData().get(1)).getViewType()) {
                    List< HotBean> hotList = (List< HotBean>) ((ItemData) getData().get(1)).getData();
                    // Returning here on an empty list also skips the notifyDataSetChanged at the
                    // end.
                    if (com.quavatro.cyvozo.base.utils.collections.CollectionUtils.isEmpty(hotList)) return;
                    setHotSelected(position, hotList);
                    trackRoamCity(hotList.get(position).getTab_key());
                } else if (type == 2 && type == ((ItemData) getData().get(1)).getViewType()) {
                    List< AllBean> allList = (List< AllBean>) ((ItemData) getData().get(1)).getData();
                    if (com.quavatro.cyvozo.base.utils.collections.CollectionUtils.isEmpty(allList)) return;
                    setAllSelected(position, allList);
                    trackRoamCity(allList.get(position).getTab_key());
                }
            } else {
                ItemData itemHotData = (ItemData) getData().get(1);
                ItemData itemAllData = (ItemData) getData().get(2);
                if (type == 1) {
                    List< HotBean> hotList = (List< HotBean>) itemHotData.getData();
                    if (com.quavatro.cyvozo.base.utils.collections.CollectionUtils.isEmpty(hotList)) return;
                    setHotSelected(position, hotList);
                    List< AllBean> allList = (List< AllBean>) itemAllData.getData();
                    setAllSelected(-1, allList);
                    trackRoamCity(hotList.get(position).getTab_key());
                } else if (type == 2) {
                    List< AllBean> allList = (List< AllBean>) itemAllData.getData();
                    if (com.quavatro.cyvozo.base.utils.collections.CollectionUtils.isEmpty(allList)) return;
                    setAllSelected(position, allList);
                    List< HotBean> hotList = (List< HotBean>) itemHotData.getData();
                    setHotSelected(-1, hotList);
                    trackRoamCity(allList.get(position).getTab_key());
                }
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Sends one roam-city tracking event carrying the tab key of the tapped city.
     */
    private void trackRoamCity(String tabKey) {
        TrackHallRoamCity trackHallRoamCity = new TrackHallRoamCity();
        trackHallRoamCity.city_key=tabKey;
        TrackDispatcher.track(trackHallRoamCity);
    }

    /**
     * Position -1 clears every bean. Any other value selects only the bean at that index, and only
     * that bean is persisted; an out-of-range position leaves all beans unselected and saves
     * nothing. Null entries are skipped.
     */
    private void setHotSelected(int position, List< HotBean> hotList) {
        if (hotList == null || hotList.size() == 0) return;
        for (int i = 0; i < hotList.size(); i++) {
             HotBean myRoom =hotList.get(i);
            if (myRoom != null) {
                if (position == -1) myRoom.setSelected(false);
                else
                    if (position == i) {
                        myRoom.setSelected(true);
                        // Records location mode 2 for a grid choice; a tap on the head row writes
                        // 1.
                        RecentAreaPrefs.setRecentSelectLocation(2);
                        saveRecentCity(myRoom.getTab_key(),myRoom.getName());
                }else myRoom.setSelected(false);
            }
        }
    }

     /**
      * Writes "tab_key_name" under the key that the constructor, onItemSelected and updateCityText
      * split on "_".
      */
     private void saveRecentCity(String tab_key, String name) {
        String cityNine=tab_key+"_"+name;
        PreferenceStore.of("roam_recent_select_city_key", (String) null).set(cityNine);
    }

    /**
     * Same rules as setHotSelected, applied to the all-city list.
     */
    private void setAllSelected(int position, List< AllBean> allList) {
        if (allList == null || allList.size() == 0) return;
        for (int i = 0; i < allList.size(); i++) {
             AllBean myRoom =allList.get(i);
            if (myRoom != null) {
                if (position == -1) myRoom.setSelected(false);
                else
                    if (position == i) {
                        myRoom.setSelected(true);
                        RecentAreaPrefs.setRecentSelectLocation(2);
                    saveRecentCity(myRoom.getTab_key(),myRoom.getName());
                }else myRoom.setSelected(false);
            }
        }
    }

    /**
     * Shows the located city and location state, handles the relocate, city and refresh taps, and
     * receives locator results as its listener.
     */
    private class RecentHeadViewHolder extends ItemViewHolder<List<HotBean>> implements View.OnClickListener, RecentAreaLocator.LocationListener {

        private TextView cityText;
        private LinearLayout cityLayout;
        private TextView relocateTitle;
        private ImageView cityIcon;
        private TextView locationPrompt;
        /**
         * Set only by a relocate-title tap and never cleared here; it gates resumeLocating.
         */
        private boolean relocateRequested = false;
        private RotateAnimation rotateAnimation;
        private LinearLayout refreshLayout;
        private ImageView recentFlush;

        RecentHeadViewHolder(View itemView) {
            super(itemView);
            // Forces the row to the full screen width.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT));
            this.cityText=(TextView)findView(R.id.recent_choice_area_city_tv);
            this.cityLayout=(LinearLayout) findView(R.id.recent_choice_area_city_llyt);
            this.refreshLayout=(LinearLayout) findView(R.id.recent_roam_choice_tip_location_refresh_iv);
            this.relocateTitle=(TextView) findView(R.id.recent_roam_choice_tip_relocation_title_tv);
            this.cityIcon=(ImageView) findView(R.id.recent_choice_area_city_iv);
            this.relocateTitle.setOnClickListener(this);
            this.refreshLayout.setOnClickListener(this);
            this.cityLayout.setOnClickListener(this);
            this.locationPrompt =(TextView)findView(R.id.tv_location_prompt);
            this.recentFlush =(ImageView)findView(R.id.iv_refresher);
        }

        @Override
        public void bindData(List<HotBean> hotBeen, int position) {
            noticeAudioLocationViewStatus();
            updateCityText(1);
        }

        void cancelLocationListener() {
            if (areaLocator != null) {
                areaLocator.setListener(null);
            }
        }

        void resumeLocating() {
            // Needs both an earlier relocate request and current permission, so merely reopening
            // the screen does not start locating.
            if (relocateRequested&& PermissionHelper.hasLocationPermission()) startLocating();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.recent_roam_choice_tip_relocation_title_tv || id == R.id.recent_choice_area_city_llyt) {
                    // 重新定位
                    if (v.getId()==R.id.recent_roam_choice_tip_relocation_title_tv){
                        // Only the relocate title tracks the tap and marks relocateRequested; a
                        // tap on the city row does neither.
                        trackRelocate();
                        relocateRequested = true;
                    }
                    RecentAreaPrefs.setRecentSelectLocation(1);
                    if (PermissionHelper.hasLocationPermission()) {
                        areaLocator.locateIfNeeded();
                        EventBus.getDefault().post(new LocationGuideEvent());
                        ((CyvoZoBaseActivity) getContext()).finish();
                    }else {
                        PermissionHelper.requestLocationPermission(getContext());
                    }
                    updateCityText(1);
                    AreaChoiceState.getInstance().setNineCity(true);
            } else if (id == R.id.recent_roam_choice_tip_location_refresh_iv) {
                    // 刷新
                    startLocating();
                    // Assigned after startLocating, so it only sees a result that arrives later
                    // through onLocated. It then picks one of three toasts based on permission and
                    // whether the address is empty.
                    locationCallback = new Action1<LocationInfo>() {
                        @Override
                        public void call(LocationInfo location) {
                            if (!PermissionHelper.hasLocationPermission()) {
                                ToastUtils.show("");
                            } else if (!TextUtils.isEmpty(location.address)) {
                                ToastUtils.show("");
                            }else {
                                ToastUtils.show("");
                            }
                        }
                    };
            }
        }

        /**
         * Spins the refresh icon, registers this holder as listener and asks the locator for a
         * position.
         */
        private void startLocating() {
            showLocationState(2);
            areaLocator.setListener(this);
            areaLocator.locateIfNeeded();
        }

        @Override
        public void onLocated(LocationInfo audioLocation) {
            noticeAudioLocationViewStatus();
            areaLocator.setListener(null);
            if (locationCallback != null) {
                locationCallback.call(audioLocation);
                locationCallback = null;
            }
        }

        /**
         * Sends a roam-locate tracking event with no fields set.
         */
        private void trackRelocate() {
            TrackHallRoamLocate trackHallRoamLocate = new TrackHallRoamLocate();
            TrackDispatcher.track(trackHallRoamLocate);
        }

        /**
         * Type 1 with a non-empty last-known city shows the composed name and stores the bare city
         * in nowSelectCity. Any other case clears both.
         */
        private void updateCityText(int type) {
            String city = LocationManager.getInstance().getLastLocation().city;
            String district = LocationManager.getInstance().getLastLocation().district;
            String province =LocationManager.getInstance().getLastLocation().province;
            if (type==1&&!TextUtils.isEmpty(city)) {
                if (city.contains("")){
                    // Drops the last character of the city; for example "Foox" becomes "Foo", and
                    // that shortened form is what grid taps compare against.
                    String result = city.substring(0,city.length()-1);
                    this.cityText.setText(getShownCityName(district,result,province));
                    nowSelectCity=result;
                }else {
                    String shownCityName = getShownCityName(district, city,province);
                    this.cityText.setText(shownCityName);
                    nowSelectCity=city;
                }
            } else {
                this.cityText.setText("");
                nowSelectCity="";
            }
            // Overrides the located city with the name part of the stored "tab_key_name" value
            // once the main tab response matched it.
            if (recentSelectCity){
                String content = PreferenceStore.of("roam_recent_select_city_key", "").get();
                String cityChoice = content.split("_")[1];
                cityText.setText(cityChoice);
                nowSelectCity=cityChoice;
            }
        }

        /**
         * If the city contains any entry of the fixed list, the result is the city followed by the
         * district when one exists. Otherwise it is the province followed by the city, or the
         * province alone when the city is empty.
         */
        private String getShownCityName(String district, String result, String province) {
            ArrayList<String> citys = new ArrayList<>(Arrays.asList("", "", "", ""));
            boolean specialCity=false;
            Iterator iterator = citys.iterator();
            while(iterator.hasNext()) {
                String town = (String)iterator.next();
                if (result.contains(town)) {
                    specialCity=true;
                }
            }
            if (specialCity){
                if (!TextUtils.isEmpty(district)){
                    return result + ""+district;
                }else {
                    return result;
                }
            }else {
                if (!TextUtils.isEmpty(result)){
                    return province + ""+result;
                }else {
                    return province;
                }
            }
        }

        /**
         * A matched city gets the selected background, white text and the selected icon. The
         * location state is 1 only with permission and a non-empty last-known city; otherwise it
         * is 3.
         */
        private void noticeAudioLocationViewStatus() {
            if (audioCityMatched){
                cityLayout.setBackgroundResource(R.drawable.filter_condition_short_selected_bg);
                cityText.setTextColor(context.getResources().getColor(R.color.white));
                cityIcon.setImageResource(R.drawable.local_recent_select_location);
            }else {
                cityLayout.setBackgroundResource(R.drawable.filter_condition_short_normal_bg);
                cityText.setTextColor(context.getResources().getColor(R.color.inke_color_100));
                cityIcon.setImageResource(R.drawable.local_recent_location);
            }

            if (!PermissionHelper.hasLocationPermission()) showLocationState(3);
            else if (!TextUtils.isEmpty(LocationManager.getInstance().getLastLocation().city)) showLocationState(1);
            else showLocationState(3);
        }

        // 1: located, 2: locating, 3: no location permission
        private void showLocationState(int type) {
            // States 1 and 3 also rewrite the city text through updateCityText. State 2 only
            // starts the spin and leaves visibility as it was.
            switch (type) {
                case 1:
                    relocateTitle.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    locationPrompt.setText("");
                    updateCityText(1);
                    break;
                case 2:
                    rotateAnimation = createRotateAnimation();
                    recentFlush.startAnimation(rotateAnimation);
                    break;
                case 3:
                    relocateTitle.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    locationPrompt.setText("\u672a\u5f00\u542f\u5b9a\u4f4d\u6743\u9650");
                    updateCityText(3);
                    break;
            }
        }

        /**
         * Reuses a single animation object across calls: one linear full turn around the view's
         * centre in 1400 ms, with no repeat set.
         */
        private RotateAnimation createRotateAnimation() {
            if (rotateAnimation == null) {
                rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            }
            rotateAnimation.setDuration(1400);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            return rotateAnimation;
        }
    }

    /**
     * Shows hot cities in a three-column grid whose adapter reports taps back to the outer
     * adapter.
     */
    private class HotCityViewHolder extends ItemViewHolder<List< HotBean>> {
        private RecentChoiceHotCityAdapter hotCityAdapter;
        private RecyclerView hotCityRecycler;
        HotCityViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT));
            hotCityRecycler=(RecyclerView) findView(R.id.rv_hot_city);
            hotCityRecycler.setLayoutManager(new GridLayoutManager(getContext(),3));
            hotCityRecycler.addItemDecoration(new GridSpacingDecoration());
            hotCityAdapter=new RecentChoiceHotCityAdapter(getContext());
            hotCityAdapter.setSelectItemListener(RecentChoiceAreaAdapter.this);
        }

        @Override
        public void bindData(List< HotBean> hotBeens,int position) {
            // An empty list returns early, leaving the grid showing whatever it was last given.
            if (com.quavatro.cyvozo.base.utils.collections.CollectionUtils.isEmpty(hotBeens)) return;
            // When the head city is matched, every hot bean loses its selected flag before
            // display, so no grid cell shows as chosen.
            if (audioCityMatched) {
                FluentIterable.from(hotBeens).forEach((Action1<HotBean>) hotBean -> resetHotSelected(hotBean));
            }
            hotCityAdapter.setData(hotBeens);
            // The adapter is set again on every bind so the grid picks up the new list.
            hotCityRecycler.setAdapter(hotCityAdapter);
        }

        private void resetHotSelected( HotBean hotBean) {
            hotBean.setSelected(false);
        }
    }

    /**
     * Mirrors HotCityViewHolder for the all-city list, looking up the same recycler id inside its
     * own layout.
     */
    private class AllCityViewHolder extends ItemViewHolder<List< AllBean>> {
        private RecentChoiceAllCityAdapter allCityAdapter;
        private RecyclerView allCityRecycler;
        AllCityViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.WRAP_CONTENT));
            allCityRecycler=(RecyclerView) findView(R.id.rv_hot_city);
            allCityRecycler.setLayoutManager(new GridLayoutManager(getContext(),3));
            allCityRecycler.addItemDecoration(new GridSpacingDecoration());
            allCityAdapter=new RecentChoiceAllCityAdapter(getContext());
            allCityAdapter.setSelectItemListener(RecentChoiceAreaAdapter.this);
        }

        @Override
        public void bindData(List< AllBean> allBeans,int position) {
            if (com.quavatro.cyvozo.base.utils.collections.CollectionUtils.isEmpty(allBeans)) return;
            // Clears every selection flag when matched, as the hot grid does.
            if (audioCityMatched){
                FluentIterable.from(allBeans).forEach((Action1<AllBean>) allBean -> resetAllSelected(allBean));
            }
            allCityAdapter.setData(allBeans);
            allCityRecycler.setAdapter(allCityAdapter);
        }

        private void resetAllSelected(AllBean allBean) {
            allBean.setSelected(false);
        }
    }

    // spacing for the three-column city grids
    static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 20;
            outRect.top = 20;
            int totalSize = 3;
            int position = parent.getChildPosition(view);
            int columnIndex = (position + 1) % totalSize;
            if (columnIndex == 0) {
                outRect.left = 20;
                outRect.right = 0;
            } else if (columnIndex == 1) {
                outRect.left = 0;
                outRect.right = 20;
            } else if (columnIndex == 2) {
                outRect.left = 20;
                outRect.right = 20;
            }
        }
    }
}

/*
 * Bottom dialog for choosing a country or district. It loads an area-code XML asset picked by the
 * current_language integer, flattens the letter groups into one list and builds a
 * first-letter-to-position map for the AlphabetListView side bar. Languages 1 and 2 show the
 * grouped list with the side bar; any other value shows the plain auto-complete list only. Typing
 * in the search cell swaps in a filtered list, and tapping a row passes the current adapter's item
 * to OnCountryChosenListener and closes the dialog.
 */
package com.quavatro.cyvozo.business.login.ui.dialog.country;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.businessspecific.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ChooseCountryDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,
        ChooseCountryAutoComCell.OnKeywordChangedListener {
    private AlphabetListView alphabetListView;
    private BindingListAdapter<CountryInfo> countryAdapter;
    private BindingListAdapter<CountryInfo> autoCompleteAdapter;
    /**
     * Optional: a row tap still dismisses the dialog when this is null.
     */
    private OnCountryChosenListener countryChosenListener;

    /**
     * 专门用于保存每个字母索引的位置
     */
    private HashMap<String, Integer> alphabetIndex;

    /**
     * Flat list of every entry in file order; it feeds both adapters and the search filter.
     */
    private ArrayList<CountryInfo> countries;
    /**
     * Set once in the constructor and consulted again each time the search text is cleared.
     */
    private boolean showAlphabetIndex;


    public void setOnCountryChosenListener(OnCountryChosenListener listener) {
        this.countryChosenListener = listener;
    }

    public ChooseCountryDialog(Activity activity) {
        super(activity, R.style.BottomShowDialog);

        // Must be set before loadCountries, which opens assets through getOwnerActivity.
        setOwnerActivity(activity);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_choose_country);

        /** 标题 */
        GlobalTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(AppContext.getString(R.string.login_choose_country_district));
        titleBar.setStyle(0);
        titleBar.setOnClick(this::dismiss);

        /** 国家搜索栏 */
        ChooseCountryAutoComCell autoComCell = findViewById(R.id.autotext_places);
        autoComCell.setOnTextChangedListener(this);


        /** 显示侧边导航的部分 */
        alphabetListView = (AlphabetListView) this.findViewById(R.id.tsc_aListView);
        alphabetListView.setOverlay((TextView) this.findViewById(R.id.txt_overlay));
        // The listener is set on the inner ListView, so parent.getAdapter in onItemClick returns
        // whichever adapter is currently installed.
        alphabetListView.listView.setOnItemClickListener(this);

        countryAdapter = new BindingListAdapter<>(CountryListCell.class);
        autoCompleteAdapter = new BindingListAdapter<>(CountryListAutoComCell.class);

        // The same map instance is given to AlphabetListView before it is filled, so the side bar
        // sees the entries loadCountries adds.
        alphabetIndex = new HashMap<>();
        /** 设置字母导航 */
        alphabetListView.setAlphabetIndex(alphabetIndex);

        countries = new ArrayList<>();

        int language = activity.getResources().getInteger(R.integer.current_language);
        switch (language) {
            case 1:
                showAlphabetIndex = true;
                break;
            case 2:
                showAlphabetIndex = true;
                break;
            default:
                showAlphabetIndex = false;
                break;
        }
        alphabetListView.alphabetView.setVisibility(showAlphabetIndex ? View.VISIBLE : View.GONE);
        alphabetListView.listView.setAdapter(showAlphabetIndex ? countryAdapter : autoCompleteAdapter);


        /** 加载国家的数据 */
        loadCountries(language);

    }

    private void loadCountries(int language) {
        AssetManager assetManager = getOwnerActivity().getAssets();

        InputStream inputStream = null;
        try {
            // 用AssetManager 打开assets文件，得到输入流
            String filename = "areacode_cn.xml";
            // Value 2 reads areacode_en.xml; 1 and every other value read areacode_cn.xml.
            switch (language) {
                case 2:
                    filename = "areacode_en.xml";
                    break;
                case 1:
                    filename = "areacode_cn.xml";
                default:
                    break;
            }
            inputStream = assetManager.open(filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AreaCodeParser parser = new AreaCodeParser(inputStream);
        ArrayList<String> letters = parser.letters;
        HashMap<String, ArrayList<CountryInfo>> codeMap = parser.codesByLetter;
        // Groups are appended in the order letters lists them, so positions in countries follow
        // the file.
        int size = letters.size();
        for (int i = 0; i < size; ++i) {
            ArrayList<CountryInfo> list = codeMap.get(letters.get(i));
            for (int j = 0; j < list.size(); j++) {
                countries.add(list.get(j));
            }
        }

        String currentStr;
        // 每个首字母第一次出现的位置记入字母索引
        for (int i = 0; i < countries.size(); i++) {
            // 取得当前国家名称,拼音的第一个
            currentStr = countries.get(i).shortName.substring(0, 1).toUpperCase(Locale.ENGLISH);
            // 前面国家拼音的第一个
            String previewStr = (i - 1) >= 0 ? countries.get(i - 1).shortName.substring(0, 1).toUpperCase(Locale.ENGLISH) : "";
            // With shortNames "Aa", "Ab" and "Ba", the map gets A→0 and B→2. Only the first row of
            // each run is recorded, and a letter that reappears after a different one is
            // overwritten with the later position.
            if (!previewStr.equals(currentStr)) {
                alphabetIndex.put(currentStr, i);
            }
        }

        // Only the adapter shown at start gets data here; onKeywordChanged fills
        // autoCompleteAdapter later when it is needed.
        if (showAlphabetIndex) {
            countryAdapter.setData(countries);
        } else {
            autoCompleteAdapter.setData(countries);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (countryChosenListener != null) {
            // The cast requires every item in both adapters to be a CountryInfo.
            countryChosenListener.onCountryChosen((CountryInfo) parent.getAdapter().getItem(position));
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            dismiss();
        }
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // An empty keyword restores the list and side bar that the current language starts with.
        if (TextUtils.isEmpty(keyword)) {
            // When the grouped list is the default, autoCompleteAdapter is only swapped out, so
            // its leftover filtered data is not shown.
            if (!showAlphabetIndex) {
                autoCompleteAdapter.setData(countries);
            }
            alphabetListView.listView.setAdapter(showAlphabetIndex ? countryAdapter : autoCompleteAdapter);
            alphabetListView.alphabetView.setVisibility(showAlphabetIndex ? View.VISIBLE : View.GONE);
        } else {
            ArrayList<CountryInfo> filterList = filterCountries(keyword);
            // An empty result leaves the previous list and side bar as they were, so a keyword
            // that matches nothing keeps the last results on screen.
            if (!CollectionUtils.isEmpty(filterList)) {
                autoCompleteAdapter.setData(filterList);
                alphabetListView.listView.setAdapter(autoCompleteAdapter);
                alphabetListView.alphabetView.setVisibility(View.GONE);
            }
        }
    }

    private ArrayList<CountryInfo> filterCountries(String keyword) {
        ArrayList<CountryInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return list;
        } else {
            for (CountryInfo v : countries) {
                // Case-sensitive substring match on the display name only; for example, "an"
                // matches "Japan" but not "Angola".
                if (v.name.contains(keyword)) {
                    list.add(v);
                }
            }
        }
        return list;
    }
}

/*
 * Renders each ConversionPointModel as one list row showing a gold amount next to either a money
 * amount or a point amount. The adapter creates one holder per row. Each holder looks up its two
 * text views from the cell layout once and fills them in bindData. The pointType passed at
 * construction is shared by every holder and picks which amount is shown.
 */
package com.quavatro.cyvozo.business.commercial.gain.conversion.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionPointModel;
import com.quavatro.cyvozo.businessspecific.R;

import java.text.DecimalFormat;

/**
 * This adapter lists conversions of gold to points or money.
 */
public class ConversionPointAdapter extends ArrayListAdapter<ConversionPointModel> {

    /**
     * Compared with "TYPE_MONEY" in bindData; any other string, including this empty default,
     * takes the points branch.
     */
    private String pointType = "";

    public ConversionPointAdapter(Activity activity, String pointType) {
        super(activity);
        this.pointType = pointType;
    }

    @Override
    protected ArrayListAdapter.ItemHolder<ConversionPointModel> createViewHolder(int viewType, LayoutInflater li) {
        return new ConversionPointViewHolder(li);
    }

    class ConversionPointViewHolder extends ArrayListAdapter.BaseItemHolder<ConversionPointModel> {

        private TextView diamondsText;
        private TextView pointsText;

        ConversionPointViewHolder(LayoutInflater li) {
            super(li);
            this.diamondsText = (TextView) findView(R.id.txt_diamonds);
            this.pointsText = (TextView) findView(R.id.txt_points);
        }

        @Override
        public void bindData(ConversionPointModel model, int pos) {
            // The pattern drops trailing zeros and a bare decimal point. For example, 12.50
            // formats as "12.5" and 3.0 as "3". Fractions longer than eleven digits are rounded.
            DecimalFormat decimalFormat = new DecimalFormat("###################.###########");

            String gold = decimalFormat.format(model.gold);
            if (pointType.equals("TYPE_MONEY")) {
                String money = decimalFormat.format(model.money);
                this.diamondsText.setText(gold);
                this.pointsText.setText(money + AppContext.getString(R.string.gain_money));
            } else {
                this.diamondsText.setText(gold);
                // model.point is concatenated as it is, without the decimal format applied to gold
                // and money.
                this.pointsText.setText(model.point + AppContext.getString(R.string.charge_cyvozo_point));
            }

        }

        @Override
        public int getLayoutId() {
            return R.layout.cell_conversion_info;
        }
    }
}

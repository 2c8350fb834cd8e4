/*
 * Grid adapter that shows up to four conversion tiers, each as a diamond amount and a point
 * amount. The tier at selectedIndex is drawn with a red background and its own text colour, and
 * all other tiers get a white background. The owning view appends to the same list and then calls
 * notifyDataSetChanged to refresh the grid.
 */
package com.quavatro.cyvozo.business.diamond.exchange.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionPointModel;
import com.quavatro.cyvozo.businessspecific.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ConversionPointAdapter extends BaseAdapter {
    /**
     * Starts at 0 so the first tier is highlighted, matching the view, which preselects the first
     * list entry when data arrives.
     */
    private int selectedIndex = 0;
    LayoutInflater inflater;
    public ArrayList<ConversionPointModel> points =
            new ArrayList<ConversionPointModel>();
    private Context context;

    public ConversionPointAdapter(ArrayList<ConversionPointModel> points, Activity context) {
        this.context = context;
        // The list is held by reference, so entries the caller adds to it appear after the next
        // notifyDataSetChanged.
        this.points = points;
        inflater = LayoutInflater.from(context);
    }

    public void setPoints(ArrayList<ConversionPointModel> points) {
        this.points = points;
    }

    @Override
    public int getCount() {
        // 最多显示4个档位
        return points.size()>4 ? 4 : points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // ViewHolder pattern: view lookups run once per inflated cell, and recycled cells take the
        // cached TextViews from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cell_diamond_exchange, null);
            holder.diamondText = (TextView) convertView.findViewById(R.id.room_exchange_diamond);
            holder.pointText = (TextView) convertView.findViewById(R.id.room_exchange_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConversionPointModel model = points.get(position);
        // A null entry returns the cell without binding any text or colours.
        if(model == null) return convertView;

        // Both branches set the background and both colours every time, because a recycled cell
        // may still carry the other state.
        if(selectedIndex == position) {
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.room_exchange_bg_red));
            holder.diamondText.setTextColor(context.getResources().getColor(R.color.inke_color_12));
            holder.pointText.setTextColor(context.getResources().getColor(R.color.inke_color_12));
        } else {
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.room_exchange_bg_white));
            holder.diamondText.setTextColor(context.getResources().getColor(R.color.inke_color_exchange_700));
            holder.pointText.setTextColor(context.getResources().getColor(R.color.inke_color_exchange_700));
        }

        // The pattern drops trailing zeros and the decimal point and keeps up to eleven fraction
        // digits, e.g. 100.0 shows as 100 and 12.5 as 12.5.
        DecimalFormat df = new DecimalFormat("###################.###########");
        String gold = df.format(model.gold);

        holder.diamondText.setText(gold + AppContext.getString(R.string.conversion_diamond));
        holder.pointText.setText(model.point + AppContext.getString(R.string.charge_cyvozo_point));
        return convertView;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for the highlight to move.
     */
    public void setSelectedIndex(int position) {
        this.selectedIndex = position;
    }

    static class ViewHolder {
        TextView diamondText;
        TextView pointText;
    }
}

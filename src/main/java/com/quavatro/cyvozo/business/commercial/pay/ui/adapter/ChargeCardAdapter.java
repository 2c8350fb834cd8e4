/*
 * RecyclerView adapter for payment options that keeps one selected position. Each bind marks the
 * row selected or not, and a tap on a row moves the selection and rebinds every row. Because the
 * listener is called whenever the selected row binds, it hears of the current choice both at first
 * display and after each tap. View types equal positions, so each position gets its own holder
 * type.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

public class ChargeCardAdapter extends BaseRecyclerAdapter {

    private List<PaymentInfo> items = new ArrayList<>();
    private int selectedPosition = 0;
    private OnPaymentSelectedListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public ChargeCardAdapter(Context context, OnPaymentSelectedListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // The view type is the position (see getItemViewType), so this takes the holder stored at
        // that index in the base class's data.
        return (ItemViewHolder) data.get(viewType);
    }

    public void bindItem(ItemViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ChargeCardViewHolder viewHolder = (ChargeCardViewHolder) holder;
        viewHolder.bindData(items.get(position), position);
        // The listener fires on every bind of the selected row, not only on taps, so it can be
        // called repeatedly with the same item.
        if (selectedPosition == position) {
            viewHolder.setSelectedState(true);
            listener.onPaymentSelected(items.get(position));
        } else {
            viewHolder.setSelectedState(false);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full refresh is needed because both the old and the new selected rows must
                // redraw. For example, a tap on row 2 while row 0 is selected sets
                // selectedPosition to 2 and rebinds both.
                selectedPosition = position;
                notifyDataSetChanged();

            }
        });

    }

    public void setItems(List<PaymentInfo> items) {
        // The list is stored by reference, not copied, and must not be null because getItemCount
        // calls size on it.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * No refresh is triggered here; the new selection shows only after the next bind or
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface OnPaymentSelectedListener {
        void onPaymentSelected(PaymentInfo paymentInfo);
    }
}

/*
 * Shows a room's definition options in a RecyclerView and turns a tap into a selection.
 * setDefinitions refills the adapter's own list. bindItem highlights the row whose quality equals
 * DefinitionManager's selected quality and tags each row view with its position. onClick reads
 * that tag back, checks it against the list, then asks the manager to select that index and close
 * the dialog. Indices match the manager's list because that list is what the dialog passes in.
 */
package com.quavatro.cyvozo.business.room.definition;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.definition.manager.DefinitionManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.DefinitionModel;

import java.util.ArrayList;

public class DefinitionAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    /**
     * The adapter owns this list: setDefinitions clears and refills it, so later changes to the
     * caller's list only appear after the next call.
     */
    private ArrayList<DefinitionModel> definitions = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
         bindItem((DefinitionViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup,i);
    }


    public void setDefinitions(ArrayList<DefinitionModel> defs) {
        this.definitions.clear();
        // A null or empty argument leaves the list empty; notifyDataSetChanged redraws every row
        // either way.
        if(!CollectionUtils.isEmpty(defs)) {
            this.definitions.addAll(defs);
        }
        this.notifyDataSetChanged();
    }


    public DefinitionViewHolder  createItemViewHolder(ViewGroup group,int viewType){
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.definition_select_item,group,false);
        return new DefinitionViewHolder(view);
    }
    public void bindItem(DefinitionViewHolder holder, int position) {
        DefinitionModel temp = definitions.get(position);
        holder.sharpnessText.setText(temp.sharpness);
        // Stores the row position under the text view's id as key, so onClick can tell which row
        // was tapped without a holder reference.
        holder.itemView.setTag(R.id.item_desc,position);
        holder.itemView.setOnClickListener(this);

        // Rows match by quality, not by object identity. With no selection getSelectedQuality
        // returns -1, so no row is highlighted unless an entry has quality -1.
        boolean select = DefinitionManager.getInstance().getSelectedQuality() == temp.quality;

        //设置选中状态
        holder.sharpnessText.setSelected(select);
        String color = select ? "#FFFFFF": "#333333";
        holder.sharpnessText.setTextColor(Color.parseColor(color));

        //设置是否推荐
        int visible = temp.quality == 1 ? View.VISIBLE : View.GONE;
        holder.recommendText.setVisibility(visible);
    }

    @Override
    public void onClick(View view) {
        // Each guard ignores the tap: the tag may be missing or not an Integer, and a stale tag
        // may point past the list after a refill.
        if(CollectionUtils.isEmpty(definitions)) {
            return;
        }
        Object position = view.getTag(R.id.item_desc);
        if(position == null) {
            return;
        }
        if(!(position instanceof Integer)) {
            return;
        }
        int pos = (int) position;

        if(pos < 0 || pos >=  definitions.size()) {
            return;
        }
        DefinitionManager.getInstance().selectDefinition(pos);
        DefinitionManager.getInstance().dismissDialog();
    }

    @Override
    public int getItemCount() {
        return definitions.size();
    }

    /**
     * Ids equal positions, which matches the setHasStableIds(true) call made by the dialog.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class DefinitionViewHolder extends RecyclerView.ViewHolder {
        public TextView sharpnessText;
        public TextView recommendText;
        public DefinitionViewHolder(View itemView) {
            super(itemView);
            this.sharpnessText = (TextView)itemView.findViewById(R.id.item_desc);
            this.recommendText = (TextView)itemView.findViewById(R.id.item_recom);
        }
    }
}

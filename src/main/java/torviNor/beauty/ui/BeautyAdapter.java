package torviNor.beauty.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import torviNor.beauty.b.BeautyItem;

/**
 * The horizontal item list of the filter and advanced tabs: icon and name of each item, the
 * selected one highlighted with its current value. The item named defaultName (original image,
 * reset) is the default item. A click hands the item to onItemSelected, which the tab overrides.
 */
public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.Holder> {

    /** The value a tab holds for an item, else the given default. */
    public interface FilterAdapterListener {
        int getFilterProgress(String name, int defaultProgress);
    }

    private final Context context;
    private final FilterAdapterListener listener;
    private final String defaultName;
    private final List<BeautyItem> items = new ArrayList<>();
    private int selected = -1;
    private int selectedProgress = -1;

    public BeautyAdapter(Context context, FilterAdapterListener listener, String defaultName) {
        this.context = context;
        this.listener = listener;
        this.defaultName = defaultName;
    }

    public void setItems(List<BeautyItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selected = -1;
        notifyDataSetChanged();
    }

    public BeautyItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void selectItem(int position) {
        int old = selected;
        selected = position;
        selectedProgress = -1;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }

    /** Shows the slider's value on the selected item. */
    public void updateProgress(int progress) {
        selectedProgress = progress;
        if (selected >= 0) {
            notifyItemChanged(selected);
        }
    }

    /** isDefault: the item is the list's default one. */
    public void onItemSelected(BeautyItem item, int position, boolean isDefault) {
        selectItem(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        layout.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(layout, icon, name);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BeautyItem item = items.get(position);
        if (item.iconRes != 0) {
            holder.icon.setImageResource(item.iconRes);
        } else if (!TextUtils.isEmpty(item.iconPath)) {
            holder.icon.setImageBitmap(BitmapFactory.decodeFile(item.iconPath));
        } else {
            holder.icon.setImageDrawable(null);
        }
        boolean isDefault = TextUtils.equals(item.name, defaultName);
        boolean isSelected = position == selected;
        String label = item.name;
        if (isSelected && !isDefault) {
            // Filter items carry a default progress, reshape items a default value.
            int def = item.defaultProgress != 0 ? item.defaultProgress : item.defaultValue;
            int value = selectedProgress >= 0 ? selectedProgress
                    : (listener != null ? listener.getFilterProgress(item.name, def) : def);
            label = item.name + " " + value;
        }
        holder.name.setText(label);
        holder.name.setTextColor(isSelected ? Color.rgb(0xFF, 0x4F, 0x7B) : Color.WHITE);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                BeautyItem clicked = items.get(pos);
                onItemSelected(clicked, pos, TextUtils.equals(clicked.name, defaultName));
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}

package com.quavatro.cyvozo.common.util.adapter;

/**
 * One row of a {@link CementAdapter}: its layout, how its holder is made, and how it binds. The
 * adapter groups rows by layout, so items with one layout share holders.
 */
public abstract class AdapterItem<VH extends EmptyViewHolder> {
    private static long nextId = Long.MIN_VALUE;

    /** What the item stands for; items of one class with one id are the same item. */
    protected final long id;

    /** An item that stands only for itself. */
    public AdapterItem() {
        synchronized (AdapterItem.class) {
            this.id = nextId++;
        }
    }

    public AdapterItem(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public abstract int getLayoutRes();

    public abstract CementAdapter.ViewHolderCreator<VH> getViewHolderCreator();

    /** The row's view type; rows of one type share holders. */
    public int getViewType() {
        return getLayoutRes();
    }

    public void bindData(VH holder) {
    }

    /** The holder is recycled: drop what bindData set up. */
    public void unbindData(VH holder) {
    }

    /** How many of the grid's spanCount columns the row takes. */
    public int getSpanSize(int spanCount, int position, int itemCount) {
        return 1;
    }

    /** Whether the other item stands for the same thing: by default, of this class with this id. */
    public boolean isItemTheSame(AdapterItem<?> other) {
        return other != null && other.getClass() == getClass() && other.id == id;
    }

    /** Whether the other item, the same thing, also shows the same; by default the same check. */
    public boolean isContentTheSame(AdapterItem<?> other) {
        return isItemTheSame(other);
    }
}

/*
 * Supplies banner pages to a ViewPager from a list of items, and reports ten times as many pages
 * as items when there are two or more, so swiping can go on past the end of the list. Subclasses
 * provide a BannerHolder through createHolder. instantiateItem asks for a fresh holder for each
 * page, binds the item at the folded index and optionally attaches a click listener that reports
 * that index. getRealPosition maps any pager position back into the list, and setItems refills the
 * list and refreshes, treating every existing page as gone.
 */
package com.quavatro.cyvozo.base.ui.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * viewPager的适配器
 * Holder<T> createHolder()返回view
 * notifyDataSetChanged()方法 父类的刷新列表事件
 */
public abstract class BannerAdapter<T> extends PagerAdapter {

    private static final String TAG = "a";

    //项目点击接口
    private BannerItemClickListener itemClickListener;

    /**
     * 主要大小
     */
    protected int primarySize;

    /**
     * 从属大小
     */
    protected int secondarySize;

    //数据
    private ArrayList<T> items;

    /**
     * The list is sized by getInitialCapacity, which a subclass may override; because this
     * constructor calls it, an override runs before the subclass's own fields are initialised.
     */
    public BannerAdapter(int primarySize, int secondarySize) {
        items = new ArrayList<>(getInitialCapacity());
        this.primarySize = primarySize;
        this.secondarySize = secondarySize;
    }

    /**
     * Stays null until setOnItemClickListener is called; BaseBannerView checks this before
     * installing itself.
     */
    public BannerItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * description 点击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(BannerItemClickListener listener) {
        // Only pages instantiated after this call get a click handler, since the handler is
        // attached in instantiateItem.
        this.itemClickListener = listener;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, because instantiateItem returns the view itself as
        // the page object.
        return view == object;
    }

    @Override
    public int getCount() {
        // With two or more items the count is ten times the list size, e.g. 3 items give 30
        // positions. One item gives 1 and an empty list gives 0, so there is no wrapping then.
        int size = items.size();
        if (size > 1) {
            //轮询
            //故意放大，让用户滑动一段时间
            return (10 * size);
        }
        return size;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    /**
     * Returning POSITION_NONE makes the pager destroy and recreate every page on
     * notifyDataSetChanged, so setItems rebuilds views instead of keeping pages bound to old data.
     */
    @Override
    public int getItemPosition(Object object) {
        //POSITION_NONE
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // A new holder and view are made for every page; nothing is recycled, and destroyItem only
        // detaches the view.
        BannerHolder<T> holder = createHolder();
        View view = holder.getItemView();
        final int realPosition = getRealPosition(position);

        // If inflation in the holder failed, the view is null and no click handler is set; none is
        // set either when no listener exists at this moment.
        if (view != null && itemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read again at click time, so clearing it later silences
                    // clicks on pages already built.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, realPosition);
                    }
                }
            });
        }
        // The item comes from the folded index, but the holder receives the raw pager position,
        // e.g. position 7 over 3 items binds items[1] with position 7.
        holder.bindData(items.get(realPosition), position);
        container.addView(view);

        return view;
    }

    /**
     * description 从适配器返回位置
     * object用的是position
     *
     * @param position
     * @return
     */
    public int getRealPosition(int position) {
        // Folds a pager position into the list with a remainder. For -1 over 3 items, Java's
        // remainder is -1, so 3 is added to give 2. An empty list makes count zero, and the
        // remainder then throws ArithmeticException.
        int count = items.size();
        int  realPostion = position % count;
        if (realPostion < 0) {
            realPostion += count;
        }
        return realPostion;
    }

    /**
     * description 获取item信息
     *
     * @param position
     * @return
     */
    public T getItem(int position) {
        // Checks for an empty list before getRealPosition and returns null in that case.
        if (items == null || items.size() == 0) {
            return null;
        }
        int real = getRealPosition(position);
        return items.get(real);
    }

    /**
     * description 设置数据源，刷新列表
     *
     * @param newItems
     */
    public void setItems(List<T> newItems) {
        // The same list object is cleared and refilled, so a reference obtained from getItems sees
        // the new contents; a null or empty argument leaves it empty.
        items.clear();
        if (newItems != null && newItems.size() > 0) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * description 获取数据源列表
     *
     * @return
     */
    public ArrayList<T> getItems() {
        // Returns the live list rather than a copy; editing it directly skips
        // notifyDataSetChanged.
        return items;
    }

    /**
     * description 获取初始容量
     *
     * @return
     */
    protected int getInitialCapacity() {
        return 5;
    }

    //抽象的创建holder
    protected abstract BannerHolder<T> createHolder();

    /**
     * description BannerHolder 适配器
     *
     * @param <T>
     */
    public static abstract class BannerHolder<T> {
        /**
         * position and layoutId are stored from the constructor arguments, but the layout actually
         * inflated comes from getLayoutId.
         */
        protected int position,layoutId;
        protected View itemView;

        /**
         * getLayoutId and initViews are subclass methods called from this constructor, so they run
         * before subclass fields are set. Inflating with a null parent ignores the root's layout_
         * attributes. Any exception is printed and swallowed: if inflate throws, itemView stays
         * null; if initViews throws, layoutId and position stay 0.
         */
        public BannerHolder(LayoutInflater inflater, int layoutId, int position) {
            try {
                this.itemView = inflater.inflate(getLayoutId(), null);
                if (this.itemView != null) {
                    initViews(this.itemView);
                }
                this.layoutId = layoutId;
                this.position = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //生成布局
        protected abstract int getLayoutId();

        /**
         * description 初始化view
         *
         * @param itemView
         */
        protected abstract void initViews(View itemView);


        /**
         * description 获取item view
         *
         * @return
         */
        public View getItemView() {
            return this.itemView;
        }

        /**
         * description 绑定数据
         *
         * @param data     item数据
         * @param position
         */
        public abstract void bindData(T data, int position);
    }

    /**
     * Receives the clicked view and the folded list index, not the raw pager position.
     */
    public interface BannerItemClickListener {
        /**
         * 点击事件
         * @param view
         * @param position
         */
        public void onItemClick(View view, int position);
    }
}

package com.quavatro.cyvozo.common.util.adapter;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CementAdapterTest {

    static class TextItem extends AdapterItem<EmptyViewHolder> {
        final String text;

        TextItem(long id, String text) {
            super(id);
            this.text = text;
        }

        @Override
        public int getLayoutRes() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public CementAdapter.ViewHolderCreator<EmptyViewHolder> getViewHolderCreator() {
            return EmptyViewHolder::new;
        }

        @Override
        public void bindData(EmptyViewHolder holder) {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(text);
        }
    }

    static class Footer extends LoadMoreAdapterItem<EmptyViewHolder> {
        String shown;

        @Override
        public int getLayoutRes() {
            return android.R.layout.simple_list_item_2;
        }

        @Override
        public CementAdapter.ViewHolderCreator<EmptyViewHolder> getViewHolderCreator() {
            return EmptyViewHolder::new;
        }

        @Override
        public void onLoadMoreStart(EmptyViewHolder holder) {
            shown = "loading";
        }

        @Override
        public void onLoadMoreComplete(EmptyViewHolder holder) {
            shown = "complete";
        }
    }

    private RecyclerView listOf(CementAdapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(480, 800));
        activity.setContentView(root);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void showsItsItemsReportsAClickAndEndsWithTheLoadMoreRow() {
        CementAdapter adapter = new CementAdapter();
        Footer footer = new Footer();
        adapter.setLoadMoreItem(footer);
        adapter.setItems(Arrays.asList(new TextItem(1, "first"), new TextItem(2, "second")));
        List<AdapterItem<?>> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((view, holder, position, item) -> clicked.add(item));

        RecyclerView list = listOf(adapter);
        adapter.setHasMore(false);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        assertEquals("first", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("second", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("complete", footer.shown);

        list.getChildAt(1).performClick();
        assertEquals(1, clicked.size());
        assertSame(adapter.getItems().get(1), clicked.get(0));
    }

    @Test
    public void itemsOfOneClassAndIdAreTheSameItem() {
        assertEquals(true, new TextItem(7, "a").isItemTheSame(new TextItem(7, "b")));
        assertEquals(false, new TextItem(7, "a").isItemTheSame(new TextItem(8, "a")));
    }
}

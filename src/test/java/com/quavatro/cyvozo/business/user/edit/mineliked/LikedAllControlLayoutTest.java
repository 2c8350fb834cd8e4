package com.quavatro.cyvozo.business.user.edit.mineliked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quavatro.cyvozo.business.user.edit.mineliked.model.LikeItemModel;
import com.quavatro.cyvozo.business.user.edit.mineliked.model.LikedModel;
import com.quavatro.cyvozo.business.user.edit.mineliked.view.LikedItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LikedAllControlLayoutTest {

    private static LikedModel liked(String title, String... words) {
        LikedModel model = new LikedModel();
        model.setTitle(title);
        List<LikeItemModel> items = new ArrayList<>();
        for (String word : words) {
            LikeItemModel item = new LikeItemModel();
            item.setContent(word);
            items.add(item);
        }
        model.setContents(items);
        return model;
    }

    @Test
    public void rowsShowEachCategoryAndTheLastIsMarked() {
        LikedAllControlLayout layout = new LikedAllControlLayout(RuntimeEnvironment.getApplication());
        List<LikedModel> models = Arrays.asList(liked("music", "jazz", "rock"), liked("food"));

        layout.setLikedModels(true, models);

        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof LikedItemLayout);
        assertTrue(models.get(1).isLast());
        TextView title = (TextView) ((LikedItemLayout) layout.getChildAt(0)).getChildAt(0);
        assertEquals("music", title.getText().toString());
    }

    @Test
    public void allEmptyShowsTheTipInTheFirstRow() {
        LikedAllControlLayout layout = new LikedAllControlLayout(RuntimeEnvironment.getApplication());

        layout.setLikedModels(false, Collections.singletonList(liked("music")));

        LikedItemLayout row = (LikedItemLayout) layout.getChildAt(0);
        android.view.ViewGroup words = (android.view.ViewGroup) row.getChildAt(1);
        assertEquals(1, words.getChildCount());
    }
}

package com.cyvozo.gift.giftwall.factory.packerwall.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

/** A packer tile's copy is a separate model holding the same values. */
public class PackersModelTest {

    @Test
    public void aCloneIsACopyOfTheTile() {
        PackersModel model = new PackersModel(7, 2, 1, "frame", 0, "pic", "small", 0, "Gold frame", 1, true, 1.0, 0.5);

        PackersModel copy = model.clone();

        assertNotSame(model, copy);
        assertEquals(model, copy);
        assertEquals("Gold frame", copy.getItem_name());
        assertEquals(1, copy.getUsing());
    }
}

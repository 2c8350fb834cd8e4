package com.quavatro.cyvozo.business.room.link.domain.conn.msg;

import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.req.LinkUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The linked users of a room's link message.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonLinkUsersMessageTest {

    @Test
    public void oneUserListedOnTwoSlotsIsOneEntryOfAHashSet() {
        LinkUserModel ben = new LinkUserModel();
        ben.id = 10002;
        CommonLinkUsersMessage.LinkedUser onSlotOne = new CommonLinkUsersMessage.LinkedUser();
        onSlotOne.u = ben;
        onSlotOne.slt = 1;
        CommonLinkUsersMessage.LinkedUser onSlotTwo = new CommonLinkUsersMessage.LinkedUser();
        onSlotTwo.u = ben;
        onSlotTwo.slt = 2;
        assertEquals(1, new HashSet<>(Arrays.asList(onSlotOne, onSlotTwo)).size());
    }
}

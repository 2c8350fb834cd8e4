package com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg;

import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.req.LinkUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The linked users of a social room's link message.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialCommonLinkUsersMessageTest {

    @Test
    public void oneUserListedOnTwoSlotsIsOneEntryOfAHashSet() {
        LinkUserModel ben = new LinkUserModel();
        ben.id = 10002;
        SocialCommonLinkUsersMessage.LinkedUser onSlotOne = new SocialCommonLinkUsersMessage.LinkedUser();
        onSlotOne.u = ben;
        onSlotOne.slt = 1;
        SocialCommonLinkUsersMessage.LinkedUser onSlotTwo = new SocialCommonLinkUsersMessage.LinkedUser();
        onSlotTwo.u = ben;
        onSlotTwo.slt = 2;
        assertEquals(1, new HashSet<>(Arrays.asList(onSlotOne, onSlotTwo)).size());
    }
}

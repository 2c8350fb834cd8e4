package com.quavatro.cyvozo.conn.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.wellara.conn.core.address.ConnAddress;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The LINK_TIME_GETCONFIG answer: "host:port" entries become addresses; malformed ones are dropped,
 * and so is a slot left with none.
 */
public class ConnConfigTest {

    @Test
    public void hostEntriesParseAndMalformedOnesAreDropped() {
        ConnConfig config = new Gson().fromJson("{"
                + "\"uaip\":[\"127.0.0.1:18091\",\"nohost\",\":80\",\"127.0.0.1:x\"],"
                + "\"slot_saip\":[{\"slot\":1,\"ip\":[\"127.0.0.1:18092\"],\"backup_uri\":[\"http://b\"]},"
                + "{\"slot\":2,\"ip\":[\"bad\"]}]}", ConnConfig.class);

        assertEquals(Collections.singletonList(new ConnAddress("127.0.0.1", 18091)), config.getUaHost());
        Map<Integer, List<ConnAddress>> slots = config.getSaSlotHost();
        assertEquals(Collections.singletonList(new ConnAddress("127.0.0.1", 18092)), slots.get(1));
        assertFalse(slots.containsKey(2));
        assertEquals(Collections.singletonList("http://b"), config.getSaBackupSlotUrl().get(1));
    }
}

package com.quavatro.cyvozo.json;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JsonUtilsTest {

    static class Room {
        int id;
        String title;
    }

    @Test
    public void readsBackWhatItWrote() {
        Room room = new Room();
        room.id = 7;
        room.title = "night";
        Room back = JsonUtils.fromJson(JsonUtils.toJson(room), Room.class);
        assertEquals(7, back.id);
        assertEquals("night", back.title);
        List<Room> rooms = JsonUtils.parseList("[{\"id\":1},{\"id\":2}]", Room.class);
        assertEquals(2, rooms.size());
        assertEquals(2, rooms.get(1).id);
        Map<String, Integer> counts = JsonUtils.fromJson("{\"a\":3}", new TypeToken<Map<String, Integer>>() {
        }.getType());
        assertEquals(Integer.valueOf(3), counts.get("a"));
    }

    @Test
    public void badOrEmptyInputGivesNullInsteadOfThrowing() {
        assertNull(JsonUtils.fromJson("{not json", Room.class));
        assertNull(JsonUtils.fromJson("", Room.class));
        assertNull(JsonUtils.fromJson(null, Room.class));
        assertNull(JsonUtils.fromJson("[1,2]", Room.class));
        assertNull(JsonUtils.parseList("{\"id\":1}", Room.class));
        assertNull(JsonUtils.toJson(null));
    }
}

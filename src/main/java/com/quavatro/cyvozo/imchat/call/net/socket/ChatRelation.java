/*
 * Builds a serializable holder of integers from the "types" array of a JSON object.
 */
package com.quavatro.cyvozo.imchat.call.net.socket;

import com.quavatro.cyvozo.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRelation implements Serializable {

    /**
     * Stays null when the object is null, the key is missing or the array is empty, so readers
     * must check for null.
     */
    public ArrayList<Integer> types;

    public ChatRelation(JSONObject object) {
        parseJson(object);
    }

    private void parseJson(JSONObject object) {
        if (object == null) {
            return;
        }
        JSONArray array = object.optJSONArray("types");
        if (array != null && array.length() > 0) {
            // Turns the array back into a string so JsonUtils can parse it as a list of Integer.
            types = (ArrayList) JsonUtils.parseList(array.toString(), Integer.class);
        }
    }
}

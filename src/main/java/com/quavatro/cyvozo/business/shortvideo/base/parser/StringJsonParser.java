/*
 * Response handler that stores the raw response string as its data and ignores the JSON object,
 * reporting success whenever that string is non-null.
 */
package com.quavatro.cyvozo.business.shortvideo.base.parser;

import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import org.json.JSONObject;

public class StringJsonParser extends HttpResponse2 {
    public StringJsonParser(Class cls) {
        super(cls);
    }

    @Override
    public boolean parse(String response, JSONObject jsonObject) {
        // The data is assigned even when null, so getString returns null after a failed parse.
        this.data = response;
        if (response != null) {
            return true;
        }
        return false;
    }

    @Override
    public Object getResultEntity() {
        return getString();
    }

    public String getString() {
        return (String) this.data;
    }
}

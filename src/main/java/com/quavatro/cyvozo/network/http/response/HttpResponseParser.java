package com.quavatro.cyvozo.network.http.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer whose body the subclass reads itself: parseResponse gets the body as it came (after
 * dm_error and error_msg are read), and bindParsedData binds it to the subclass's own data.
 */
public abstract class HttpResponseParser extends HttpResponse<Object> {

    public HttpResponseParser() {
        super(null);
    }

    /** Reads the body; a body the subclass cannot bind leaves its data empty, which callers check. */
    public void parseResponse(String jsonStr) {
        try {
            bindParsedData(jsonStr, toJsonObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJsonObject(String jsonStr) throws JSONException {
        return new JSONObject(jsonStr);
    }

    /** Binds the body to the subclass's data; returns whether data was read. */
    public abstract boolean bindParsedData(String jsonStr, JSONObject jsonObject);

    @Override
    public boolean parse(String json, JSONObject jsonObject) {
        parseResponse(json);
        return true;
    }
}

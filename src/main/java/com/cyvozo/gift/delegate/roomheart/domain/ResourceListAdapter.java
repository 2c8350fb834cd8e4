/*
 * Gson adapter for a JSON array of Resource objects. It is declared raw so it can be attached with
 * @JsonAdapter. read expects an array and converts each element in turn; write emits an array, and
 * a null list writes nothing at all.
 */
package com.cyvozo.gift.delegate.roomheart.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quavatro.cyvozo.legacy.business.api.entity.live.Resource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResourceListAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeList(out, (List) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readList(in);
    }

    public void writeList(JsonWriter writer, List<Resource> list) throws IOException {
        if (list == null) {
            return;
        }

        writer.beginArray();
        for (Resource item : list) {
            // Each element is converted by an adapter from a new default Gson, so settings on the
            // outer Gson do not reach the elements.
            resourceAdapter().write(writer, item);
        }
        writer.endArray();
    }

    public List<Resource> readList(JsonReader reader) throws IOException {
        List<Resource> list = new ArrayList<Resource>();

        reader.beginArray();
        while (reader.hasNext()) {
            // The reader must be positioned at an array, or beginArray throws.
            list.add(resourceAdapter().read(reader));
        }

        reader.endArray();
        return list;
    }

    private TypeAdapter<Resource> resourceAdapter() {
        return new Gson().getAdapter(resourceType());
    }

    protected Class<Resource> resourceType() {
        return Resource.class;
    }
}

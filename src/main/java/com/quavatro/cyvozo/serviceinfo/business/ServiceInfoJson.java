/*
 * Converts ServiceInfoModel to and from JSON with one lazily built, shared Gson. That Gson has
 * adapters registered for ArrayList<ServerUrlModel> and ArrayList<SwitchModel>. These adapters
 * read and write plain JSON arrays and convert each element with the adapter Gson provides for the
 * element class. Parse failures come back as null instead of exceptions.
 */
package com.quavatro.cyvozo.serviceinfo.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.serviceinfo.business.buswitch.SwitchModel;
import com.quavatro.cyvozo.serviceinfo.business.serverapi.ServerUrlModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServiceInfoJson {
    /**
     * createGson is wrapped in a memoized, synchronized supplier, so one Gson is shared by toJson,
     * fromJson and the list adapters.
     */
    private static final ValueSupplier<Gson> gsonSupplier = Suppliers.memoize(Suppliers.synchronizedSupplier(new ValueSupplier<Gson>() {
        @Override
        public Gson get() {
            return createGson();
        }

        public Gson createGson() {
            return new GsonBuilder()
                    .registerTypeAdapter(new TypeToken<ArrayList<ServerUrlModel>>() {
                    }.getType(),
                            new ListTypeAdapter<ServerUrlModel>() {
                                @Override
                                protected Class<ServerUrlModel> elementClass() {
                                    return ServerUrlModel.class;
                                }
                            })
                    .registerTypeAdapter(new TypeToken<ArrayList<SwitchModel>>() {
                    }.getType(),
                            new ListTypeAdapter<SwitchModel>() {
                                @Override
                                protected Class<SwitchModel> elementClass() {
                                    return SwitchModel.class;
                                }
                            })
                    .create();
        }
    }));

    /**
     * Uses the shared Gson, so values of the registered list types are written by ListTypeAdapter.
     */
    public static String toJson(Object object) {
        return gsonSupplier.get().toJson(object);
    }

    public static ServiceInfoModel fromJson(String content) {
        try {
            // Any exception, such as malformed JSON, becomes null; null or empty content also
            // yields null, without an exception.
            return gsonSupplier.get().fromJson(content, ServiceInfoModel.class);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * A raw TypeAdapter, so one subclass can stand for a whole ArrayList type; subclasses name
     * only the element class, and each element is handled by Gson's own adapter for that class.
     */
    abstract static class ListTypeAdapter<T> extends TypeAdapter {
        @Override
        public Object read(JsonReader in) throws IOException {
            return readList(in);
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            // Unchecked cast: value is assumed to be a List of T.
            writeList(out, (List<T>) value);
        }

        public void writeList(JsonWriter out, List<T> value) throws IOException {
            // A null list writes a json null.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginArray();
            for (T item : value) {
                elementAdapter().write(out, item);
            }
            out.endArray();
        }

        public List<T> readList(JsonReader in) throws IOException {
            // An empty JSON array yields an empty list, not null.
            List<T> list = new ArrayList<>();
            // Expects an array; a JSON null or an object here makes beginArray throw, and fromJson
            // then turns that into a null model.
            in.beginArray();
            while (in.hasNext()) {
                list.add(elementAdapter().read(in));
            }
            in.endArray();
            return list;
        }

        private TypeAdapter<T> elementAdapter() {
            // Fetched for each element from the shared Gson, which keeps its own adapter cache.
            return gsonSupplier.get().getAdapter(elementClass());
        }

        protected abstract Class<T> elementClass();
    }
}

package com.quavatro.cyvozo.network.http.param;

import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the request parameter classes: every non-static field declared by a subclass is a
 * parameter named by the field. The subclass's ApiAnnotations.RequestSpec says where it goes.
 */
public class ParamEntity {
    /** The whole URL, for a request without a url key. */
    public transient String requestUrl;

    private transient DefaultURLBuilder urlBuilder;

    /** Makes the URL with this builder instead of the annotation's. */
    public ParamEntity builder(DefaultURLBuilder builder) {
        this.urlBuilder = builder;
        return this;
    }

    public DefaultURLBuilder getBuilder() {
        return urlBuilder;
    }

    /** The parameter fields by name, the superclass's first. */
    public Map<String, Field> fields() {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = getClass(); c != null && c != ParamEntity.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(c);
        }
        Collections.reverse(chain);
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.put(field.getName(), field);
            }
        }
        return fields;
    }

    /** The parameter values by name; a null field is kept as null. */
    public Map<String, Object> params() {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Map.Entry<String, Field> entry : fields().entrySet()) {
            try {
                params.put(entry.getKey(), entry.getValue().get(this));
            } catch (IllegalAccessException e) {
                params.put(entry.getKey(), null);
            }
        }
        return params;
    }
}

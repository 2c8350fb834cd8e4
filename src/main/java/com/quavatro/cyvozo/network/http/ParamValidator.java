/*
 * Checks a request's parameter map against the ParamRule annotations on the fields describing an
 * API. Any broken rule throws IllegalArgumentException naming the API and the parameter. Fields
 * without the annotation, or a null fields or params map, are not checked.
 */
package com.quavatro.cyvozo.network.http;

import com.quavatro.cyvozo.network.builder.ApiAnnotations;

import java.lang.reflect.Field;
import java.util.Map;

public class ParamValidator {

    public static void validate(String restApi, Map<String, Field> fields, Map<String, Object> params) {
        if (fields == null || params == null) {
            return;
        }
        for (Map.Entry<String, Field> entry : fields.entrySet()) {
            ApiAnnotations.ParamRule rule = entry.getValue().getAnnotation(ApiAnnotations.ParamRule.class);
            if (rule == null) {
                continue;
            }

            // A rule with bindings is handled here even if when() is ALWAYS: the key may be null
            // only while every bound key is also null. Example: uid bound to token with params
            // {token: "x"} throws, while params containing neither key pass.
            if (rule.when() == When.BIND || rule.bindings().length > 0) {
                if (params.get(entry.getKey()) == null) {
                    for (String string : rule.bindings()) {
                        if (params.get(string) != null) {
                            throw new IllegalArgumentException("接口" + restApi + "的参数" + entry.getKey() + "与" + string + "绑定," + entry.getKey() + "不能为Null");
                        }
                    }
                }
            } else if (rule.when() == When.ALWAYS) {
                if (params.get(entry.getKey()) == null) {
                    throw new IllegalArgumentException("接口" + restApi + "的参数" + entry.getKey() + "不能为Null");
                }
            }
        }
    }
}

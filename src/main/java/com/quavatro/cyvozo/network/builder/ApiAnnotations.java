package com.quavatro.cyvozo.network.builder;

import com.quavatro.cyvozo.network.http.When;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotations that describe a request: which url key of the host table it goes to, which
 * builder makes its URL, and the rules for its parameter fields.
 */
public final class ApiAnnotations {

    private ApiAnnotations() {
    }

    /**
     * Put on a ParamEntity subclass. urlKey names the entry of the service-info host table; an empty
     * key means the entity carries its own requestUrl.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface RequestSpec {
        String urlKey() default "";

        Class<? extends DefaultURLBuilder> urlBuilder() default DefaultURLBuilder.class;

        boolean needLogin() default false;

        boolean withSession() default false;

        boolean sign() default false;

        boolean encrypt() default false;

        boolean withCommonParams() default false;

        boolean cacheable() default false;

        /** Sent as a POST with the fields as a JSON body whichever request method is called. */
        boolean post() default false;

        boolean jsonBody() default false;

        /** The entity's requestUrl is the whole URL: nothing is looked up. */
        boolean fullUrl() default false;

        boolean enabled() default false;

        boolean flag() default false;

        boolean tag() default false;

        boolean changeView() default false;
    }

    /**
     * Put on a parameter field: ALWAYS means the field must not be null; BIND (or any bindings) means
     * it may be null only while every bound field is null too.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ParamRule {
        When when() default When.BIND;

        String[] bindings() default {};
    }
}

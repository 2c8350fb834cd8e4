package com.quavatro.cyvozo.mechanism.http.build;

/**
 * The builder named by requests that are signed (RequestSpec.sign); its URL is made as
 * InkeDefaultURLBuilder makes it.
 */
public class InkeURLBuilder extends InkeDefaultURLBuilder {
}

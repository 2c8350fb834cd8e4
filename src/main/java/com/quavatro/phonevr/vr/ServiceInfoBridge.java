/*
 * Resolves a path through the ServiceApi found by the locator, giving an empty string when that
 * service is absent.
 */
package com.quavatro.phonevr.vr;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

public class ServiceInfoBridge {
	public String getUrl(String path) {
		ServiceApi api = ServiceLocator.getInstance().getService(ServiceApi.class);
		return api != null ? api.lookup(path) : "";
	}
}

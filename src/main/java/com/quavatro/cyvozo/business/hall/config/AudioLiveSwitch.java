/*
 * Holds one process-wide flag, true by default, that loadIfNeed2 refreshes from the switch-info
 * service under key "10020". The response is handled on the main thread, and only a successful
 * response whose result and info are both present changes the flag. If the service isn't
 * registered, the call returns and nothing changes.
 */
package com.quavatro.cyvozo.business.hall.config;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AudioLiveSwitch {
	private boolean enabled = true;

	private static final AudioLiveSwitch instance = new AudioLiveSwitch();

	private AudioLiveSwitch() {}

	public static AudioLiveSwitch getInstance() {
		return instance;
	}

	public void loadIfNeed2() {
		SwitchInfoService service = ServiceLocator.getInstance().getService(SwitchInfoService.class);
		if (service == null) {
			return;
		}
		service.getSwitchInfoByKey("10020").observeOn(AndroidSchedulers.mainThread())
				.doOnNext(new Action1() {
			@Override
			public void call(Object o) {
				handleResponse((HttpResponse2) o);
			}

			public void handleResponse(HttpResponse2<SwitchResultModel> response) {
				if (response != null && response.getResultEntity() != null && response.isSuccess()) {
					SwitchResultModel model = response.getResultEntity();
					if (model.info != null) {
						// The flag becomes true only when is_valid equals "1"; any other value,
						// including null, turns it off.
						enabled = "1".equals(model.info.is_valid);
					}
				}
			}
		}).subscribe(new DefaultSubscriber("AudioLiveSwitchManager " +
				"loadIfNeed()"));
	}

}

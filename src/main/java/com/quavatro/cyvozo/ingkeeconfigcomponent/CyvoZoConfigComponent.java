/*
 * Wires configuration services into the ServiceLocator and preloads remote config at startup.
 * attachBaseContext binds each of the three config service interfaces to a provider built from its
 * implementation's constructor. beforeAppCreate then looks up RawConfigService and relies on that
 * binding having been made first.
 */
package com.quavatro.cyvozo.ingkeeconfigcomponent;

import android.app.Application;
import android.content.Context;

import com.wellara.core.component.AppComponent;
import com.wellara.core.provider.Providers;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.UserBaseSwitchService;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.baseswitch.UserBaseSwitchServiceImpl;
import com.quavatro.cyvozo.ingkeeconfigcomponent.domain.rawconfig.AppConfigGetRawServiceImpl;
import com.quavatro.cyvozo.ingkeeconfigcomponent.service.SwitchInfoServiceImpl;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

public class CyvoZoConfigComponent implements AppComponent {
	@Override
	public void attachBaseContext(Context context) {
		//注册配置相关服务
		ServiceLocator.getInstance().register(RawConfigService.class, Providers.of(AppConfigGetRawServiceImpl::new));
		// The user base switch interface is bound to UserBaseSwitchServiceImpl.
		ServiceLocator.getInstance().register(UserBaseSwitchService.class, Providers.of(UserBaseSwitchServiceImpl::new));
		// SwitchInfoService is bound to SwitchInfoServiceImpl, which backs every switch query in
		// that interface.
		ServiceLocator.getInstance().register(SwitchInfoService.class, Providers.of(SwitchInfoServiceImpl::new));
	}

	/**
	 * Joins seventeen config keys into one comma-separated string with no spaces, the single
	 * argument reqBatchConfig takes; a new key is added by appending a comma and its name. The
	 * response goes only to a DefaultSubscriber tagged reqBatchConfig, and this method never reads
	 * it.
	 */
	@Override
	public void beforeAppCreate(Application application) {
		/**
		 * 启动初始化app配置
		 */
		ServiceLocator.getInstance()
				.getService(RawConfigService.class)
				.reqBatchConfig(
						"meishe_so_v1,"
								+ "shangtang_so_v1,"
								+ "sound_effect_v1,"
								+ "liveroom_area_d_list_config,"
								+ "hour_rank_tab_background,"
								+ "public_message_bind_phone,"
								+ "gift_comm_config,"
								+ "kingcard_switch,"
								+ "train_res,"
								+ "voice_chat,"
								+ "senseme_license,"
								+ "giftwall_count_level,"
								+ "message_show_type,"
								+ "sendgift_audio_res,"
								+ "emotion_audiolive_switch,"
								+ "chat_sayhi_icon,"
								+ "deactivate_account"
				)
				.subscribe(new DefaultSubscriber("reqBatchConfig"));
	}
}

/*
 * Hosts the user settings page and hooks log uploading into the activity lifecycle. onCreate
 * registers a login listener that closes the activity after logout, and onDestroy removes that
 * listener. Each onResume builds the list of log paths on an IO thread, including a re-encoded
 * copy of the behavior log folder, then uploads it on the main thread under the current uid.
 * onStop clears the uploader's cache.
 */
package com.quavatro.cyvozo.setting.entry;

import android.content.Intent;
import android.os.Bundle;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginListener2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.loguploadcomponent.api.LogUploader;
import com.quavatro.cyvozo.monitor.MonitorFactory;
import com.quavatro.cyvozo.monitor.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class UserSettingActivity extends OnePageSwipebackActivity {

    private LoginListener2 logoutListener = new LoginListener2() {

		@Override
		public void afterLogout() {
			UserSettingActivity.this.finish();
		}
    	
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		ServiceLocator.getInstance().getService(LoginService.class).addLoginListener(this.logoutListener);
    }

    @Override
    protected void handleIntent() {
        showPage(UserSettingView.class, null);
    }
    
	@Override  
    protected void onResume() {  
        super.onResume();
        this.uploadBehaviorLogs();
    }
	
	private void uploadBehaviorLogs() {
		LogUploader uploader = ServiceLocator.getInstance().getService(LogUploader.class);
		if (uploader == null) {
			return;
		}
		// Listing the files and writing the Tmp copies run on an IO thread; only the upload call
		// comes back to the main thread, where it is handed this activity as its context.
		rx.Observable.just((Object) uploader.listLogFiles()).map((list) -> collectBehaviorLogs((ArrayList) list)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe((list) -> {
			sendLogs(uploader, list);
		});
	}
	
	/**
	 * Always returns a new list, so the uploader's own list is never changed. For example, two
	 * uploader paths and a BehaviorLog folder holding three files give three entries, the last
	 * being the .../MonitorLog/Tmp folder: the folder is added once, not each file.
	 */
	private final static ArrayList collectBehaviorLogs(ArrayList logPaths) {
		ArrayList filePaths = new ArrayList();
		if (!CollectionUtils.isEmpty(logPaths)) {
			filePaths.addAll(logPaths);
		}
		String behaviorLogPath = MonitorFactory.getMonitorContext().getMonitorPath() + "/" + "MonitorLog/BehaviorLog";
		File behaviorLogFile = new File(behaviorLogPath);
		// A missing folder, a plain file at that path or an empty folder leaves the result as just
		// the copied uploader paths.
		if (!behaviorLogFile.exists() || !behaviorLogFile.isDirectory()) {
			return filePaths;
		}
		File[] files = behaviorLogFile.listFiles();
		if (files == null || files.length <= 0) {
			return filePaths;
		}
		String tmpPath = MonitorFactory.getMonitorContext().getMonitorPath() + "/" + "MonitorLog/Tmp";
		File tmpFile = new File(tmpPath);
		// mkdir creates only the last level; MonitorLog already exists here because its
		// BehaviorLog subfolder passed the check above.
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		for (File logFile : files) {
			// Each log is written under the same file name inside Tmp through
			// FileUtils.base64File, and the Tmp folder is what gets uploaded.
			FileUtils.base64File(logFile.getAbsolutePath(), tmpPath + "/" + logFile.getName());
		}
		filePaths.add(tmpPath);
		return filePaths;
	}
	
	private void sendLogs(LogUploader uploader, ArrayList logPaths) {
		// The numeric uid of the logged-in user is passed to the uploader as text.
		int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
		uploader.upload(this, "ExampleApp", String.valueOf(uid), logPaths);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onStop() {
		super.onStop();
		LogUploader uploader = ServiceLocator.getInstance().getService(LogUploader.class);
		if (uploader != null) {
			uploader.clearCache();
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();

        PageNavigator.openActivityPage(this);
		ServiceLocator.getInstance().getService(LoginService.class).removeLoginListener(this.logoutListener);
    }

}

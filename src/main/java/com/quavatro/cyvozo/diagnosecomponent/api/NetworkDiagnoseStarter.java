/*
 * Contract for starting a network diagnosis for one user with given settings.
 */
package com.quavatro.cyvozo.diagnosecomponent.api;

import android.content.Context;

public interface NetworkDiagnoseStarter {

	void start(Context context, int userId, NetworkDiagnoseConfig config);
}

/*
 * Publishes the network-check activity's fully qualified class name as a string constant.
 */
package com.quavatro.cyvozo.diagnosecomponent.api;

import com.quavatro.cyvozo.diagnosecomponent.ui.CheckNetworkActivity;

public class DiagnoseActivityNames {
	public static final String checkNetworkActivityName = CheckNetworkActivity.class.getName();
}

/*
 * Server response extending BaseResponse that carries an upload_event list of strings.
 */
package com.quavatro.cyvozo.autotrack.model;

import com.wellara.core.network.model.BaseResponse;

import java.util.List;

public class AutoTrackConfigModel extends BaseResponse{
	
	 public List<String> upload_event;
	
}

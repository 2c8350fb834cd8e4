/*
 * Lazily created singleton, built with double-checked locking, whose agent is always a
 * DefaultTrackAgent.
 */
package com.quavatro.cyvozo.autotrack.monitor.biz;

public class TrackAgentManager {
	
	private static TrackAgentManager sInstance;
	
	public static TrackAgentManager getInstance() {
		if (sInstance == null) {
			synchronized (TrackAgentManager.class) {
				if (sInstance == null) {
					sInstance = new TrackAgentManager();
				}
			}
		}
		return sInstance;
	}
	
	private TrackAgentManager() {
		trackAgent = new DefaultTrackAgent();
	}
	
	/**
	 * Field initializers run before the constructor body, so this null is overwritten by the
	 * DefaultTrackAgent.
	 */
	private TrackAgent trackAgent = null;
	
	public synchronized TrackAgent getAgent() {
		return trackAgent;
	}
}

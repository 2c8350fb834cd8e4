/*
 * Mutable pair of a QualityAssurancePoly reporter and a boolean flag, set together by the
 * constructor and read or replaced one at a time through its getters and setters.
 */
package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.quality.QualityAssurancePoly;

public class ReportHolder{
	private QualityAssurancePoly mReporter;
	private boolean mQuality;
	public ReportHolder(QualityAssurancePoly reporter, boolean quality){
		mReporter = reporter;
		mQuality = quality;
	}
	public QualityAssurancePoly getReporter() {
		
		return mReporter;
	}
	public boolean isQuality() {
		
		return mQuality;
	}

	public void setReporter(QualityAssurancePoly mReporter) {
		this.mReporter = mReporter;
	}
	public void setQuality(boolean mQuality) {
		this.mQuality = mQuality;
	}
	
}

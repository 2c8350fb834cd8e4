/*
 * One selectable media item, typed by one of the TYPE_ codes 1 to 4, with equality based on type
 * and then on either the local video or thumbnailId.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import java.io.Serializable;

public class IssueMediaItem implements Serializable {
	public static final int TYPE_IMAGE = 1 ;
	public static final int TYPE_VIDEO = 2 ;
	public static final int TYPE_VOICE = 3 ;
	public static final int TYPE_FLASH = 4 ;


	public static final int VIDEO_TYPE_RECORD = 1; // 录制的视频
	public static final int VIDEO_TYPE_LOCAL = 2; // 本地视频

	public String picUrl;
	public LocalVideo localVideo;

	public String voiceUrl;
	public long voiceDuration;
	public String date;
	public boolean disable;
	public boolean durationLimit;
	public boolean isSelected;
	public int picW;
	public int picH;
	public int type;
	public int thumbnailId;
	public int videoType;

	public IssueMediaItem(int type) {
		super();
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof IssueMediaItem)) return false;

		IssueMediaItem item = (IssueMediaItem) o;

		if (type != item.type) return false;
		// The localVideo values are compared only when both sides hold one; if either is null,
		// thumbnailId decides, so two items of the same type with the default thumbnailId 0 and a
		// missing video are equal.
		if (localVideo != null && item.localVideo != null) {
			return localVideo.equals(item.localVideo);
		}
		return thumbnailId == item.thumbnailId;
	}

	@Override
	public int hashCode() {
		// The hash mixes type, picUrl and localVideo, with each null counting as 0.
		int result = type;
		result = 31 * result + (picUrl != null ? picUrl.hashCode() : 0);
		result = 31 * result + (localVideo != null ? localVideo.hashCode() : 0);
		return result;
	}
}

/*
 * Declares void setters that let debug code override device-adaptation choices at runtime: encoder
 * parameters per encode type, profile, decode and bitrate modes, recording and upload options,
 * effect switches and feature-support flags. The interface fixes only names and argument types.
 * Where each value is stored and when it takes effect is up to the implementing class, so callers
 * should not assume any order between setters.
 */
package com.quavatro.meelivevideo.device_adapt;

public interface IDebugHelper {

	/**
	 * Arguments follow the same order as VideoEncParams.setParam and the width, fps, bitrate_kbps,
	 * iIntervalSec and bwe* key names in Keys, with the bitrate given in kbps.
	 */
	public abstract void setOmxEncParamforDebug(Keys.ENC_PARAM_TYPE_ eEncParamType,
			int width,int height,int fps,int bitrate_kbps,int iIntervalSec, int bweInitBitRate, int bweMinBitRate, int bweMaxBitRate);
	public abstract void setProfileModeForDebug(int nprofile);
	public abstract void setHevcDecodeModeForDebug(int nmode);
	public abstract void setRecordCodecTypeForDebug(int mode);
	public abstract void setOmxBitrateModeForDebug(int br_mode);
	public abstract void setRecordSpeedForDebug(boolean isRecSpeed);
	
	public abstract void setRecordHd(boolean recordHDOn);
	public abstract void setRecordResolutionForDebug(int resolution);
	public abstract void setLocalUploadForDebug(boolean enableLocalUpload);
	public abstract void setLocalUploadCodecTypeForDebug(int codecType);
	public abstract void setLocalUploadResolutionForDebug(int resolution);
	public abstract void setServerUploadForDebug(boolean enableServerUpload);

	public abstract void setHardcodeForDebug(boolean hardcodeOn);
	public abstract void setMagicForDebug(boolean magicOn);
	public abstract void setBeautyForDebug(boolean beautyIsOn);
	public abstract void setReversePlayForDebug(boolean isReversePlay);
	public abstract void setDecodeModeForDebug(int decodeMode);
	public abstract void setHW265ForDebug(boolean isUseHw265Decode);
	/**
	 * Keys holds matching mtsOffset_Android and mtsOffset_iOS key strings for these two offsets.
	 */
	public abstract void setMtsOffsetOfAndroid(int mtsOffset);
	public abstract void setMtsOffsetOfiOS(int mtsOffset);
	public abstract void setResolutionLevelForDebug(int level);
	
	public abstract void setBeautyFaceForDebug(boolean beautyFaceOn);
	public abstract void setThinFaceForDebug(boolean thinFaceOn);
	public abstract void setVideoFilterForDebug(boolean videofilterOn);
	public abstract void setAREffectForDebug(boolean areffectOn);
	public abstract void setCommonEffectForDebug(boolean commonEffectOn);

	public abstract void setSupportMeishe(boolean supportMeishe);
	public abstract void setSupportMeisheSticker(boolean supportMeisheSticker);
	public abstract void setSupportMeisheCaption(boolean supportMeisheCaption);
	public abstract void setSupportStBeauty(boolean supportStBeauty);
	public abstract void setSupportLongVideo(boolean supportLongVideo);
}

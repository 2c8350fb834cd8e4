/*
 * Queries device capabilities for live video: encoder parameters per encode type, hardware coding,
 * effect support and an HD level. Stub answers null, false or 0 to every query, so subclasses
 * override only what a device supports.
 */
package com.quavatro.meelivevideo.device_adapt;

public interface ILiveAdaptHelper {

	abstract class Stub implements ILiveAdaptHelper{

		public VideoEncParams getVideoEncParam(Keys.ENC_PARAM_TYPE_ type){
			return null;
		}
		
		public boolean isSupportHardCode(){
			return false;
		}
		
		public boolean isSupportMagic() {
			return false;
		}
		
		public boolean isSupportBeauty() {
			return false;
		}

		@Override
		public boolean isSupportSenseTimeEffect() {
			return false;
		}

		@Override
		public int getSupportHDLevel() {
			return 0;
		}
	}
	
	public abstract VideoEncParams getVideoEncParam(Keys.ENC_PARAM_TYPE_ type);
	public abstract boolean isSupportHardCode();
	public abstract boolean isSupportMagic();
	public abstract boolean isSupportBeauty();
	public abstract boolean isSupportSenseTimeEffect();
	public abstract int getSupportHDLevel();
}

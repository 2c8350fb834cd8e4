package com.quavatro.meelivevideo.device_adapt;

/**
 * Capability queries for a device, each answering a yes/no flag or an integer code. Stub answers
 * false or 0 to every query, so an implementation extends it and overrides only the features it
 * turns on. Any query added to the interface needs a default in Stub to keep those subclasses
 * compiling.
 */
public interface IAdaptHelper {
	/**
	 * 是否支持连麦抗抖
	 * @return
	 */
	boolean isSupportLink();
	
	/**
	 * 合成视频编码方式
	 * @return
	 */
	int getRecordCodecType();
	
	/**
	 * 合成本地上传视频分辨率
	 * @return
	 */
	int getLocalUploadResolution();
	
	/**
	 * 合成视频分辨率
	 * @return
	 */
	int getRecordResolution();
	
	/**
	 * 是否支持华丽变身
	 * @return
	 */
	boolean isSupportMagic();
	
	/**
	 * 是否支持礼物视频
	 * @return
	 */
	boolean isSupportVideoFilter();

	/**
	 * 是否支持视频上传
	 * @return
	 */
	boolean isSupportServerUpload();



	/**
	 * 是否支持相关美颜功能
	 * @return
	 */
	boolean isSupportBeauty();

	/**
	 * 是否支持基础美颜 美白 磨皮
	 * @return
	 */
	boolean isSupportBeautyFace();

	
	/**
	 * 是否支持美妆贴纸
	 * @return
	 */
	boolean isSupportMeishe();
	
	boolean isSupportMeisheCaption();

	boolean isSupportMeisheSticker();
	
	/**
	 * 是否支持AR直播
	 * @return
	 */
	boolean isSupportAREffect();
	
	/**
	 * 是否支持美拍高清视频
	 * @return
	 */
	boolean isSupportHDLevel();

	/**
	 * 是否支持美拍非高清视频
	 * @return
	 */
	boolean isSupportRecordHd();

	/**
	 * 是否支持美拍变速视频
	 * @return
	 */
	boolean isSupportRecordSpeed();	

	/**
	 * 是否支持上传视频编码硬解还是软解,0软解,1硬解
	 * @return
	 */
	int getUploadCodecType();

	/**
	 * 视频发布是否需要本地合成
	 * @return
	 */
	boolean isSupportLocalUpload();
	
	/**
	 * 是否支持硬编码
	 * @return
	 */
	boolean isSupportHardcode();

	/**
	 * 是否支持发布程序生成的长视频
	 * @return
	 */
	boolean isSupportLongVideo();	
		
	boolean isSupportReverse();

    /**
     * 接入sensetime的美颜功能
     * @return
     */
	boolean isSupportSTBeauty();
	
	boolean isSupportCommonEffect();

    /**
     * Nested in an interface, it is implicitly public and static; it is abstract although no
     * abstract method remains, so an empty anonymous subclass gives a helper with every feature
     * off.
     */
    abstract class Stub implements IAdaptHelper{

        @Override
        public boolean isSupportAREffect() {
            return false;
        }

        @Override
        public boolean isSupportSTBeauty() {
            return false;
        }

        @Override
        public boolean isSupportMeisheSticker() {
            return false;
        }

        @Override
        public boolean isSupportVideoFilter() {
            return false;
        }

        @Override
        public boolean isSupportBeautyFace() {
            return false;
        }

        @Override
        public boolean isSupportServerUpload() {
            return false;
        }

        /**
         * Hardware encoding defaults to off here, independent of the hardware encoder switch that
         * AdaptFeature computes.
         */
        @Override
        public boolean isSupportHardcode() {
            return false;
        }

        @Override
        public boolean isSupportCommonEffect() {
            return false;
        }

        @Override
        public boolean isSupportMeisheCaption() {
            return false;
        }

        @Override
        public boolean isSupportReverse() {
            return false;
        }

        @Override
        public boolean isSupportLongVideo() {
            return false;
        }

        @Override
        public boolean isSupportLocalUpload() {
            return false;
        }

        /**
         * 0 is the software choice in the 0/1 convention documented on the interface method.
         */
        @Override
        public int getUploadCodecType() {
            return 0;
        }

        @Override
        public boolean isSupportMagic() {
            return false;
        }

        @Override
        public boolean isSupportRecordSpeed() {
            return false;
        }

        @Override
        public boolean isSupportRecordHd() {
            return false;
        }

        @Override
        public boolean isSupportHDLevel() {
            return false;
        }

        /**
         * With beauty off by default, the finer beauty queries such as isSupportBeautyFace and
         * isSupportSTBeauty also default to false, so a subclass enabling beauty has to override
         * each one it needs.
         */
        @Override
        public boolean isSupportBeauty() {
            return false;
        }

        @Override
        public int getRecordResolution() {
            return 0;
        }

        @Override
        public boolean isSupportMeishe() {
            return false;
        }

        @Override
        public int getLocalUploadResolution() {
            return 0;
        }

        @Override
        public int getRecordCodecType() {
            return 0;
        }

        @Override
        public boolean isSupportLink() {
            return false;
        }

        @Override
        public boolean isSupportThinFace() {
            return false;
        }
    }

    /**
     * Declared after Stub but still overridden there, so subclasses of Stub need not implement it.
     */
    boolean  isSupportThinFace();
}

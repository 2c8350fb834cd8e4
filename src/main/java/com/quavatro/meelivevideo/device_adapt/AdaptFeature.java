/*
 * Holds one process-wide set of camera and codec settings: preview size, preview pixel format, the
 * hardware encoder and decoder switches and the beauty switch. The constructor starts from the
 * field defaults and overrides them from a table keyed by the exact string CpuInfo reports;
 * SetAdaptParams can later overwrite the same fields from server parameters. getInstance builds
 * the single shared instance on first use, and callers read the public fields directly or through
 * GetPreviewWH, so what they see depends on whether SetAdaptParams has already run.
 */
package com.quavatro.meelivevideo.device_adapt;

import android.graphics.ImageFormat;
import android.util.Log;

import com.quavatro.meelivevideo.CpuInfo;
import com.quavatro.meelivevideo.ServerAdaptParams;

public class AdaptFeature {
    private static final String TAG = "AdaptFeature";

    private static AdaptFeature instance = null;
    private boolean paramsSetOK = false;

    /**
     * SetAdaptParams treats a server preview size of 1 as 1280x720 and any other value as 640x480,
     * in line with these two constants.
     */
    public static final int PREVIEW_SIZE_640_480 = 0;
    public static final int PREVIEW_SIZE_1280_720 = 1;

    /**
     * SetAdaptParams maps only 1 to YV12; 0, 2 and any other value all give NV21.
     */
    public static final int COLOR_FORMATE_NV21 = 0;
    public static final int COLOR_FORMATE_YV12 = 1;
    public static final int COLOR_FORMATE_NV12 = 2;

    /**
     * Defaults kept when no table entry matches and no server parameters arrive: 1280x720,
     * hardware encoder on, hardware decoder off, beauty on.
     */
    public int mPreview_height = 720;
    public int mPreview_width = 1280;
    public boolean mHardware_encoder_enable = true;
    public boolean mHardware_decoder_enable = false;
    public boolean mBeauty_enable = true;
    public int mFrame_rate_max = 24000;
    public int mFrame_rate_min = 20000;
    public int mPreview_format = ImageFormat.NV21;
    private String mDeviceMode = null;

    /**
     * The chain compares the whole reported string with each entry and stops at the first equal
     * one, so an unlisted string keeps every default. Many entries only reassign default values;
     * the ones with an effect choose 640x480, turn the hardware encoder off, or switch to YV12.
     */
    public AdaptFeature(){
        mDeviceMode = android.os.Build.MODEL;
        Log.e("ljc", "---mode:" + mDeviceMode + ".info:" + CpuInfo.getInstance().getInfomation());
        // For example, a device reporting this first string keeps 1280x720 but loses the hardware
        // encoder.
        if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc MSM8996pro")) {
            mHardware_encoder_enable = false;
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc MSM8953")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        }else if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_Hisilicon Kirin 935")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_Hisilicon Kirin 950")) {
            mPreview_height = 720;
            mPreview_width = 1280;
            mBeauty_enable = true;
        } else if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6735")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6753")) {
            com.quavatro.meelivevideo.Log.e(TAG, "LYN------special Hardware deceted");
            mBeauty_enable = true;
            mPreview_height = 480;
            mPreview_width = 640;
        }else if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6755")) {
            mPreview_height = 720;
            mPreview_width = 1280;
            mBeauty_enable = true;
        } else if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6795")) {
            mBeauty_enable = true;
            mPreview_height = 480;
            mPreview_width = 640;
        } else if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6795T")) {
            mPreview_height = 720;
            mPreview_width = 1280;
            mBeauty_enable = true;
        } else if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc MSM8916")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc MSM8939")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc MSM8976")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc. MSM8992")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if(CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc MSM8992")) {
            com.quavatro.meelivevideo.Log.e(TAG, "LYN--------------chuizi");
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if(CpuInfo.getInstance().getInfomation().equals("ARMv7_639_Kirin925")){
            mPreview_height = 720;
            mPreview_width = 1280;
            mBeauty_enable = true;
        }else if(CpuInfo.getInstance().getInfomation().equals("ARMv7_639_MT6732")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if(CpuInfo.getInstance().getInfomation().equals("ARMv7_639_MT6752")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if(CpuInfo.getInstance().getInfomation().equals("ARMv7_639_Qualcomm APQ8084")) {
            mPreview_height = 480;
            mPreview_width = 640;
            mBeauty_enable = true;
        } else if(CpuInfo.getInstance().getInfomation().equals("ARMv7_639_Qualcomm MSM8974PRO-AC")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if(CpuInfo.getInstance().getInfomation().equals("ARMv7_639_Qualcomm Technologies, Inc MSM8916")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
        } else if(CpuInfo.getInstance().getInfomation().equals("ARMv7_639_Qualcomm Technologies, Inc MSM8939")) {
            mPreview_height = 720;
            mPreview_width = 1280;
            mBeauty_enable = true;
        } else if(CpuInfo.getInstance().getInfomation().equals("ARMv7_639_SMDK4x12")) {
            mBeauty_enable = true;
            mPreview_height = 480;
            mPreview_width = 640;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_MT6582")) {
            mBeauty_enable = true;
            mPreview_height = 480;
            mPreview_width = 640;
            mHardware_encoder_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6797T")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
            mHardware_encoder_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_MT6797")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
            mHardware_encoder_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_Leadcore Innopower")) {
            mBeauty_enable = true;
            mPreview_height = 480;
            mPreview_width = 640;
            mHardware_encoder_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("ARMv7_639_MT6595")) {
            mBeauty_enable = true;
            mPreview_height = 720;
            mPreview_width = 1280;
            mHardware_encoder_enable = true;
        } else if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_hi6210sft")) {
            mBeauty_enable = true;
            mPreview_height = 480;
            mPreview_width = 640;
            mPreview_format = ImageFormat.YV12;
            mHardware_encoder_enable = false;
        }
    }
    
	/**
	 * synchronized makes concurrent first calls build a single instance; later calls return the
	 * same object, so settings changed on it are seen by every caller.
	 */
	public static synchronized AdaptFeature getInstance() {
		if (instance == null) {
			instance = new AdaptFeature();
			com.quavatro.meelivevideo.Log.e(TAG, "LYN------new");
		}
		return instance;
	}
	
	public boolean AdaptSetted(){
		return paramsSetOK; 
	}

    /**
     * Returns a new array in width, height order, the reverse of the field order; with the
     * defaults it is {1280, 720}.
     */
    public int[] GetPreviewWH(){
        int[] preview_size = new int[2];

        preview_size[0] = mPreview_width;
        preview_size[1] = mPreview_height;

        return preview_size;
    }

    /**
     * Leaves every field untouched when the server reports a nonzero dm_error or sends no CPU
     * info. Otherwise it overwrites size, format, beauty and both codec switches, replacing
     * whatever the constructor's table chose, and leaves the frame-rate fields as they are.
     */
    public void SetAdaptParams(ServerAdaptParams server_params) {
        ServerAdaptParams.CpuInfo cpu_info = null;
        int dm_error = server_params.getDm_error();
        if (dm_error != 0) {
            Log.e(TAG, "GetAdaptFeatureFromServer error " + dm_error);
            return;
        }
        cpu_info = server_params.getInfo();
        if (null == cpu_info) {
            return;
        }

        if (cpu_info.getPreview_size() == 1) {
            mPreview_height = 720;
            mPreview_width = 1280;
        } else {
            mPreview_height = 480;
            mPreview_width = 640;
        }
        if (cpu_info.getColor_format() == 1) {

            mPreview_format=ImageFormat.YV12;

        } else {

            mPreview_format=ImageFormat.NV21;
        }
        if (cpu_info.getBeauty_flag() == 0) {

            mBeauty_enable = false;

        } else {

            mBeauty_enable = true;
        }
        // Flags use 0 for off and any other value for on; for example, a flag of 2 enables the
        // hardware encoder.
        if (cpu_info.getHw_encoder_flag() == 0) {

            mHardware_encoder_enable = false;

        } else {

            mHardware_encoder_enable = true;
        }
        if (cpu_info.getHw_decoder_flag() == 0) {

            mHardware_decoder_enable = false;

        } else {

            mHardware_decoder_enable = true;
        }
    }
}

/*
 * Serializable holder for a device-adaptation result: an error code, an error message, and a
 * nested CpuInfo describing the device and its integer capability flags. Both classes only store
 * values through getters and setters, with no validation or derived state, so every field stays
 * null or zero until it is set.
 */
package com.quavatro.meelivevideo;

import java.io.Serializable;

public class ServerAdaptParams implements Serializable{
    
	/**
	 * A fixed id keeps previously serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -1274699364421381433L;
	
	/**
	 * Static, so it serializes without an outer instance; it must be Serializable itself because
	 * the outer class holds one in a field.
	 */
	public static class CpuInfo implements Serializable{
        private String cpu_info;
        private String device_mode;
        private int preview_size;
        private int color_format;
        private int hw_decoder_flag;
        private int hw_encoder_flag;
        private int beauty_flag;
        private int special_flag;
        
		public String getCpu_info() {
			return cpu_info;
		}

		public void setCpu_info(String cpu_info) {
			this.cpu_info = cpu_info;
		}

		public String getDevice_mode() {
			return device_mode;
		}

		public void setDevice_mode(String device_mode) {
			this.device_mode = device_mode;
		}

		public int getPreview_size() {
			return preview_size;
		}

		public void setPreview_size(int preview_size) {
			this.preview_size = preview_size;
		}

		public int getColor_format() {
			return color_format;
		}

		public void setColor_format(int color_format) {
			this.color_format = color_format;
		}

		public int getHw_decoder_flag() {
			return hw_decoder_flag;
		}

		public void setHw_decoder_flag(int hw_decoder_flag) {
			this.hw_decoder_flag = hw_decoder_flag;
		}

		public int getHw_encoder_flag() {
			return hw_encoder_flag;
		}

		public void setHw_encoder_flag(int hw_encoder_flag) {
			this.hw_encoder_flag = hw_encoder_flag;
		}

		public int getBeauty_flag() {
			return beauty_flag;
		}

		public void setBeauty_flag(int beauty_flag) {
			this.beauty_flag = beauty_flag;
		}

		public int getSpecial_flag() {
			return special_flag;
		}

		public void setSpecial_flag(int special_flag) {
			this.special_flag = special_flag;
		}
    }
    
    // error_msg
    private String error_msg;
    
    public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	/**
	 * Stays 0 unless a value is set.
	 */
	public int getDm_error() {
		return dm_error;
	}

	public void setDm_error(int dm_error) {
		this.dm_error = dm_error;
	}

	/**
	 * Returns the stored instance itself, so changes made through it affect this object; it is
	 * null until setInfo is called.
	 */
	public CpuInfo getInfo() {
		return info;
	}

	public void setInfo(CpuInfo info) {
		this.info = info;
	}

	// 错误码
    private int dm_error ;
    
    // 设备信息
    private CpuInfo info;
}

/*
 * Watches the mixed audio output through an android Visualizer on session 0 and raises or lowers
 * an AudioSender's capture level. Each waveform callback tests the first byte. After 10
 * consecutive frames whose first byte is not -128 it sets the level to reduceLevel, and after 10
 * consecutive -128 frames it sets the level to 0. Callers set the sender, then create and start
 * the Visualizer. stopVisualizer releases it and drops the sender, so reuse needs setAudioSender
 * and createVisualizer again.
 */
package com.quavatro.meelivevideo;

import android.media.audiofx.Visualizer;

import java.nio.ByteBuffer;

public class SystemAudioDetecter {
	private Visualizer audioOutput = null;
	private static SystemAudioDetecter instance;
	public static native int getPCMPower(byte[] dataBuff, int iLen);
	public static native void initNative();
	public static native void releaseNative();
	private AudioSender audioSender;
	private ByteBuffer mByteBuffer;

	android.media.AudioTrack visualizedTrack = null;

	public static synchronized SystemAudioDetecter getInstance(){
		if(instance == null){
			android.util.Log.e("ljc", "new SystemAudioDetecter");

			instance = new SystemAudioDetecter();
		}
		return instance;
	}

	public void setAudioSender(AudioSender audioSender) {
		this.audioSender = audioSender;
	}

	private int hasAudioOutputCount = 0;
	private int noAudioOutputCount = 0;
	/**
	 * Holds 0 before any switch, 1 after setting reduceLevel and 2 after muting; the callback
	 * compares against it, so setCaptureAudioLevel runs once per transition, e.g. on the 10th loud
	 * frame but not the 11th.
	 */
	private int capLevelChangeState = 0;
	private int reduceLevel = 4;
	/**
	 * Values outside 0..10 are ignored and the previous level, initially 4, stays.
	 */
	public void setReduceLevel(int reduceLevel){
		if(reduceLevel>=0 && reduceLevel<=10)
			this.reduceLevel = reduceLevel;
	}

	public void createVisualizer() {
		if (audioOutput == null) {
			audioOutput = new Visualizer(0);
			// Registered at the maximum capture rate with waveform capture on and FFT capture off.
			audioOutput.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {

						@Override
						public void onWaveFormDataCapture(Visualizer visualizer,	byte[] waveform, int samplingRate) {
							if(waveform[0] != -128){
								noAudioOutputCount = 0;
								hasAudioOutputCount++;
								if(hasAudioOutputCount >= 10 && audioSender != null){//连续10次waveform[0]不为-128:设置采集音量为reduceLevel
									if(capLevelChangeState != 1){
										capLevelChangeState = 1;
										audioSender.setCaptureAudioLevel(reduceLevel);
									}
								}
							}else{
								noAudioOutputCount++;
								hasAudioOutputCount = 0;
								if(noAudioOutputCount >= 10 && audioSender != null){//连续10次waveform[0]为-128：设置采集音量为0
									if(capLevelChangeState != 2){
										capLevelChangeState = 2;
										audioSender.setCaptureAudioLevel(0);
									}
								}
							}
						}

						@Override
						public void onFftDataCapture(Visualizer visualizer,	byte[] fft, int samplingRate) {
						}
					}
					, Visualizer.getMaxCaptureRate(), true, false);
			android.util.Log.e("ljc", "createVisualizer over");

		}
	}


	/**
	 * Does nothing before createVisualizer or after stopVisualizer.
	 */
	public void startVisualizer() {
		if (audioOutput != null) {
			audioOutput.setEnabled(true);

		}
	}

	public void stopVisualizer() {
		if (audioOutput != null) {
			audioOutput.setEnabled(false);
			audioOutput.release();
			audioOutput = null;
			audioSender = null;
			android.util.Log.e("ljc", "stopVisualizer");

		}
	}

	@Override
	protected void finalize() throws Throwable {
		android.util.Log.e("ljc", "SystemAudioDetecter finalize ");

		if (audioOutput != null) {
			audioOutput.setEnabled(false);
			audioOutput.release();
			audioOutput = null;
			audioSender = null;
		}
	}

}

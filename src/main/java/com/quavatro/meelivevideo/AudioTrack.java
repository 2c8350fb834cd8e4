/*
 * Wraps an android.media.AudioTrack and, for 48000 Hz stereo 16-bit PCM only, also registers a
 * Pipe with one manager shared by all instances. write() sends data to that pipe when one exists
 * and to the platform track otherwise, while play, stop, pause, flush and the getters and setters
 * always act on the platform track. release() unregisters and frees the pipe before freeing the
 * platform track, and finalize frees nothing, so release() is the only cleanup.
 */
package com.quavatro.meelivevideo;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.PlaybackParams;

public class AudioTrack {
	
	private android.media.AudioTrack local;				
	private Pipe pipe;
	/**
	 * Static, so every instance registers its pipe with this one manager.
	 */
	private static MultiAudioTracksManager mMultiAudioTracksManager = new MultiAudioTracksManager();
	
	public AudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
            int bufferSizeInBytes, int mode) throws java.lang.IllegalArgumentException{

		// The platform track is built first and its getters feed addOneTrack, so an
		// IllegalArgumentException from the platform leaves no pipe registered.
		local = new android.media.AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat,
        		bufferSizeInBytes, mode);
		
		// Only an exact match on rate, channel mask and encoding creates a pipe; for example a
		// 44100 Hz stereo track keeps pipe null and its writes go straight to the platform track.
		if( 48000 == sampleRateInHz && AudioFormat.CHANNEL_OUT_STEREO == channelConfig && AudioFormat.ENCODING_PCM_16BIT == audioFormat ) {
        	pipe = mMultiAudioTracksManager.addOneTrack(local.getStreamType(), 
        												local.getSampleRate(),
        												local.getChannelConfiguration(),
        												local.getAudioFormat(),
														bufferSizeInBytes,
        												mode);
        	System.out.println("ldq:==================AudioTrack start=====1");
		} 
	}
	
	public AudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
			int bufferSizeInBytes, int mode, int sessionId) throws java.lang.IllegalArgumentException {
		
		local = new android.media.AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat,
        		bufferSizeInBytes, mode, sessionId);
		
		// Same routing test as the first constructor; sessionId reaches only the platform track,
		// not addOneTrack.
		if( 48000 == sampleRateInHz && AudioFormat.CHANNEL_OUT_STEREO == channelConfig && AudioFormat.ENCODING_PCM_16BIT == audioFormat ) {
        	pipe = mMultiAudioTracksManager.addOneTrack(local.getStreamType(), 
        												local.getSampleRate(),
        												local.getChannelConfiguration(),
        												local.getAudioFormat(),
														bufferSizeInBytes,
        												mode);
        	System.out.println("ldq:==================AudioTrack start=====2");
		} 
	}

    @Override
    protected void finalize() {
    }		
    
	/**
	 * Declared static native; no Java code in this class calls it.
	 */
	public static native void AudioPlayDataCallback(byte[] data, int bytes_per_sample_per_channel, int samplesRequest);

    //--------------------
    // AudioTrack API
    //--------------------
    
    public void release() {
    	
    	// The pipe leaves the shared manager before it is released, and is set to null so a later
    	// write falls back to the platform track.
    	if ( null != pipe ) {
    		mMultiAudioTracksManager.removeTrack(pipe);
    		pipe.release();
    		pipe = null;
    	}
    	
    	local.release();
    }    
    
    static public float getMinVolume() {
    	return android.media.AudioTrack.getMinVolume(); 
    }
    
    static public float getMaxVolume() {
    	return android.media.AudioTrack.getMaxVolume();
    }

    @TargetApi(23)
    public PlaybackParams getPlaybackParams() {
    	return local.getPlaybackParams();
    }

    static public int getNativeOutputSampleRate(int streamType) {
    	return android.media.AudioTrack.getNativeOutputSampleRate(streamType);
    }

	static public int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat) {
		return android.media.AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
	}

	public int getAudioSessionId() {
		return local.getAudioSessionId();
	}

	@Deprecated
	public int setStereoVolume(float leftGain, float rightGain) {
		return local.setStereoVolume(leftGain, rightGain);
	}

    @TargetApi(23)
	public void setPlaybackParams(PlaybackParams params) {
    	local.setPlaybackParams(params);
    }

    public void play() throws IllegalStateException {
    	local.play();
    }

    public void stop() throws IllegalStateException {
    	local.stop();
    }

    public void pause() throws IllegalStateException {
    	local.pause();
    }
    
    public void flush() {
    	local.flush();
    }
    
	public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
		// The return value is whatever the chosen target reports, pipe or platform track.
		if ( null == pipe ) {
			return local.write(audioData, offsetInBytes, sizeInBytes);
		}
		
		return pipe.write(audioData, offsetInBytes, sizeInBytes);
	}
	
    public int getStreamType() {
    	return local.getStreamType();
    }
    
    public int getSampleRate() {
    	return local.getSampleRate();
    }

    public int getPlaybackRate() {
    	return local.getPlaybackRate();
    }

    public int setPlaybackRate(int sampleRateInHz) {
    	return local.setPlaybackRate(sampleRateInHz);
    }
}

/*
 * Wraps a native music spectrum analyser: musicspectrum_open starts it on a file with a minimum
 * power. postEventFromNative passes each what value as the power, with its time, to the listener
 * and drops arg2.
 */
package com.quavatro.meelivevideo;

public class MusicSpectrum {
	static {
        VideoEngine.loadLibraries();
		musicspectrum_nativeInit();
	}
	
	private long mNativeContext = 0;
	private MusicSpectrumListenr mLister;

	public interface MusicSpectrumListenr{
		public void MusicPower(int power, long time);
	}

	public void setMusicSpectrumLister(MusicSpectrumListenr lister){
		mLister = lister;
	}

	private void postEventFromNative(int what, long time, long arg2){
		if( mLister != null){
			mLister.MusicPower(what, time);
		}
	}


	public native int musicspectrum_open(String filename, int minpower);
	public native void musicspectrum_close();

	
	private static boolean bmusicspectrum_init = false;
	private static native void musicspectrum_nativeInit();
}

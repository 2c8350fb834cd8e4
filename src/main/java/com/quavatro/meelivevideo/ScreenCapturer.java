/*
 * Mirrors a MediaProjection into a virtual display whose surface feeds a SurfaceTexture, then
 * redraws each frame on a pooled EGL worker thread, optionally with a watermark texture. The frame
 * goes either straight onto the hardware encoder's input surface, or onto an offscreen surface
 * whose pixels are read back into gpuData and handed to the VideoSender. initScreenCapturer must
 * run before startCapture, because onStart reads the stored size, padding transform and watermark
 * source. mSync, mIsRecording and gpuData are shared between the caller and the draw thread.
 * stopCapture clears the flag, wakes the loop and polls until onStop nulls gpuData. The draw
 * runnable re-queues itself after each pass until recording stops.
 */
package com.quavatro.meelivevideo;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Handler;
import android.view.Surface;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.serenegiant.glutils.EGLBase;
import com.serenegiant.glutils.EglTask;
import com.serenegiant.glutils.GLDrawer2D;
import com.serenegiant.glutils.GLHelper;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(21)
public class ScreenCapturer {
	
	/**
	 * Four x,y corners of a quad covering the whole clip space, shared by both texture-coordinate
	 * sets below.
	 */
	private static final float[]VERTICES= { 1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f };
	/**
	 * Used on the hardware path: each corner samples the texture at the matching corner, with no
	 * flip.
	 */
	private static final float[]TEXCOORD_HD= { 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f };
	/**
	 * Used on the offscreen path: v is inverted relative to the hardware set, so the image is
	 * flipped vertically, because glReadPixels returns rows starting from the bottom.
	 */
	private static final float[]TEXCOORD_ST= { 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f };
	
	/**
	 * Static, so all capturers share one cached pool; each thread gets the next counter value in
	 * its name.
	 */
	private static ExecutorService mThreadPool= Executors.newCachedThreadPool(new ThreadFactory(){
		AtomicInteger atomic= new AtomicInteger();

		@Override
		public Thread newThread(Runnable r){
			return new Thread(r, "ScreenCapturer" + atomic.getAndIncrement());
		}
	});

	private MediaProjection mMediaProjection;
	private int mWidth;
	private int mHeight;
	private Bitmap mWmBmp;
	private String mWMPath;
	private float mWMX, mWMY;
	private float mTexWscale, mTexHscale;
	private float mTexWtrans, mTexHtrans;
	/**
	 * Read by onStart to choose the EGL setup and texture coordinates, so it must be set before
	 * startCapture.
	 */
	private boolean useHardSurface= false;// 是否直接绘制到硬编码器的输入surface
	private final DrawTask mScreenCaptureTask= new DrawTask(null, 0);
	/**
	 * Frame period is derived from this in onStart: 1000 / 15 truncates to a 66 ms wait between
	 * passes.
	 */
	int fps= 15;
	private final Object mSync= new Object();
	private boolean mIsRecording= false;
	private boolean showWaterMark= false;
	private boolean requestDraw;
	private VideoSender mVideoSender= null;
	private H264Encoder mH264Encoder= null;
	/**
	 * RGBA frame of mWidth * mHeight * 4 bytes, allocated in onStart and nulled in onStop;
	 * stopCapture waits for that null.
	 */
	private byte[] gpuData= null;
	private Handler mHandler= null;
	/**
	 * Milliseconds without a new frame before the draw loop sends event 601; the default is 15000.
	 */
	private long mSCFreezeTimeout= 15 * 1000;
	VideoEvent.EventListener mEventListener;

	public void setFreezeTimeout(long timeout){
		this.mSCFreezeTimeout= timeout;
	}

	public void setEventListener(VideoEvent.EventListener eventListener){
		this.mEventListener= eventListener;
	}

	public void setUseHardSurface(boolean mUseHardSurface){
		this.useHardSurface= mUseHardSurface;
	}

	public void setShowWaterMark(boolean mShowWaterMark){
		this.showWaterMark= mShowWaterMark;
	}

	public void initScreenCapturer(MediaProjection mediaProjection, int width, int height, String wmPath, Bitmap wmBmp, float wmx, float wmy,
			float paddingLeft, float paddingTop, float paddingRight, float paddingBottom){
		this.mMediaProjection= mediaProjection;
		this.mWidth= width;
		this.mHeight= height;
		this.mWMPath= wmPath;
		this.mWMX= wmx;
		this.mWMY= wmy;
		// Padding becomes a scale and an offset for the capture quad; for example paddingRight 0.5
		// gives scale 2 and x offset 0.5 - paddingLeft, while paddingRight 1 gives scale 1 and
		// offset -paddingLeft.
		mTexWscale= 1f / paddingRight;
		mTexHscale= 1f / paddingBottom;
		mTexWtrans= 1 - 1.0f / mTexWscale - paddingLeft;
		// Same derivation as x, with the sign of the size term flipped for the vertical axis.
		mTexHtrans= -(1 - 1.0f / mTexHscale) + paddingTop;
		this.mWmBmp= wmBmp;
	}

	public void setVideoSender(VideoSender videoSender){
		this.mVideoSender= videoSender;
	}

	/**
	 * Submits the single DrawTask instance to the pool.
	 */
	public void startCapture(){
		mIsRecording= true;
		android.util.Log.e("ljc", "StartCapture 2");
		mThreadPool.execute(mScreenCaptureTask);
	}

	public void stopCapture(){
		synchronized(mSync){
			mIsRecording= false;
			mSync.notifyAll();
		}
		// Blocks the caller in 5 ms steps until the draw thread's onStop has released its
		// resources and cleared gpuData.
		while(gpuData != null){
			// 等待capture线程释放gpuData
			try{
				Thread.sleep(5);
			}
			catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		if(mHandler != null){
			mHandler.getLooper().quit();
			mHandler= null;
		}
	}

	/**
	 * EglTask run on a pool thread: onStart builds the GL objects and virtual display, mDrawTask
	 * loops once per frame, and onStop tears everything down.
	 */
	private final class DrawTask extends EglTask{
		private EGLBase eglBase;
		private EGLBase.IEglSurface captureSurface;
		private GLDrawer2D mDrawer;
		private VirtualDisplay display;
		private Surface mSourceSurface;
		private SurfaceTexture mSourceTexture;
		private int mTexId;
		private int mbTexId= -1;
		private long intervals;
		private EGLBase.IEglSurface mEncoderSurface= null;
		private boolean needChangeEncodeSurface= false;
		private final float[]mTexMVPMatrix= new float[16];
		private final float[]mTexMatrix= new float[16];
		private final float[]mbTexMatrix= new float[16];
		ByteBuffer gpuDataBuf;

		/**
		 * Time of the last frame callback; it is reset in onStart so the freeze check starts
		 * counting from launch.
		 */
		long lastOKTime= 0;

		public DrawTask(final EGLBase.IContext shared_context, final int flags){
			super(shared_context, flags);
		}

		/**
		 * Only records frame arrival; drawing is paced by the timed wait in mDrawTask, not by this
		 * callback.
		 */
		private final SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener= new SurfaceTexture.OnFrameAvailableListener(){

			@Override
			public void onFrameAvailable(SurfaceTexture st){
				lastOKTime= System.currentTimeMillis();
			}
		};

		private final Runnable mDrawTask= new Runnable(){
			@Override
			public void run(){
				synchronized(mSync){
					final boolean b= requestDraw;
					if(!requestDraw){
						try{
							// Sleeps up to one frame interval; the notifyAll in stopCapture cuts
							// the wait short so shutdown is seen quickly.
							mSync.wait(intervals);
							requestDraw= false;
						}
						catch(final InterruptedException e){
							// An interrupt ends this pass without re-queuing, so the loop stops.
							return;
						}
					}
				}
				if(mIsRecording){

					// Latches the newest projected frame into mTexId and fetches the matching
					// texture transform for the drawer.
					mSourceTexture.updateTexImage();
					mSourceTexture.getTransformMatrix(mTexMatrix);
					requestDraw= false;

					long cur_time= System.currentTimeMillis();
					if((cur_time - lastOKTime) > mSCFreezeTimeout){
						android.util.Log.e("ljc", "sc frame update stoped timeout:" + (cur_time - lastOKTime));
						// Resetting the timestamp makes the event fire at most once per timeout
						// period while frames stay frozen.
						lastOKTime= cur_time;
						if(mVideoSender != null){
							mVideoSender.sendEvent(601);
						}
					}

					// The encoder surface is obtained lazily: the first pass only fetches
					// mH264Encoder from the sender, the next one wraps its surface and registers
					// for changes, and later passes draw into it.
					if(useHardSurface){
						// The flag is set by the encoder's change listener, while the EGL surface
						// is rebuilt here on the GL thread.
						if(needChangeEncodeSurface){
							mEncoderSurface= getEgl().createFromSurface(mH264Encoder.curEncoderSurface);
							needChangeEncodeSurface= false;
							android.util.Log.e("ljc", "mEncoderSurface changed");
							SDKToolkit.sdkLogString(5, "mEncoderSurface change:" + mEncoderSurface);
						}
						if(mEncoderSurface != null){
							// 如果编码器对象已经有了
							mEncoderSurface.makeCurrent();

							if(showWaterMark){
								mDrawer.draw(mTexId, mbTexId, mTexMVPMatrix, mTexMatrix, mbTexMatrix, 0);
							}
							else{
								mDrawer.draw(mTexId, -1, mTexMVPMatrix, mTexMatrix, null, 0);
							}

							mEncoderSurface.swap();
						}
						else if((mH264Encoder != null) && (mEncoderSurface == null)){
							android.util.Log.e("ljc", "mEncoderSurface get");
							SDKToolkit.sdkLogString(5, "sr get mEncoderSurface OK");
							mH264Encoder.setSurfaceChnageListener(new H264Encoder.SurfaceChnageListener(){

								@Override
								public void onEncodeSurfaceChanged(){
									needChangeEncodeSurface= true;
								}
							});
							mEncoderSurface= getEgl().createFromSurface(mH264Encoder.curEncoderSurface);
						}
						if(mVideoSender != null){
							mVideoSender.previewFrame(gpuData);
							if(mH264Encoder == null){
								mH264Encoder= (H264Encoder) mVideoSender.getHWEncoder();
							}
						}
					}
					else{
						// Software path: draws into this task's own offscreen surface of capture
						// size, then reads the pixels back.
						captureSurface.makeCurrent();
						mDrawer.draw(mTexId, mbTexId, mTexMVPMatrix, mTexMatrix, null, 0);
						captureSurface.swap();
						// 采用软编码器对屏幕截屏做处理
						if(mVideoSender != null){
							// Resets the position so the read writes from the start of gpuData.
							gpuDataBuf.clear();// 复位
							long tm= System.currentTimeMillis();
							// A nonzero glHandle means the GLES 3 loader succeeded and a pixel
							// buffer object exists.
							if(glHandle != 0)
								readPbo();
							else
								GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, gpuDataBuf);
							tm= System.currentTimeMillis() - tm;
							android.util.Log.e("ljc", "++++++++read pbo time:" + tm);
							mVideoSender.previewFrame(gpuData);
						}
					}
					// Switches back to the task's own surface and clears it, then re-queues this
					// runnable for the next frame.
					makeCurrent();
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
					GLES20.glFlush();

					queueEvent(this);
				}
				else{
					// When recording has stopped, the task releases itself instead of re-queuing.
					releaseSelf();
				}
			}
		};

		private int[]pboId= new int[1];

		private int glHandle;
		private int pboSize;

		private boolean LoadGlesV3(){
			glHandle= VideoEffect.glLoadGlesV3();
			return glHandle != 0;
		}

		private void initPbo(final int width, final int height){
			// Four bytes per RGBA pixel, so 1280 x 720 needs 3,686,400 bytes.
			pboSize= width * height * 4;
			GLES30.glGenBuffers(1, pboId, 0);
			GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId[0]);
			VideoEffect.glBufferDataPBO(glHandle, GLES30.GL_PIXEL_PACK_BUFFER, pboSize, 0, GLES30.GL_DYNAMIC_READ);
			// Unbinds so later pixel reads are not redirected into the buffer.
			GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
		}

		private void readPbo(){
			GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId[0]);
			VideoEffect.glReadPixelsPBO(glHandle, 0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, 0);
			// With the pack buffer bound, the read above targets buffer offset 0; mapping then
			// exposes those bytes for copying into gpuData.
			final ByteBuffer byteBuffer= (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, pboSize, GLES30.GL_MAP_READ_BIT);
			byteBuffer.rewind();
			byteBuffer.get(gpuData);
			GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
			// Must unbind, otherwise a later glReadPixels would take its pointer argument as an
			// offset into this buffer.
			GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
		}

		@TargetApi(21)
		@Override
		protected void onStart(){
			android.util.Log.e("ljc", "screen capture onStart 1");
			if(!useHardSurface){
				// The software path makes a separate GLES 3 context sharing the task's context,
				// plus an offscreen surface to draw into.
				eglBase= EGLBase.createFrom(3, getContext(), false, 0, false);
				captureSurface= eglBase.createOffscreen(mWidth, mHeight);
			}
			if(!useHardSurface)
				mDrawer= new GLDrawer2D(VERTICES, TEXCOORD_ST, true);
			else
				mDrawer= new GLDrawer2D(VERTICES, TEXCOORD_HD, true);


			if(LoadGlesV3()){
				initPbo(mWidth, mHeight);
			}

			mTexId= mDrawer.initTex();

			Matrix.setIdentityM(mTexMVPMatrix, 0);
			Matrix.setIdentityM(mTexMatrix, 0);

			// Scale followed by translate post-multiplies, so a vertex maps to scale * (x +
			// trans).
			Matrix.scaleM(mTexMVPMatrix, 0, mTexWscale, mTexHscale, 0f);
			Matrix.translateM(mTexMVPMatrix, 0, mTexWtrans, mTexHtrans, 0f);

			if((mWMPath != null) || (mWmBmp != null)){
				int[]wm= GLHelper.loadTextureFromPNG(null, mWMPath, mWmBmp);
				if(wm != null){

					// loadTextureFromPNG returns the texture id followed by the bitmap width and
					// height; if it returns null, mbTexId stays -1.
					mbTexId= wm[0];
					final float bmpWidth= wm[1];
					final float bmpHeight= wm[2];

					float xscale= bmpWidth / mWidth;
					float yscale= bmpHeight / mHeight;

					android.util.Log.e("ljc", "mbTexId:" + mbTexId);

					// Example: a 200-pixel bitmap on a 1000-wide capture gives xscale 0.2; with
					// mWMX 0, trans_x is -4, so scale * (x + trans) maps -1..1 to -1..-0.6 before
					// the look-at view is applied.
					final float trans_x= 1 - 1.0f / xscale + mWMX / xscale;
					final float trans_y= 1 - 1.0f / yscale + mWMY / yscale;

					Matrix.setIdentityM(mbTexMatrix, 0);
					Matrix.setLookAtM(mbTexMatrix, 0, 0f, 0f, -1f, 0f, 0f, 0f, 0f, -1f, 0f);
					Matrix.scaleM(mbTexMatrix, 0, xscale, yscale, 0f);
					Matrix.translateM(mbTexMatrix, 0, trans_x, trans_y, 0f);

				}
			}

			mSourceTexture= new SurfaceTexture(mTexId);
			// Sets the buffer size the projection renders into, matching the capture size.
			mSourceTexture.setDefaultBufferSize(mWidth, mHeight);
			mSourceSurface= new Surface(mSourceTexture);
			lastOKTime= System.currentTimeMillis();
			mSourceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener, null);
			// Allocated on both paths, which lets stopCapture's wait on gpuData work in either
			// mode.
			gpuData= new byte[mWidth * mHeight * 4];
			gpuDataBuf= ByteBuffer.wrap(gpuData);
			intervals= (long) (1000.0f / fps);

			// Renders the projected screen into mSourceSurface at the capture size, so frames
			// arrive on mSourceTexture.
			display= mMediaProjection.createVirtualDisplay("Capturing Display", mWidth, mHeight, 1, 1, mSourceSurface,
					null, null);

			android.util.Log.e("ljc", "screen capture onStart");
			// Starts the per-frame loop.
			queueEvent(mDrawTask);
		}

		@Override
		protected void onStop(){
			android.util.Log.e("ljc", "screen capture onStop 1");
			// Makes the offscreen surface current first, so the drawer's GL objects are deleted in
			// the context that created them.
			if(captureSurface != null){
				captureSurface.makeCurrent();
				if(mDrawer != null){
					mDrawer.release();
					mDrawer= null;
				}
				captureSurface.release();
				captureSurface= null;
			}
			// On the hardware path there is no capture surface, so the drawer is released here
			// instead.
			if(mDrawer != null){
				mDrawer.release();
				mDrawer= null;
			}
			if(mSourceSurface != null){
				mSourceSurface.release();
				mSourceSurface= null;
			}
			if(mSourceTexture != null){
				mSourceTexture.release();
				mSourceTexture= null;
			}
			if(eglBase != null){
				eglBase.release();
				eglBase= null;
			}
			if(mEncoderSurface != null){
				mEncoderSurface.release();
				mEncoderSurface= null;
			}
			// Restores the task's own context before the virtual display is released.
			makeCurrent();
			if(display != null){
				display.release();
			}
			if(mMediaProjection != null){
				mMediaProjection= null;
			}

			// Cleared last, which is the signal stopCapture is polling for.
			gpuData= null;
			android.util.Log.e("ljc", "screen capture onStop");
		}

		@Override
		protected boolean onError(Exception e){
			return false;
		}

		@Override
		protected Object processRequest(int request, int arg1, int arg2, Object obj){
			return null;
		}
	}

	private final VirtualDisplay.Callback mCallback= new VirtualDisplay.Callback(){
		@Override
		public void onPaused(){
			android.util.Log.e("ljc", "mediaProjection onPaused");
		}

		@Override
		public void onResumed(){
			android.util.Log.e("ljc", "mediaProjection onResumed");
		}

		// Reports the display stopping through the listener, using the same code 601 that the
		// freeze check sends to the VideoSender.
		@Override
		public void onStopped(){
			android.util.Log.e("ljc", "mediaProjection onStopped");
			if(mEventListener != null)
				mEventListener.onVideoEvent(601);
		}
	};

	private final MediaProjection.Callback mCallback2= new MediaProjection.Callback(){

		@Override
		public void onStop(){
			android.util.Log.e("ljc", "mediaProjection onStopped 2");
		}
	};
}

/*
 * Processes each camera frame arriving as a 2D GL texture in onProcessCallback and passes a
 * texture on to the Zego client. In picture mode the frame is replaced by a loaded PNG, cropped to
 * the frame's aspect ratio, with a second PNG drawn over it while the captured sound level is
 * above 10. Otherwise the frame can go through SenseTime beauty processing, which is rebuilt on
 * the first frame after setup, a facing switch or a stop. Setters store values and dirty flags
 * that the GL thread applies on the next frame. A single-thread executor started by setSendPic
 * polls the sound level until stopAndDeAllocate clears its loop flag.
 */
package com.quavatro.meelivevideo.zego;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;

import com.quavatro.meelivevideo.YUVTools;
import com.quavatro.meelivevideo.meishe.EGLHelper;
import com.serenegiant.glutils.GLDrawer2D;
import com.serenegiant.glutils.GLHelper;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sensetime.FrameParams;
import sensetime.FrameSource;
import sensetime.ProcessorInterface;
import sensetime.RenderStateListener;
import sensetime.SenseTimeImpl;
import sensetime.glutils.GlUtil;
import sensetime.glutils.TextureRotate;

public class VideoFilterGlTexture2dDemo extends ZegoVideoFilter {

	/**
	 * Set by allocateAndStart and given the final texture of every frame; cleared after destroy in
	 * stopAndDeAllocate.
	 */
	private Client mClient = null;

	/**
	 * Offscreen RGBA target for the beauty path, created lazily on the first beauty frame; 0 means
	 * none exists, and it is deleted on the first-render reset and on stop.
	 */
	private int mTextureId = 0;
	private int mFrameBufferId = 0;

    /**
     * Identity matrix used for the final copy of a beautified texture, so the copy neither crops
     * nor flips.
     */
    private float[] transformationMatrix = new float[]{
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f};

	protected ZegoLiveRoom mCurZegoLiveRoom = null;
    private int mWidth = 0;
    private int mHeight = 0;
	private boolean mIsSendPic = false;
    /**
     * -1 means no picture texture has been loaded; stopAndDeAllocate returns it to -1.
     */
    private int sendPicTexId = -1;
    private int sendHLPicTexId = -1;
    private GLDrawer2D mDrawer = null;
    /**
     * Crop matrix built when the picture loads; mTexHLMatrix stays identity, so the overlay
     * picture is drawn uncropped.
     */
    private final float[] mTexMatrix = new float[16];
	private final float[] mTexHLMatrix = new float[16];
    /**
     * Path of the picture last loaded; set back to null on stop so the picture is reloaded on the
     * next run.
     */
    private String mPreSendPicPath;
    private String mSendPicPath;
    private String mSendHLPicPath;
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Written by the polling thread and read on the GL thread, where a value above 10 shows the
     * overlay picture.
     */
    private float mCurAudioLevel = 0.0f;
    /**
     * Loop condition of the polling task and also the guard that keeps setSendPic from submitting
     * a second task.
     */
    private boolean needRefreshAudioLevel = false;
    private boolean isPublishAudioMute = false;

	public void setIsPublishAudioMute(boolean isPublishAudioMute) {
		this.isPublishAudioMute = isPublishAudioMute;
	}

	public void setZegoLiveRoom(ZegoLiveRoom zegoLiveRoom) {
		mCurZegoLiveRoom = zegoLiveRoom;
	}

	public void setSendPic(boolean isSend, String picPath,String picHLPath) {
		Log.e("ljc", "VideoFilterGlTexture2dDemo setSendPic isSend=" + isSend);
		mSendPicPath = picPath;
		mIsSendPic = isSend;
		mSendHLPicPath = picHLPath;
		// The first call starts a task that reads the capture sound level every 300 ms until
		// stopAndDeAllocate sets the flag to false.
		if (!needRefreshAudioLevel) {
			needRefreshAudioLevel = true;
			mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					while (needRefreshAudioLevel) {
						if (mCurZegoLiveRoom != null) {
							mCurAudioLevel = mCurZegoLiveRoom.getCaptureSoundLevel();
						}
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Log.e("ljc", "a level thread out");
				}
			});
		}
	}

	/**
	 * One framebuffer used by readPixels; allocateAndStart, readPixels and releaseGL touch it only
	 * under framebufferLock.
	 */
	protected int[] mFrameBuffers = null;
	private Object framebufferLock = new Object();

	/**
	 * Set by setmSenseTime, switchFacing and stopAndDeAllocate; the next non-picture frame then
	 * rebuilds rotation, beauty state, readback buffer and offscreen target.
	 */
	private boolean isFirstRender = true;
	private int mFormat = ImageFormat.YV12;
	private int mScreenWidth, mScreenHeight;
	private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private int mOrientation;
	private FrameSource mShaderMagic = new FrameSource();
	private boolean isBeautyInitOk;
	private SenseTimeImpl mSenseTime;
	private ProcessorInterface mSenseTimeServer;
	private float mCurSkin = 0f;
	private float mCurSmooth = 0f;
	private float mCurWhiten = 0f;
	private float mCurLargeEye = 0f;
	private float mCurShrinkFace = 0f;
	private float mCurShrinkJaw = 0f;
	private boolean mEnBeauty = false;
	private boolean mCurBeautyChanged = false;
	private boolean mCurFaceChanged = false;
	/**
	 * RGBA readback buffer of width * height * 4 bytes, allocated on the first render.
	 */
	private ByteBuffer buffer;
	private TextureRotate textureRotate;
	private boolean mIsFourVideo = false;

	// 原始顶点坐标，
	private static final float VERTICES[] = {
			1.0f, 1.0f,
			-1.0f, 1.0f,
			1.0f, -1.0f,
			-1.0f, -1.0f
	};

	/**
	 * Texture coordinates paired vertex by vertex with VERTICES.
	 */
	private static final float TEXCOORD[] = {
			1.0f, 1.0f,
			0.0f, 1.0f,
			1.0f, 0.0f,
			0.0f, 0.0f};

	/**
	 * sense must be non-null, since getProcessor is called on it at once.
	 */
	public void setmSenseTime(SenseTimeImpl sense) {
		Log.e("ljc", "setmSenseTime");
		isFirstRender = true;
		mSenseTime = sense;
		mSenseTimeServer = sense.getProcessor();
	}

	public SenseTimeImpl getmSenseTime() {
		Log.e("ljc", "getmSenseTime");
		return this.mSenseTime;
	}

	/**
	 * Stored values are read by initBeauty, so they take effect at the next first-render reset.
	 */
	public void setCaptureParams(int screenWidth, int screenHeight, int format, int facing, int orientation) {
		Log.e("ljc", "setCaptureParams:screenWidth=" + screenWidth + ",screenHeight=" + screenHeight
			+ ",format=" + format + ",facing=" + facing + ",orientation=" + orientation);
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		mFacing = facing;
		mOrientation = orientation;
	}

	/**
	 * Forces the next frame to rebuild TextureRotate with the flip setting for the new facing.
	 */
	public void switchFacing(int facing, int orientation) {
		Log.e("ljc", "switchFacing:facing=" + facing + ",orientation=" + orientation);
		mFacing = facing;
		mOrientation = orientation;
		isFirstRender = true;
	}

	/**
	 * Returns false without changes when no SenseTime instance is set; otherwise wires
	 * mShaderMagic as the frame source, sizes it to the frame and passes frame parameters,
	 * including front or back camera, to the processor.
	 */
	private boolean initBeauty(int width, int height) {
		Log.e("ljc", "initBeauty:width=" + width + ",height=" + height);
		if (mSenseTime == null) {
			Log.e("ljc", "initBeauty fail!");
			return false;
		}
		if (mSenseTimeServer == null) {
			mSenseTimeServer = mSenseTime.getProcessor();
		}
		FrameParams params = new FrameParams(width, height, mFormat, mOrientation, mScreenWidth, mScreenHeight);
		if (mFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			params.frontCamera = false;
		} else {
			params.frontCamera = true;
		}
		if (mSenseTime != null) {
			mSenseTime.setFrameSource(mShaderMagic);
		}
		// The first argument is true whenever the format is not NV21, which holds for the YV12
		// default.
		mShaderMagic.initFrame(mFormat != ImageFormat.NV21, width, height, mScreenWidth, mScreenHeight);
		mShaderMagic.setOrientation(mOrientation, false);
		if (mSenseTimeServer != null) {
			mSenseTimeServer.setRenderListener(mSTRenderCallback);
			mSenseTimeServer.initParams(params);
			mSenseTimeServer.initCommonCtx(null);
			mSenseTimeServer.setHumanActionDetectEnabled(true);
		}
		// The GL context and isBeautyInitOk are set up only on API levels above JELLY_BEAN_MR2.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (mSenseTimeServer != null) {
				mSenseTimeServer.initOpenGlESCtx(null);
				isBeautyInitOk = mSenseTimeServer.isBeautifyEnabled();
				Log.e("ljc", "isBeautyInitOk=" + isBeautyInitOk);
			}
		}
		mSenseTime.getControl();
		return true;
	}

	private RenderStateListener mSTRenderCallback = new RenderStateListener() {

		@Override
		public void onStRenderOpened() {

		}

		@Override
		public void onStRenderClosed() {

		}
	};

	/**
	 * Marks both groups dirty so all six values are resent, as zeros when beauty is disabled.
	 */
	public void enableBeauty(boolean enable) {
		mEnBeauty = enable;
		mCurBeautyChanged = true;
		mCurFaceChanged = true;
	}

	public void setBeautyParams(float skin, float smooth, float whiten) {
		Log.e("ljc", "setBeautyParams:skin" + skin + ",smooth=" + smooth + ",whiten=" + whiten);
		mCurSkin = skin;
		mCurSmooth = smooth;
		mCurWhiten = whiten;
		mCurBeautyChanged = true;
	}

	public void setFaceParams(float eye, float face, float jaw) {
		Log.e("ljc", "setFaceParams:largeEye" + eye + ",ShrinkFace=" + face + ",ShrinkJaw=" + jaw);
		mCurLargeEye = eye;
		mCurShrinkFace = face;
		mCurShrinkJaw = jaw;
		mCurFaceChanged = true;
	}

	/**
	 * Runs on the GL thread each camera frame; a flag is cleared only once control is available,
	 * so a change made earlier is retried on the next frame. Indices 0 to 2 take skin, smooth and
	 * whiten, and 3 to 5 take eye, face and jaw.
	 */
	private void setBeautyIntoSenseTime() {
		if (mCurBeautyChanged) {
			if (mSenseTime != null && mSenseTime.getControl() != null) {
				mCurBeautyChanged = false;
				mSenseTime.getControl().setBeautifyParam(0, mEnBeauty ? mCurSkin : 0.0f);
				mSenseTime.getControl().setBeautifyParam(1, mEnBeauty ? mCurSmooth : 0.0f);
				mSenseTime.getControl().setBeautifyParam(2, mEnBeauty ? mCurWhiten : 0.0f);
			}
		}
		if (mCurFaceChanged) {
			if (mSenseTime != null && mSenseTime.getControl() != null) {
				mCurFaceChanged = false;
				Log.e("ljc", "setFaceParams:mCurLargeEye=" + mCurLargeEye + ",mCurShrinkFace=" + mCurShrinkFace
						+ ",mCurShrinkJaw=" + mCurShrinkJaw);
				mSenseTime.getControl().setBeautifyParam(3, mEnBeauty ? mCurLargeEye : 0.0f);
				mSenseTime.getControl().setBeautifyParam(4, mEnBeauty ? mCurShrinkFace : 0.0f);
				mSenseTime.getControl().setBeautifyParam(5, mEnBeauty ? mCurShrinkJaw : 0.0f);
			}
		}
	}

	public void setFourVideo(boolean isFourType) {
		Log.e("ljc", "setFourVideo isFour=" + isFourType);
		mIsFourVideo = isFourType;
	}

	/**
	 * Attaches the texture to mFrameBuffers[0], reads width * height RGBA pixels into pixels, then
	 * detaches it and restores the default framebuffer. Needs allocateAndStart to have created the
	 * framebuffer and pixels to hold width * height * 4 bytes.
	 */
	private void readPixels(int inputTextureId, ByteBuffer pixels, int width, int height){
		synchronized (framebufferLock){
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
			EGLHelper.checkGlError("glBindFramebuffer");
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, inputTextureId, 0);
			EGLHelper.checkGlError("glFramebufferTexture2D");
			GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
			EGLHelper.checkGlError("glReadPixels");
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
			EGLHelper.checkGlError("glFramebufferTexture2D0");
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			EGLHelper.checkGlError("glBindFramebuffer0");
		}

	}

	/**
	 * Sets the array to null so a later allocateAndStart generates a new framebuffer.
	 */
	public void releaseGL() {
		Log.e("ljc", "releaseGL");
		synchronized (framebufferLock) {
			if (mFrameBuffers != null && mFrameBuffers.length > 0 && mFrameBuffers[0] > 0) {
				GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
				EGLHelper.checkGlError("glDeleteFramebuffers2");
			}
			mFrameBuffers = null;
		}
	}

	@Override
	protected int supportBufferType() {
		return 32;
	}

	/**
	 * Sizes are reset, and a framebuffer is generated only when none exists, so a repeated start
	 * keeps the existing one.
	 */
	@Override
	protected void allocateAndStart(Client client) {
		Log.e("ljc", "allocateAndStart in tex2d");
		mClient = client;
		mHeight = 0;
		mWidth = 0;

		synchronized (framebufferLock) {
			if (mFrameBuffers == null) {
				mFrameBuffers = new int[1];
				GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
				EGLHelper.checkGlError("glGenFramebuffers");
				Log.e("ljc", "mFrameBuffers[0]=" + mFrameBuffers[0]);
			}
		}
	}

	/**
	 * The polling thread exits after its current sleep of up to 300 ms.
	 */
	@Override
	protected void stopAndDeAllocate() {
		needRefreshAudioLevel = false;
		Log.e("ljc", "stopAndDeAllocate in tex2d");
		if (mTextureId != 0) {
			int[] textures = new int[1];
			textures[0] = mTextureId;
			GLES20.glDeleteTextures(1, textures, 0);
			mTextureId = 0;
		}

		if (mFrameBufferId != 0) {
			int[] frameBuffers = new int[1];
			frameBuffers[0] = mFrameBufferId;
			GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
			mFrameBufferId = 0;
		}

		if (mDrawer != null) {
			mDrawer.release();
			mDrawer = null;
		}

		if (sendPicTexId != -1) {
			GLHelper.deleteTex(sendPicTexId);
			sendPicTexId = -1;
		}

		if (sendHLPicTexId != -1) {
			GLHelper.deleteTex(sendHLPicTexId);
			sendHLPicTexId = -1;
		}

		mClient.destroy();
		mClient = null;
        mPreSendPicPath = null;
		isFirstRender = true;
	}

	/**
	 * Buffer-based entry points return 0 or null, since frames arrive as textures through
	 * onProcessCallback.
	 */
	@Override
	protected int dequeueInputBuffer(int width, int height, int stride) {
		return 0;
	}

	@Override
	protected void queueInputBuffer(int bufferIndex, int width, int height, int stride, long timestamp100n) {

	}

	@Override
	protected ByteBuffer getInputBuffer(int index) {
		return null;
	}

    @Override
    protected SurfaceTexture getSurfaceTexture() {
        return null;
    }

	@Override
	protected void onProcessCallback(int textureId, int width, int height, long timestamp100n) {
		// Loads a picture only when the path reference differs from the last one loaded, so each
		// new setSendPic path is loaded once.
		if (mIsSendPic && mSendPicPath != null && mSendPicPath != mPreSendPicPath) {
            mPreSendPicPath = mSendPicPath;
            if (mDrawer == null) {
                mDrawer = new GLDrawer2D(VERTICES, TEXCOORD, false);
                mDrawer.initRenderTex(width, height);
            }
            // From the log below, res holds texture id, picture width and picture height.
            int[] res = GLHelper.loadTextureFromPNG(null, mSendPicPath, null);
            if (res != null) {
                sendPicTexId = res[0];
                Log.e("ljc", "pic w:" + res[1] + " h:" + res[2] + " tex w:" + width + " h:" + height);
                // 裁剪
                Matrix.setIdentityM(mTexMatrix, 0);
                Matrix.setIdentityM(mTexHLMatrix, 0);
                // Picture width that would match the frame's aspect ratio at the picture's height,
                // in integer math. Frame 720x1280 with a 1440x1920 picture gives 1080, so scaleX =
                // 0.75 and x = 360 / 2 / 1440 = 0.125; a 1080x1920 picture gives 1080 and keeps
                // the identity matrix.
                int newWidth = res[2] * width / height;
                if (newWidth < res[1]) {
                    float x = (res[1] - newWidth)/ 2.0f / res[1];
                    float scaleX = (float) newWidth  / res[1];
                    Log.e("ljc", "disX:" +  x + " scaleX:" + scaleX);
                    // 小边缩放，x方向平移
                    Matrix.scaleM(mTexMatrix, 0, scaleX, 1.f, 0.f);
                    Matrix.translateM(mTexMatrix, 0, x, 0.f, 0.f);
                } else if (newWidth > res[1]){
                    // The picture is narrower than the frame ratio, so only the height shrinks and
                    // it is shifted up by half the extra height, in texture units.
                    float scaleTimes = (float)res[1] / newWidth;
                    // Frame 720x1280 with a 540x1920 picture: newWidth 1080, scaleTimes 0.5,
                    // newHeight 3840 and y = 1920 / 2 / 3840 = 0.25.
                    int newHeight = (int)(res[2] / scaleTimes);
                    float y = (newHeight - res[2]) / 2.0f / newHeight;
                    Matrix.scaleM(mTexMatrix, 0, 1.f, scaleTimes, 0.f);
                    Matrix.translateM(mTexMatrix, 0, 0.f, y, 0.f);
                }
            }

			// The overlay picture is reloaded whenever the main picture is.
			if (mSendHLPicPath != null) {
				int[] res2 = GLHelper.loadTextureFromPNG(null, mSendHLPicPath, null);
				if (res2 != null) {
					sendHLPicTexId = res2[0];
				}
			}

        }

		// Picture mode replaces the camera texture with the drawer's output.
		if (mIsSendPic) {
			if (mDrawer != null) {
				textureId = mDrawer.drawToTex(sendPicTexId, mTexMatrix, 0, width, height, 0);
				// The overlay is drawn only while publishing audio is not muted and the level is
				// above 10; in four-video mode with no overlay texture the base picture is kept.
				if (mCurZegoLiveRoom != null && !isPublishAudioMute && mCurAudioLevel > 10) {
					if (mIsFourVideo && sendHLPicTexId == -1) {

					} else {
						textureId = mDrawer.drawToTex(sendHLPicTexId, mTexHLMatrix, 0, width, height, 0);
					}
				}
			}

		} else {
			if (isFirstRender) {
				Log.e("ljc", "isFirstRender");
				isFirstRender = false;
				// An initialized TextureRotate is released so it can be rebuilt at the current
				// size.
				if (textureRotate != null && textureRotate.isInit()) {
					textureRotate.release();
					textureRotate = null;
				}
				if (textureRotate == null) {
					textureRotate = new TextureRotate();
				}
				// Front and back cameras differ only in the second boolean passed to init.
				if (mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					textureRotate.init(width, height, false, false, true);
				} else {
					textureRotate.init(width, height, false, true, true);
				}
				initBeauty(width, height);
				if (buffer != null) {
					buffer = null;
				}
				buffer = ByteBuffer.allocate(width * height * 4);
				if (mDrawer == null) {
                    mDrawer = new GLDrawer2D(VERTICES, TEXCOORD, false);
                    mDrawer.initRenderTex(width, height);
                }
				// The beauty target is dropped so it is recreated at the current frame size.
				if (mTextureId != 0) {
					int[] textures = new int[1];
					textures[0] = mTextureId;
					GLES20.glDeleteTextures(1, textures, 0);
					mTextureId = 0;
				}
				if (mFrameBufferId != 0) {
					int[] frameBuffers = new int[1];
					frameBuffers[0] = mFrameBufferId;
					GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
					mFrameBufferId = 0;
				}
				// Logged only when initBeauty has a processor; it is null while mSenseTime is unset.
				if (mSenseTimeServer != null) {
					Log.e("ljc", "isBeautyInitOK:" + mSenseTimeServer.isBeautifyEnabled());
				}
			}
			setBeautyIntoSenseTime();
			// Beauty runs only when enabled and at least one parameter is nonzero; otherwise the
			// camera texture passes through unchanged.
			if (mEnBeauty && (mEnBeauty && (mCurSkin != 0 || mCurSmooth != 0 || mCurWhiten != 0 || mCurLargeEye != 0
					|| mCurShrinkFace != 0 || mCurShrinkJaw != 0))) {
				int texId;
				if (mSenseTimeServer != null && mSenseTimeServer.isBeautifyEnabled()) {
					// The frame is rotated first, and both beauty paths take the rotated texture.
					int renderId = textureRotate.render(textureId, mOrientation);
					// Without face-shape values only the texture is processed; otherwise pixels
					// are also read back and converted to YUV420 for processFrame. For 720x1280
					// that is 3,686,400 RGBA bytes becoming 1,382,400 YUV bytes.
					if(mCurLargeEye == 0 && mCurShrinkFace == 0 && mCurShrinkJaw == 0) {
						texId = mSenseTimeServer.processPreviewTexture(renderId);
						textureId = mShaderMagic.processTexture(texId, false);
					} else {
						buffer.clear();
						readPixels(renderId, buffer, width, height);
						byte[] srcData = new byte[buffer.capacity()];
						buffer.clear();
						buffer.get(srcData, 0, srcData.length);
						byte[] data = new byte[width * height * 3 / 2];
						YUVTools.ARGBToYUV420(srcData, data, width, height);
						texId = mSenseTimeServer.processFrame(data, renderId, false);
						textureId = mShaderMagic.processTexture(texId, false);
					}
					// The first beauty frame creates the RGBA texture and its framebuffer; later
					// frames bind that framebuffer so glClear clears it.
					if (mTextureId == 0) {
						GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
						mTextureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
						GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
								null);
						GlUtil.checkGlError("glTexImage2D");
						mFrameBufferId = GlUtil.generateFrameBuffer(mTextureId);
						GlUtil.checkGlError("generateFrameBuffer");
					} else {
						GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId);
						GlUtil.checkGlError("glBindFramebuffer");
					}
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
					if (mDrawer != null) {
						// Copies the processed texture through the identity matrix into the
						// drawer's render texture, which becomes the output.
						textureId = mDrawer.drawToTex(textureId, transformationMatrix, 0, width, height, 0);
						GlUtil.checkGlError("drawToTex");
					}
				}
			}

		}
		// Blending is left enabled with premultiplied-alpha factors when the texture is handed to
		// the client.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mClient.onProcessCallback(textureId, width, height, timestamp100n);
	}
}

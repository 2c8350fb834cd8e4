/*
 * Draws a camera texture as a full-screen quad with OpenGL ES 2.0, either into the currently bound
 * framebuffer at encodeWidth by encodeHeight or into an offscreen framebuffer whose pixels are
 * read back into a ByteBuffer. load() must run on a thread with a current GL context before any
 * draw, since it compiles both programs and looks up their handles; createSaveRenderTex() must run
 * before renderForSave(). The public flags steer which texture-coordinate array
 * updateTextureCoord() picks, so changing them takes effect only after that method is called
 * again. release() deletes the offscreen objects and clears isLoaded.
 */
package com.quavatro.meelivevideo;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import sensetime.util.TextureRotateUtil;

class CameraShader {

    private static final int FLOAT_SIZE_BYTES = 4; 

    private int mGlProgram;
    private int mSaveGlProgram;
    private int mTextureHandle;
    private int mTextureCoordinateHandle;
    private int mVerticesHandle;
    private int mSaveTextureHandle;
    private int mSaveTextureCoordinateHandle;
    private int mSaveVerticesHandle;
	public boolean isFrontMirror = false;
	public boolean isBackCamera = false;
	public boolean isPreview640 = false;
	public boolean isRenderForSt = false;
	/**
	 * Viewport size used by render(); renderCoorprivate() halves the width when asked, e.g. 368
	 * becomes 184.
	 */
	public int encodeWidth = 368;
	public int encodeHeight = 640;
	public int renderWidth = 720;
	public int renderHeight = 1280;
	/**
	 * -1 means not created; release() deletes only ids that are not -1 and resets them, so a
	 * second release() does nothing.
	 */
	public int saveFboId = -1;
	public int saveFboTex = -1;
	public int saveRenderBufferId = -1;
    public boolean mIsVGANotCut = false;
    public boolean mIsMutliMirror = false;
	public boolean isFourVideo = false;
	private final int mTexTarget;
    private boolean isUseOES;
	public boolean isLoaded = false;
	
    /**
     * Encode and save coordinate buffers always hold the same array, one per program.
     */
    private FloatBuffer mTextureVerticesEncode;
    private FloatBuffer mTextureVerticesSave;
    private FloatBuffer mQuadVertices;

    public CameraShader(boolean useOES) {
    	isUseOES = useOES;
    	// Always samples a regular 2D texture, regardless of useOES
    	mTexTarget = GLES20.GL_TEXTURE_2D;
    }
    
    public void load() {
    	
		// Coordinate buffers are filled before the programs are built; the draw methods read them
		// at draw time.
		updateTextureCoord();
		
        // Direct buffer in native byte order, four bytes per float, as glVertexAttribPointer needs
        // for client-side arrays; the Buffer cast calls Buffer.position so the code links on
        // runtimes without the covariant FloatBuffer.position.
        mQuadVertices = ByteBuffer.allocateDirect(TextureRotateUtil.CUBE.length * 4)
        		.order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mQuadVertices.put( TextureRotateUtil.CUBE)).position(0);

        // Pass-through program: each fragment takes the texture colour at its coordinate
        // unchanged.
        String v_shader = 	"attribute vec4 vPosition;\n"
                            + "attribute vec4 a_texCoord;\n"
                            + "\n"
                            + "varying vec2 v_texCoord;\n"
                            + "\n"
                            + "\n"
                            + "void main() {\n"
                            + "  gl_Position = vPosition;\n"
                            + "  v_texCoord = a_texCoord.xy;\n"
                            + "}";
        String p_shader = "precision mediump float;\n"
                        + "\n"
                        + "uniform mediump sampler2D s_texture;\n"
                        + "\n"
                        + "varying vec2 v_texCoord;\n"
                        + "\n"
                        + "void main() {\n"
                        + "  gl_FragColor =" + "texture2D(s_texture, v_texCoord);\n"
                        + "}";
        
        // Same vertex stage as v_shader.
        String v_shader1 = 	"attribute vec4 vPosition;\n"
                + "attribute vec4 a_texCoord;\n"
                + "\n"
                + "varying vec2 v_texCoord;\n"
                + "\n"
                + "\n"
                + "void main() {\n"
                + "  gl_Position = vPosition;\n"
                + "  v_texCoord = a_texCoord.xy;\n"
                + "}";
        // The save program flips v (1.0 - y) and swaps red and blue with .bgra, so the RGBA
        // read-back in renderForSave gets rows in reverse vertical order and bytes in B, G, R, A
        // order.
        String p_shader1 = 	"precision mediump float;\n"
                + "\n"
                + "uniform mediump sampler2D s_texture;\n"
                + "\n"
                + "varying vec2 v_texCoord;\n"
                + "\n"
                + "void main() {\n"
                + "  vec2 pos;\n"
                + "  pos.x=v_texCoord.x;\n"
                + "  pos.y=1.0-v_texCoord.y;\n"
                + "  gl_FragColor =" + "texture2D(s_texture, pos).bgra;\n"
                + "}";
        mGlProgram = ShaderUtil.createProgram(v_shader, p_shader);
        mSaveGlProgram = ShaderUtil.createProgram(v_shader1, p_shader1);
            
    	 // Handles are looked up by name from each linked program; GL returns -1 for a name it
    	 // can't find.
    	 mTextureHandle = GLES20.glGetUniformLocation(mGlProgram, "s_texture");
    	 mTextureCoordinateHandle = GLES20.glGetAttribLocation(mGlProgram, "a_texCoord");
    	 mVerticesHandle = GLES20.glGetAttribLocation(mGlProgram, "vPosition");
    	 mSaveTextureHandle = GLES20.glGetUniformLocation(mSaveGlProgram, "s_texture");
    	 mSaveTextureCoordinateHandle = GLES20.glGetAttribLocation(mSaveGlProgram, "a_texCoord");
    	 mSaveVerticesHandle = GLES20.glGetAttribLocation(mSaveGlProgram, "vPosition");
    	 // Set only after both programs and all handles are ready.
    	 isLoaded = true;
    	 GLUtil.checkGlError("ljc", "program init");
    }
    
	public void updateTextureCoord() {
		// Precedence when isPreview640 is set: isFourVideo wins over the no-cut flags, so
		// isFourVideo and mIsVGANotCut both true gives TEXTURE_ENCODE_4_video_MIRROR; with
		// isPreview640 false the other flags are ignored.
		if (isPreview640) {
			float[] texture;
			if (isFourVideo)
				texture = TextureRotateUtil.TEXTURE_ENCODE_4_video_MIRROR;
			else if (mIsVGANotCut || mIsMutliMirror)
				texture = TextureRotateUtil.TEXTURE_ENCODE_640_NOCUT;
			else
				texture = TextureRotateUtil.TEXTURE_ENCODE_640;
			
			// New buffers replace the old ones on each call, sized texture.length * 4 bytes, four
			// bytes per float.
			mTextureVerticesEncode = ByteBuffer.allocateDirect(texture.length * 4)
	        		.order(ByteOrder.nativeOrder()).asFloatBuffer(); 
	        ((Buffer) mTextureVerticesEncode.put( texture)).position(0);
	        
			mTextureVerticesSave = ByteBuffer.allocateDirect(texture.length * 4)
	        		.order(ByteOrder.nativeOrder()).asFloatBuffer(); 
	        ((Buffer) mTextureVerticesSave.put( texture)).position(0);
		} else {
			mTextureVerticesEncode = ByteBuffer.allocateDirect(TextureRotateUtil.TEXTURE_ENCODE.length * 4)
	        		.order(ByteOrder.nativeOrder()).asFloatBuffer(); 
	        ((Buffer) mTextureVerticesEncode.put( TextureRotateUtil.TEXTURE_ENCODE)).position(0);
	        
			mTextureVerticesSave = ByteBuffer.allocateDirect(TextureRotateUtil.TEXTURE_ENCODE.length * 4)
	        		.order(ByteOrder.nativeOrder()).asFloatBuffer(); 
	        ((Buffer) mTextureVerticesSave.put( TextureRotateUtil.TEXTURE_ENCODE)).position(0);
	        
		}
	}
	
    public void release() {
    	// One scratch array carries each id into the delete calls.
    	int []buf = new int[1];
    	isLoaded = false;
    	if (saveFboId != -1) {
    		buf[0] = saveFboId;
            GLES20.glDeleteFramebuffers(1, buf, 0);
            saveFboId = -1;
    	}
    	if (saveFboTex != -1) {
    		buf[0] = saveFboTex;
            GLES20.glDeleteTextures(1, buf, 0);
            saveFboTex = -1;
    	}
    	if (saveRenderBufferId != -1) {
    		buf[0] = saveRenderBufferId;
            GLES20.glDeleteRenderbuffers(1, buf, 0);
            saveRenderBufferId = -1;
    	}
    }
	public void createSaveRenderTex(int width, int height) {
    	int []buf = new int[1];
        // Stored ids are overwritten on each call; release() deletes whichever ids are stored at
        // that time.
        GLES20.glGenFramebuffers(1, buf, 0);
        saveFboId = buf[0];
        GLES20.glGenTextures(1, buf, 0);
        saveFboTex = buf[0];
        GLES20.glGenRenderbuffers(1, buf, 0);
        saveRenderBufferId = buf[0];
        
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, saveFboId);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, saveFboTex);
        // Null data allocates width * height RGBA storage without uploading pixels, e.g. 720 x
        // 1280 gives 3,686,400 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,GLES20.GL_RGBA, width, height, 0,
        		GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Clamp-to-edge wrapping and linear filtering without mipmaps let ES 2.0 sample the
        // texture at non-power-of-two sizes.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, saveRenderBufferId);
        // Depth storage matches the colour texture's size, as a complete framebuffer requires.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,
        		GLES20.GL_DEPTH_COMPONENT16, width, height);
        
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
        		GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, saveFboTex, 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
        		GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, saveRenderBufferId);
        
        // Everything is unbound, so later draws go to the default framebuffer unless another one
        // is bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

    /**
     * Draws into whatever framebuffer is bound on entry but leaves framebuffer 0 bound on exit;
     * align is not read.
     */
    public void render(int texId, float align) {

        int _prg = mGlProgram;

        // The viewport covers encodeWidth x encodeHeight, 368 x 640 by default, whatever size the
        // target has.
        GLES20.glViewport(0, 0, encodeWidth, encodeHeight);

        // Select the 0 texture unit for mTextureHandle
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLUtil.checkGlError("ljc", "glActiveTexture");
        GLES20.glBindTexture(mTexTarget, texId);    
        GLUtil.checkGlError("ljc", "glBindTexture");
        
        GLES20.glUseProgram(_prg);
        GLUtil.checkGlError("ljc", "glUseProgram render");

        // Sampler uniform 0 matches texture unit GL_TEXTURE0 selected above.
        GLES20.glUniform1i(mTextureHandle, 0);
        GLUtil.checkGlError("ljc", "glUniform1i");
        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);   
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");
        GLES20.glEnableVertexAttribArray(mVerticesHandle);   
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");
        // Two floats per vertex with stride 0 means tightly packed pairs read from each buffer's
        // start.
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureVerticesEncode);
        GLES20.glVertexAttribPointer(mVerticesHandle, 2, GLES20.GL_FLOAT, false, 0, mQuadVertices);
        
        // Four vertices as a triangle strip form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // State is reset so other GL users start from no bound texture, program or framebuffer.
        GLES20.glDisableVertexAttribArray(mTextureCoordinateHandle);
        GLES20.glDisableVertexAttribArray(mVerticesHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(0);
        GLUtil.checkGlError("ljc", "glDrawArrays render1");
    }

    @Deprecated
    public void renderCoorprivate(int texId, float align, boolean isHalf) {

        int _prg = mGlProgram;

        // isHalf draws into the left half only, e.g. 368 x 640 becomes a 184 x 640 viewport at x =
        // 0.
        if (isHalf)
        	GLES20.glViewport(0, 0, encodeWidth / 2, encodeHeight);
        else
        	GLES20.glViewport(0, 0, encodeWidth, encodeHeight);

        // Select the 0 texture unit for mTextureHandle
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLUtil.checkGlError("ljc", "glActiveTexture");
        GLES20.glBindTexture(mTexTarget, texId);    
        GLUtil.checkGlError("ljc", "glBindTexture");
        
        GLES20.glUseProgram(_prg);
        GLUtil.checkGlError("ljc", "glUseProgram render");

        GLES20.glUniform1i(mTextureHandle, 0);
        GLUtil.checkGlError("ljc", "glUniform1i");
        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);   
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");
        GLES20.glEnableVertexAttribArray(mVerticesHandle);   
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureVerticesEncode);
        GLES20.glVertexAttribPointer(mVerticesHandle, 2, GLES20.GL_FLOAT, false, 0, mQuadVertices);
        
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLUtil.checkGlError("ljc", "glDrawArrays render1");
    }
	
	/**
	 * Needs createSaveRenderTex() first; savewidth and saveheight should not exceed that texture's
	 * size, and byteBuf must have room for savewidth * saveheight * 4 bytes, e.g. 368 x 640 needs
	 * 942,080.
	 */
	public void renderForSave(int texId, int savewidth, int saveheight, ByteBuffer byteBuf) {

        int _prg = mSaveGlProgram;

    	// The draw target is the offscreen framebuffer, so nothing reaches the screen.
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, saveFboId);
        
        GLES20.glViewport(0, 0, savewidth, saveheight);

        // Select the 0 texture unit for mTextureHandle
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLUtil.checkGlError("ljc", "glActiveTexture");
        GLES20.glBindTexture(mTexTarget, texId);    
        GLUtil.checkGlError("ljc", "glBindTexture");
        
        GLES20.glUseProgram(_prg);
        GLUtil.checkGlError("ljc", "glUseProgram");

        GLES20.glUniform1i(mSaveTextureHandle, 0);
        GLUtil.checkGlError("ljc", "glUniform1i");
        GLES20.glEnableVertexAttribArray(mSaveTextureCoordinateHandle);   
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");
        GLES20.glEnableVertexAttribArray(mSaveVerticesHandle);   
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(mSaveTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureVerticesSave);
        GLES20.glVertexAttribPointer(mSaveVerticesHandle, 2, GLES20.GL_FLOAT, false, 0, mQuadVertices);
        
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // glFinish blocks until the draw is complete before the pixels are read.
        GLES20.glFinish();
        // Reads from the bottom-left origin into byteBuf at its current position; the save
        // shader's flip and swizzle shape what lands there.
        GLES20.glReadPixels(0, 0, savewidth, saveheight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuf);
        GLES20.glDisableVertexAttribArray(mSaveTextureCoordinateHandle);
        GLES20.glDisableVertexAttribArray(mSaveVerticesHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(0);
        GLUtil.checkGlError("ljc", "glDrawArrays renderForEffect");
	}

}

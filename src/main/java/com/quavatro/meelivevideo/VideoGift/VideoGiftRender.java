/*
 * Draws an external OES texture onto an Android Surface through its own EGL context, turning a
 * side-by-side frame into one image with alpha: the shader takes transparency from the left half
 * and color from the right. start must run first; it creates the context, the window surface, the
 * program and the vertex buffers, each only when absent. renderTexture then draws and presents one
 * frame per call, and stop deletes the program and releases the surface and context, resetting the
 * fields so a later start rebuilds everything.
 */
package com.quavatro.meelivevideo.VideoGift;

import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.serenegiant.glutils.EGLBase10;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import us.pinguo.pgskinprettifyengine.PGGLContextManagerGL14;

public class VideoGiftRender {
    /**
     * Created by start and set back to null by stop; renderTexture dereferences it, so frames are
     * rendered only between those two calls.
     */
    private PGGLContextManagerGL14 m_pGlContext = null;
    private EGLSurface mRenderSurface = null;

    /**
     * -1 marks the program as not built; start builds it only while it is -1, and stop puts -1
     * back so the next start compiles again.
     */
    private int mProgramId = -1;
    private int mAttrPosition = -1;
    private int mAttrTexCoord = -1;
    private int mUnformTexId = -1;
    /**
     * Direct buffers in native byte order, since glVertexAttribPointer reads client arrays from
     * native memory.
     */
    private FloatBuffer mVerticesBuffer = null;
    private FloatBuffer mTexcoordBuffer = null;

    /**
     * Viewport size copied on every start call; renderTexture never queries the surface, so a new
     * size takes effect through another start.
     */
    private int mRenderWidth = 0;
    private int mRenderHeight = 0;

    /**
     * Clip-space corners in triangle-strip order (top-right, top-left, bottom-right, bottom-left),
     * giving two triangles that cover the whole viewport.
     */
    private static final float[] VERTICES = { 1.0f, 1.0f,
            -1.0f, 1.0f,
            1.0f, -1.0f,
            -1.0f, -1.0f };

    /**
     * Paired with VERTICES point by point; t runs opposite to y, so the top vertices get t = 0 and
     * the bottom ones t = 1.
     */
    private static final float[] TEXCOORD = { 1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f};

    private static final String VIDEOGIFT_VERTEX_SHADER =
                    "attribute vec4 position;\n" +
                    "attribute vec2 texCoord;\n" +
                    "varying highp vec2 v_textureCoordinate;\n" +
                            "void main()\n" +
                            "{\n" +
                            "    gl_Position = position;\n" +
                            "    v_textureCoordinate = texCoord;\n" +
                            "}";

    // Left half of the frame holds the alpha mask (gray), right half holds the color
    private static final String VIDEOGIFT_FRAGMENT_SHADER =
                    "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying highp vec2 v_textureCoordinate;\n" +
                    "uniform samplerExternalOES u_texture_1;\n" +
                    "void main()\n" +
                    "{\n" +
                            "    lowp vec4 tGray = texture2D(u_texture_1, vec2(v_textureCoordinate.x/2.0, v_textureCoordinate.y));\n" +
                            "    lowp vec4 tColor = texture2D(u_texture_1, vec2(v_textureCoordinate.x/2.0 + 0.5, v_textureCoordinate.y));\n" +
                            "    gl_FragColor.rgb = tColor.rgb;\n" +
                            "    gl_FragColor.a = tGray.r;\n" +
                    "}";

    public EGLContext getEglContext() {
        if (m_pGlContext != null) {
            return m_pGlContext.getEglContext();
        }
        return null;
    }

    /**
     * Returns false only for a null surface; otherwise it records the size and creates each
     * missing resource, so a repeated call reuses the existing context, surface, program and
     * buffers.
     */
    public boolean start(Surface surface, int width, int height) {
        if (surface == null) {
            return false;
        }
        mRenderWidth = width;
        mRenderHeight = height;
        // The context is set up and activated before the shader and attribute calls below, which
        // need a current GL context.
        if (m_pGlContext == null) {
            m_pGlContext = new PGGLContextManagerGL14();
            m_pGlContext.initGLContext(1);
            m_pGlContext.addSurface(null);
            m_pGlContext.activateOurGLContext();
        }
        if (mRenderSurface == null) {
            mRenderSurface = m_pGlContext.createEGLSurface(new EGLBase10.MySurfaceHolder(surface));
        }

        if (mProgramId == -1) {
            mProgramId = loadProgram(VIDEOGIFT_VERTEX_SHADER, VIDEOGIFT_FRAGMENT_SHADER);
            if (mProgramId >= 0) {
                // These names must match the shader sources; a name the linked program lacks
                // yields location -1.
                mAttrPosition = GLES20.glGetAttribLocation(mProgramId, "position");
                mAttrTexCoord = GLES20.glGetAttribLocation(mProgramId, "texCoord");
                mUnformTexId = GLES20.glGetUniformLocation(mProgramId, "u_texture_1");
            }
        }

        if (mVerticesBuffer == null) {
            // 32 bytes hold exactly the 8 floats of VERTICES at 4 bytes each; position(0) rewinds
            // the buffer so GL reads from the first vertex.
            mVerticesBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mVerticesBuffer.put(VERTICES).position(0);
        }
        if (mTexcoordBuffer == null) {
            mTexcoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mTexcoordBuffer.put(TEXCOORD).position(0);
        }
        return true;
    }

    /**
     * Releases in dependency order: the program, then the window surface through the manager, then
     * the manager itself, which must outlive the objects created in it.
     */
    public void stop() {
        if (mProgramId != -1) {
            GLES20.glDeleteProgram(mProgramId);
            mProgramId = -1;
        }
        if (mRenderSurface != null) {
            m_pGlContext.releaseThisSurface(mRenderSurface);
            mRenderSurface = null;
        }

        if (m_pGlContext != null) {
            m_pGlContext.releaseSurface();
            m_pGlContext.releaseContext();
            m_pGlContext = null;
        }
    }

    /**
     * Expects a GL_TEXTURE_EXTERNAL_OES texture name valid in this context, because the fragment
     * shader samples it through samplerExternalOES.
     */
    public void renderTexture(int textureId) {
        // With -1 the surface is cleared to transparent and presented without drawing.
        if (textureId == -1) {
            m_pGlContext.makeThisToCurrent(mRenderSurface);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            m_pGlContext.presentToThis(mRenderSurface);
            return;
        }
        // Binding this context and window surface first makes every GL call below draw into
        // mRenderSurface.
        m_pGlContext.makeThisToCurrent(mRenderSurface);
        
        GLES20.glViewport(0, 0, mRenderWidth, mRenderHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // The texture goes to unit 0, matching the 0 written to the sampler uniform below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        checkGlError("ljc", "glActiveTexture");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        checkGlError("ljc", "glBindTexture");

        GLES20.glUseProgram(mProgramId);
        checkGlError("ljc", "glUseProgram render");

        GLES20.glUniform1i(mUnformTexId, 0);
        checkGlError("ljc", "glUniform1i");

        // Each attribute reads 2 tightly packed floats per vertex (stride 0) from the buffers
        // filled in start.
        GLES20.glEnableVertexAttribArray(mAttrPosition);
        checkGlError("ljc", "glEnableVertexAttribArray");
        GLES20.glEnableVertexAttribArray(mAttrTexCoord);
        checkGlError("ljc", "glEnableVertexAttribArray");

        GLES20.glVertexAttribPointer(mAttrPosition, 2, GLES20.GL_FLOAT, false, 0, mVerticesBuffer);
        GLES20.glVertexAttribPointer(mAttrTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTexcoordBuffer);

        // Four vertices form the full-screen strip; for a fragment at texture x 0.5 the shader
        // reads the mask at x 0.25 and the color at x 0.75, so the output alpha is the mask's red
        // channel.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Attributes, program and texture binding are reset after the draw, so none of this
        // frame's state stays bound in the context.
        GLES20.glDisableVertexAttribArray(mAttrPosition);
        GLES20.glDisableVertexAttribArray(mAttrTexCoord);
        GLES20.glUseProgram(0);
        checkGlError("ljc", "glDrawArrays render1");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        m_pGlContext.presentToThis(mRenderSurface);
    }

    /**
     * Compiles both shaders and links them; a compile or link failure returns 0, which GL never
     * uses as a program name.
     */
    private int loadProgram(String vertSource, String fragSource) {
        int result = 0;

        int vertexShader;
        int fragShader;
        int[] lineStatus = new int[1];

        vertexShader = loadShader(vertSource, GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0)
        {
            Log.d("gaozj", "Vertex Shader Failed");
            return 0;
        }
        fragShader = loadShader(fragSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragShader == 0)
        {
            Log.d("gaozj", "Fragment Shader Failed");
            return 0;
        }

        result = GLES20.glCreateProgram();
        GLES20.glAttachShader(result, vertexShader);
        GLES20.glAttachShader(result, fragShader);
        GLES20.glLinkProgram(result);

        GLES20.glGetProgramiv(result, GLES20.GL_LINK_STATUS, lineStatus, 0);
        // GL_LINK_STATUS is GL_TRUE (1) on success, so 0 means the link failed.
        if (lineStatus[0] <= 0)
        {
            Log.d("gaozj", "Linking Failed");
            return 0;
        }

        // Once linked the shaders are no longer needed; deletion only flags them, and GL frees
        // them along with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragShader);

        return result;
    }

    /**
     * Returns the compiled shader name, or 0 after logging the compiler's info log.
     */
    private int loadShader(String shaderCode, int type) {
        int result = 0;
        int[] compiled = new int[1];
        result = GLES20.glCreateShader(type);
        GLES20.glShaderSource(result, shaderCode);
        GLES20.glCompileShader(result);

        GLES20.glGetShaderiv(result, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0)
        {
            Log.e("gaozj", "Compilation\n" + GLES20.glGetShaderInfoLog(result));
            return 0;
        }
        return result;
    }

    /**
     * glGetError returns one pending flag per call, so it loops until GL_NO_ERROR to report and
     * clear every error raised since the last check.
     */
    static private void checkGlError(String TAG, String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }
}

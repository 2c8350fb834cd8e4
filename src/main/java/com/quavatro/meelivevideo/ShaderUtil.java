/*
 * Compiles GLSL sources and links them into a program on the GL context current on the calling
 * thread. Both methods log the GL info log on failure, delete the failed object and return 0, so
 * callers only need to test for 0.
 */
package com.quavatro.meelivevideo;

import android.opengl.GLES20;

public class ShaderUtil{
    
    /**
     * Returns 0 both when the shader object cannot be created and when compilation fails.
     */
    public static int loadShader(int shaderType, String source){
        int shader = GLES20.glCreateShader(shaderType);
        if(shader!=0){
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            
            int[]compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if(compiled[0]==0){
                android.util.Log.e("ljc", "Could not compile shader "+shaderType+":");
                android.util.Log.e("ljc",GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        
        return shader;
    }
    
    public static int createProgram(String vertexSource, String fragmentSource){

        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // Stops before creating a program if either shader failed to compile.
        if(vertexShader==0){
            return 0;
        }
        
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if(fragmentShader==0){
            return 0;
        }
        
        int program = GLES20.glCreateProgram();
        
        // Checks for a GL error after each attach, then reads the link status; a failed program is
        // deleted and 0 is returned.
        if(program!=0){
            GLES20.glAttachShader(program, vertexShader);
            GLUtil.checkGlError("ljc", "glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            GLUtil.checkGlError("ljc", "glAttachShader");
            GLES20.glLinkProgram(program);
            int[]linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            
            if(linkStatus[0]!=GLES20.GL_TRUE){
                android.util.Log.e("ljc", "Failed to link program: "+GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        
        return program;
    }
    
}

/*
 * Declares a GL20 view, with no method bodies, that adds counters an implementing class must
 * supply: how many GL objects of each kind exist, byte totals for array buffers, element buffers
 * and textures, a draw-call index, and frame and error counts. Code typed against this interface
 * can read those figures and issue ordinary GL calls through the same reference.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.GL20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * A GL20 that also reports the GL objects and bytes it has seen and the frames and errors it has
 * counted; it declares the further GL calls that a tracking wrapper forwards.
 */
public interface TrackingGL20 extends GL20 {
    /**
     * Byte totals come back as int, so no value above 2,147,483,647 bytes can be reported through
     * these getters.
     */
    int getArrayBufferBytes();
    int getArrayBufferCount();
    int getBufferCount();
    int getFramebufferCount();
    int getElementBufferBytes();
    int getElementBufferCount();
    int getProgramCount();
    int getRenderbufferCount();
    int getShaderCount();
    int getTextureBytes();
    /**
     * The draw-call index is read with takeDrawCallIndex and set back with resetDrawCallIndex; the
     * interface fixes neither the order of the two calls nor what a take does to the index, so
     * check the implementing class before relying on either.
     */
    int takeDrawCallIndex();
    void resetDrawCallIndex();
    int getTextureCount();
    int getFrameCounter();
    int getErrorCounter();

    /**
     * Each GL call from here on has the same signature as one GL20 already declares, so listing it
     * again adds no new obligation on an implementing class. Both glVertexAttribPointer forms are
     * kept: one takes a Buffer, the other an int offset.
     */
    void glActiveTexture(int texture);
    void glAttachShader(int program, int shader);
    void glBindFramebuffer(int target, int framebuffer);
    void glBindRenderbuffer(int target, int renderbuffer);
    void glBindTexture(int target, int texture);
    void glBlendFunc(int sfactor, int dfactor);
    void glBlendFuncSeparate(int srcRGB, int dstRGB, int srcAlpha, int dstAlpha);
    void glBufferSubData(int target, int offset, int size, Buffer data);
    /**
     * Like glGetError below, this returns a GL enum code as an int, to be compared against GL20's
     * constants such as GL_FRAMEBUFFER_COMPLETE or GL_NO_ERROR.
     */
    int glCheckFramebufferStatus(int target);
    void glColorMask(boolean red, boolean green, boolean blue, boolean alpha);
    void glCompileShader(int shader);
    void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height, int border, int imageSize, Buffer data);
    int glCreateProgram();
    int glCreateShader(int type);
    /**
     * Following GL convention, each delete call takes a count n and an IntBuffer holding at least
     * n object names. The gen calls below use the same form and fill the buffer with new names.
     */
    void glDeleteBuffers(int n, IntBuffer buffers);
    void glDeleteFramebuffers(int n, IntBuffer framebuffers);
    void glDeleteProgram(int program);
    void glDeleteRenderbuffers(int n, IntBuffer renderbuffers);
    void glDeleteShader(int shader);
    void glDeleteTextures(int n, IntBuffer textures);
    void glDepthMask(boolean flag);
    void glDisable(int cap);
    void glDisableVertexAttribArray(int index);
    void glDrawArrays(int mode, int first, int count);
    void glDrawElements(int mode, int count, int type, Buffer indices);
    void glEnable(int cap);
    void glEnableVertexAttribArray(int index);
    void glFinish();
    void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer);
    void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level);
    void glGenBuffers(int n, IntBuffer buffers);
    void glGenFramebuffers(int n, IntBuffer framebuffers);
    void glGenRenderbuffers(int n, IntBuffer renderbuffers);
    void glGenTextures(int n, IntBuffer textures);
    void glGenerateMipmap(int target);
    String glGetActiveAttrib(int program, int index, IntBuffer size, Buffer type);
    String glGetActiveUniform(int program, int index, IntBuffer size, Buffer type);
    int glGetAttribLocation(int program, String name);
    int glGetError();
    String glGetProgramInfoLog(int program);
    void glGetProgramiv(int program, int pname, IntBuffer params);
    String glGetShaderInfoLog(int shader);
    void glGetShaderiv(int shader, int pname, IntBuffer params);
    int glGetUniformLocation(int program, String name);
    void glLinkProgram(int program);
    void glRenderbufferStorage(int target, int internalformat, int width, int height);
    void glScissor(int x, int y, int width, int height);
    void glShaderSource(int shader, String string);
    void glStencilFunc(int func, int ref, int mask);
    void glStencilMask(int mask);
    void glStencilOp(int fail, int zfail, int zpass);
    void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels);
    void glTexParameterf(int target, int pname, float param);
    void glUniform1f(int location, float x);
    void glUniform1fv(int location, int count, FloatBuffer v);
    void glUniform1i(int location, int x);
    void glUniform4fv(int location, int count, FloatBuffer v);
    void glUniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer value);
    void glUseProgram(int program);
    void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr);
    void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, int ptr);
    void glViewport(int x, int y, int width, int height);
}

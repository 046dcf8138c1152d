/*
 * Wraps another TrackingGL20, forwarding GL calls to it and then reading glGetError until the
 * error queue is empty; when the static debugChecks flag is set, most calls first confirm that a
 * context exists. Alongside forwarding, it keeps its own bookkeeping of handles, counts and byte
 * sizes for buffers, textures, framebuffers, renderbuffers, programs and shaders, which the getter
 * methods report. Bind calls record the current array buffer, element buffer, renderbuffer,
 * framebuffer and the 2D texture per active unit. glBufferData, glBufferSubData and glTexImage2D
 * charge their sizes to whatever is bound at that moment, so a bind must come before an upload for
 * the totals to land on the right handle. Static helpers write or delete a PNG per texture handle
 * under textureDirectory when it is set, and the methods that change bookkeeping are synchronized
 * on the instance.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.ContextManager;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ErrorCheckingGL20 implements TrackingGL20 {
	/**
	 * Root folder for texture image dumps; while it is null, saveTexture and deleteTextureFile do
	 * nothing.
	 */
	public static String textureDirectory;
	/**
	 * Static, so they apply to every instance: debugLogging gates debugLog output, and debugChecks
	 * gates the context check and the buffer bounds check.
	 */
	public static boolean debugLogging, debugChecks;

	private static void debugLog(final String msg) {
		if (debugLogging) {
			Gdx.app.log("DebugGL20", msg);
		}
	}

	/**
	 * Writes the pixmap to the file for this handle, creating its folders first; an IOException
	 * from the write is rethrown unchecked.
	 */
	public static void saveTexture(final int handle, final Pixmap pixmap) {
		final File file = textureFile(handle);
		if (file != null) {
			// The textures subfolder may not exist yet; the result of mkdirs is ignored, so a
			// failed create shows up only as an IOException from the write.
			file.getParentFile().mkdirs();
			try {
				ImageFiles.write(FileHandle.fromFile(file), pixmap);
			} catch (final IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static File textureFile(final int handle) {
		// File(parent, child) resolves the child against the parent, so textureDirectory "out" and
		// handle 5 give out/textures/5.png.
		return textureDirectory != null ? new File(textureDirectory, "/textures/" + handle + ".png") : null;
	}

	public static void deleteTextureFile(final int handle) {
		final File file = textureFile(handle);
		if (file != null) {
			// The result of delete is ignored, so a handle that never had a file is passed over
			// silently.
			file.delete();
		}
	}

	/**
	 * Gives one byte per channel for each unsized format, for example 3 for GL_RGB and 4 for
	 * GL_RGBA; the pixel type is not passed in, so it does not affect the result.
	 */
	private static int bytesPerPixel(final int format) {
		switch (format) {
		case 6406: // GL_ALPHA
			return 1;
		case 6409: // GL_LUMINANCE
			return 1;
		case 6410: // GL_LUMINANCE_ALPHA
			return 2;
		case 6407: // GL_RGB
			return 3;
		case 6408: // GL_RGBA
			return 4;
		default:
			// Reached from glTexImage2D only after the delegate call has already run, so the
			// texture exists in GL but its size is not recorded.
			throw new IllegalArgumentException("Unknown format? " + format);
		}
	}

	/**
	 * Delegate that receives every forwarded call; this class also calls its glGetError after each
	 * call.
	 */
	private final TrackingGL20 gl;

	public ErrorCheckingGL20(final TrackingGL20 gl) {
		this.gl = gl;
	}

	// Debugging interface

	private final int[] boundTextures = new int[32767];
	/**
	 * The counts move by the n argument of each gen or delete call, separately from the handle
	 * sets below, so a count and the size of its set can differ.
	 */
	private int textureBytes, arrayBufferBytes, elementBufferBytes, bufferCount, framebufferCount, renderbufferCount, programCount, shaderCount, textureCount;
	private int framebufferBytes;
	/**
	 * Byte size per buffer handle, split by target; an entry appears only once data has been
	 * uploaded to that handle, and updateBufferTotals sums these maps.
	 */
	private final Map<Integer, Integer> arrayBufferSizes = new HashMap<Integer, Integer>(), elementBufferSizes = new HashMap<Integer, Integer>();
	/**
	 * activeTextureUnit indexes boundTextures; drawCallIndex is raised by each draw call and by
	 * takeDrawCallIndex.
	 */
	private int activeTextureUnit, drawCallIndex;
	/**
	 * Handles as last bound through this wrapper; binds made directly on the delegate are not seen
	 * here.
	 */
	private int arrayBuffer, elementArrayBuffer, boundRenderbuffer, boundFramebuffer;
	/**
	 * Starts at zero, so the first GL error is always logged.
	 */
	private long lastErrorLogTime;
	/**
	 * Handles that are currently live; gen and create calls add to these sets and delete calls
	 * remove from them.
	 */
	private final Set<Integer> bufferHandles = new HashSet<Integer>();
	private final Set<Integer> framebufferHandles = new HashSet<Integer>();
	private final Map<Integer, Integer> framebufferSizes = new HashMap<>();
	private final Set<Integer> programHandles = new HashSet<Integer>();
	private final Set<Integer> renderbufferHandles = new HashSet<Integer>();
	private final Map<Integer, Integer> renderbufferSizes = new HashMap<>();
	private final Set<Integer> shaderHandles = new HashSet<Integer>();
	private final Set<Integer> textureHandles = new HashSet<Integer>();
	private final Map<Integer, Integer> textureSizes = new HashMap<>();

	@Override
	public int getArrayBufferBytes() {
		// checkContext tests debugChecks again itself, so this outer test only saves the call; the
		// same pattern repeats in nearly every method below.
		if (debugChecks) {
			checkContext();
		}
		return arrayBufferBytes;
	}

	@Override
	public int getArrayBufferCount() {
		if (debugChecks) {
			checkContext();
		}
		// Counts handles that have received data, not handles generated; bufferCount holds the
		// latter.
		return arrayBufferSizes.size();
	}

	@Override
	public int getBufferCount() {
		if (debugChecks) {
			checkContext();
		}
		return bufferCount;
	}

	@Override
	public int getFramebufferCount() {
		if (debugChecks) {
			checkContext();
		}
		return framebufferCount;
	}

	@Override
	public int getElementBufferBytes() {
		if (debugChecks) {
			checkContext();
		}
		return elementBufferBytes;
	}

	@Override
	public int getElementBufferCount() {
		if (debugChecks) {
			checkContext();
		}
		return elementBufferSizes.size();
	}

	@Override
	public int getProgramCount() {
		if (debugChecks) {
			checkContext();
		}
		return programCount;
	}

	@Override
	public int getRenderbufferCount() {
		if (debugChecks) {
			checkContext();
		}
		return renderbufferCount;
	}

	@Override
	public int getShaderCount() {
		if (debugChecks) {
			checkContext();
		}
		return shaderCount;
	}

	@Override
	public int getTextureBytes() {
		if (debugChecks) {
			checkContext();
		}
		return textureBytes;
	}

	@Override
	public int takeDrawCallIndex() {
		if (debugChecks) {
			checkContext();
		}
		// Post-increment returns the current value: after a reset the first call returns 0 and the
		// next returns 1, unless draw calls in between have also raised the index.
		return drawCallIndex++;
	}

	@Override
	public void resetDrawCallIndex() {
		if (debugChecks) {
			checkContext();
		}
		drawCallIndex = 0;
	}

	@Override
	public int getTextureCount() {
		if (debugChecks) {
			checkContext();
		}
		return textureCount;
	}

	@Override
	public int getFrameCounter() {
		if (debugChecks) {
			checkContext();
		}
		// The finally block drains GL errors after the delegate value has been computed but before
		// it is returned.
		try {
			return gl.getFrameCounter();
		} finally {
			checkGlError();
		}
	}

	@Override
	public int getErrorCounter() {
		if (debugChecks) {
			checkContext();
		}
		try {
			return gl.getErrorCounter();
		} finally {
			checkGlError();
		}
	}

	// Regular interface

	@Override
	public synchronized void glActiveTexture(final int texture) {
		if (debugChecks) {
			checkContext();
		}
		gl.glActiveTexture(texture);
		// Subtracting GL_TEXTURE0 turns the enum into a unit index, so GL_TEXTURE0 + 3 gives 3;
		// the value is stored before the error check, so later binds index boundTextures with it.
		activeTextureUnit = texture - 33984; // GL_TEXTURE0
		checkGlError();
	}

	@Override
	public void glAttachShader(final int program, final int shader) {
		if (debugChecks) {
			checkContext();
		}
		gl.glAttachShader(program, shader);
		checkGlError();
	}

	@Override
	public synchronized void glBindBuffer(final int target, final int buffer) {
		if (debugChecks) {
			checkContext();
		}
		gl.glBindBuffer(target, buffer);

		// Binds to any other target reach GL but leave both recorded handles unchanged.
		if (target == 34962) { // GL_ARRAY_BUFFER
			arrayBuffer = buffer;
		} else if (target == 34963) { // GL_ELEMENT_ARRAY_BUFFER
			elementArrayBuffer = buffer;
		}

		checkGlError();
	}

	@Override
	public synchronized void glBindFramebuffer(final int target, final int framebuffer) {
		if (debugChecks) {
			checkContext();
		}
		gl.glBindFramebuffer(target, framebuffer);
		// Only the GL_FRAMEBUFFER target is recorded; binds to other targets reach GL but not this
		// field.
		if (target == 36160) { // GL_FRAMEBUFFER
			boundFramebuffer = framebuffer;
		}
		checkGlError();
	}

	@Override
	public synchronized void glBindRenderbuffer(final int target, final int renderbuffer) {
		if (debugChecks) {
			checkContext();
		}
		gl.glBindRenderbuffer(target, renderbuffer);
		// Only the GL_RENDERBUFFER target is recorded.
		if (target == 36161) { // GL_RENDERBUFFER
			boundRenderbuffer = renderbuffer;
		}
		checkGlError();
	}

	@Override
	public synchronized void glBindTexture(final int target, final int texture) {
		if (debugChecks) {
			checkContext();
		}
		gl.glBindTexture(target, texture);

		// Only 2D binds are recorded per unit, which matches glTexImage2D charging sizes only for
		// the GL_TEXTURE_2D target.
		if (target == 3553) { // GL_TEXTURE_2D
			boundTextures[activeTextureUnit] = texture;
		}

		checkGlError();
	}

	@Override
	public void glBlendEquation(final int mode) {
		if (debugChecks) {
			checkContext();
		}
		gl.glBlendEquation(mode);
		checkGlError();
	}

	@Override
	public void glBlendEquationSeparate(final int modeRGB, final int modeAlpha) {
		if (debugChecks) {
			checkContext();
		}
		gl.glBlendEquationSeparate(modeRGB, modeAlpha);
		checkGlError();
	}

	@Override
	public void glBlendFunc(final int sfactor, final int dfactor) {
		if (debugChecks) {
			checkContext();
		}
		gl.glBlendFunc(sfactor, dfactor);
		checkGlError();
	}

	@Override
	public void glBlendFuncSeparate(final int srcRGB, final int dstRGB, final int srcAlpha, final int dstAlpha) {
		if (debugChecks) {
			checkContext();
		}
		gl.glBlendFuncSeparate(srcRGB, dstRGB, srcAlpha, dstAlpha);
		checkGlError();
	}

	@Override
	public void glBufferData(final int target, final int size, final java.nio.Buffer data, final int usage) {
		if (debugChecks) {
			checkContext();
			// The bounds check runs before forwarding, so a request larger than the data throws
			// before anything reaches GL.
			checkBufferBounds(size, data);
		}
		gl.glBufferData(target, size, data, usage);
		// The size is charged to the handle currently bound to this target, not to any handle
		// passed in.
		trackBufferData(target, size);
		checkGlError();
	}

	@Override
	public void glBufferSubData(final int target, final int offset, final int size, final java.nio.Buffer data) {
		if (debugChecks) {
			checkContext();
			// Bounds are checked against size alone, since the offset applies to the GL buffer
			// and the data buffer holds only the bytes being written, starting at its position.
			checkBufferBounds(size, data);
		}
		gl.glBufferSubData(target, offset, size, data);
		// offset + size is the smallest buffer that could hold this write: offset 100 and size 50
		// record at least 150 bytes, and since trackBufferData keeps the maximum, a sub-upload
		// never shrinks the recorded size.
		trackBufferData(target, offset + size);
		checkGlError();
	}

	@Override
	public int glCheckFramebufferStatus(final int target) {
		if (debugChecks) {
			checkContext();
		}
		try {
			return gl.glCheckFramebufferStatus(target);
		} finally {
			checkGlError();
		}
	}

	@Override
	public void glClear(final int mask) {
		// Unlike most calls here, glClear and glClearColor skip the context check and only drain
		// errors.
		gl.glClear(mask);
		checkGlError();
	}

	@Override
	public void glClearColor(final float red, final float green, final float blue, final float alpha) {
		gl.glClearColor(red, green, blue, alpha);
		checkGlError();
	}

	@Override
	public void glColorMask(final boolean red, final boolean green, final boolean blue, final boolean alpha) {
		if (debugChecks) {
			checkContext();
		}
		gl.glColorMask(red, green, blue, alpha);
		checkGlError();
	}

	@Override
	public void glCompileShader(final int shader) {
		if (debugChecks) {
			checkContext();
		}
		gl.glCompileShader(shader);
		checkGlError();
	}

	@Override
	public void glCompressedTexImage2D(final int target, final int level, final int internalformat, final int width, final int height, final int border,
			final int imageSize, final java.nio.Buffer data) {
		if (debugChecks) {
			checkContext();
		}
		gl.glCompressedTexImage2D(target, level, internalformat, width, height, border, imageSize, data);
		checkGlError();
	}

	@Override
	public synchronized int glCreateProgram() {
		if (debugChecks) {
			checkContext();
		}
		debugLog("glCreateProgram()");
		final int handle = gl.glCreateProgram();
		debugLog(" -> handle=" + handle);
		// The counter rises once per call while the set holds distinct handles; the two are kept
		// separately.
		programCount++;
		programHandles.add(handle);
		checkGlError();
		return handle;
	}

	@Override
	public synchronized int glCreateShader(final int type) {
		if (debugChecks) {
			checkContext();
		}
		debugLog("glCreateShader");
		final int handle = gl.glCreateShader(type);
		debugLog(" -> handle=" + handle);
		shaderCount++;
		shaderHandles.add(handle);
		checkGlError();
		return handle;
	}

	@Override
	public synchronized void glDeleteBuffers(final int n, final java.nio.IntBuffer buffers) {
		if (debugChecks) {
			checkContext();
		}
		gl.glDeleteBuffers(n, buffers);
		// The count drops by n, while the loop below removes entries for every index up to the
		// buffer's limit.
		bufferCount -= n;
		debugLog("glDeleteBuffers bufferCount=" + bufferCount);
		for (int i = 0, l = buffers.limit(); i < l; i++) {
			// Absolute get reads from index 0 regardless of the buffer's position.
			final int handle = buffers.get(i);
			arrayBufferSizes.remove(handle);
			elementBufferSizes.remove(handle);
			bufferHandles.remove(handle);
		}
		// Totals are recomputed because size entries may have just been removed.
		updateBufferTotals();
		checkGlError();
	}

	@Override
	public synchronized void glDeleteFramebuffers(int n, IntBuffer framebuffers) {
		if (debugChecks) {
			checkContext();
		}
		gl.glDeleteFramebuffers(n, framebuffers);
		framebufferCount -= n;
		debugLog("glDeleteFramebuffers frameBufferCount=" + framebufferCount);
		for (int i = 0; i < n; i++) {
			final int handle = framebuffers.get(i);
			// containsKey is tested first because subtracting the result of remove on a missing
			// key would unbox null and throw a NullPointerException.
			if (framebufferSizes.containsKey(handle)) {
				framebufferBytes -= framebufferSizes.remove(handle);
			} else {
				debugLog(" -> Handle not recognized " + handle);
			}
			framebufferHandles.remove(handle);
		}
		checkGlError();
	}

	@Override
	public synchronized void glDeleteProgram(final int program) {
		if (debugChecks) {
			checkContext();
		}
		debugLog("glDeleteProgram(" + program + ")");
		gl.glDeleteProgram(program);
		programCount--;
		programHandles.remove(program);
		checkGlError();
	}

	@Override
	public synchronized void glDeleteRenderbuffers(final int n, final java.nio.IntBuffer renderbuffers) {
		if (debugChecks) {
			checkContext();
		}
		gl.glDeleteRenderbuffers(n, renderbuffers);
		renderbufferCount -= n;
		debugLog("glDeleteRenderbuffers renderBufferCount=" + renderbufferCount);
		for (int i = 0; i < n; i++) {
			final int handle = renderbuffers.get(i);
			renderbufferSizes.remove(handle);
			renderbufferHandles.remove(handle);
		}
		checkGlError();
	}

	@Override
	public synchronized void glDeleteShader(final int shader) {
		// This method and glClear skip the context check even when debugChecks is on.
		debugLog("glDeleteShader(" + shader + ")");
		gl.glDeleteShader(shader);
		shaderCount--;
		shaderHandles.remove(shader);
		checkGlError();
	}

	@Override
	public synchronized void glDeleteTextures(final int n, final IntBuffer textures) {
		if (debugChecks) {
			checkContext();
		}
		gl.glDeleteTextures(n, textures);
		textureCount -= n;
		debugLog("glDeleteTextures textureCount=" + textureCount);
		for (int i = 0; i < n; i++) {
			final int handle = textures.get(i);
			// Removes any PNG dumped for this handle, so saved images follow texture lifetime.
			deleteTextureFile(handle);
			// Same reason as for framebuffers: checking first avoids unboxing null for a handle
			// whose size was never recorded.
			if (textureSizes.containsKey(handle)) {
				textureBytes -= textureSizes.remove(handle);
			} else {
				debugLog(" -> Handle is not known " + handle);
			}
			textureHandles.remove(handle);
		}
		checkGlError();
	}

	@Override
	public void glDepthMask(final boolean flag) {
		if (debugChecks) {
			checkContext();
		}
		gl.glDepthMask(flag);
		checkGlError();
	}

	@Override
	public void glDisable(final int cap) {
		if (debugChecks) {
			checkContext();
		}
		gl.glDisable(cap);
		checkGlError();
	}

	@Override
	public void glDisableVertexAttribArray(final int index) {
		if (debugChecks) {
			checkContext();
		}
		gl.glDisableVertexAttribArray(index);
		checkGlError();
	}

	@Override
	public void glDrawArrays(final int mode, final int first, final int count) {
		if (debugChecks) {
			checkContext();
		}
		gl.glDrawArrays(mode, first, count);
		// Every draw raises the same index that takeDrawCallIndex hands out, so both sources share
		// one sequence.
		drawCallIndex++;
		checkGlError();
	}

	@Override
	public void glDrawElements(final int mode, final int count, final int type, final java.nio.Buffer indices) {
		if (debugChecks) {
			checkContext();
		}
		gl.glDrawElements(mode, count, type, indices);
		drawCallIndex++;
		checkGlError();
	}

	@Override
	public void glDrawElements(final int mode, final int count, final int type, final int indices) {
		if (debugChecks) {
			checkContext();
		}
		gl.glDrawElements(mode, count, type, indices);
		drawCallIndex++;
		checkGlError();
	}

	@Override
	public void glEnable(final int cap) {
		if (debugChecks) {
			checkContext();
		}
		gl.glEnable(cap);
		checkGlError();
	}

	@Override
	public void glEnableVertexAttribArray(final int index) {
		if (debugChecks) {
			checkContext();
		}
		gl.glEnableVertexAttribArray(index);
		checkGlError();
	}

	@Override
	public void glFinish() {
		if (debugChecks) {
			checkContext();
		}
		gl.glFinish();
		checkGlError();
	}

	@Override
	public void glFlush() {
		if (debugChecks) {
			checkContext();
		}
		gl.glFlush();
		checkGlError();
	}

	@Override
	public void glFramebufferRenderbuffer(final int target, final int attachment, final int renderbuffertarget, final int renderbuffer) {
		if (debugChecks) {
			checkContext();
		}
		gl.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
		checkGlError();
	}

	@Override
	public void glFramebufferTexture2D(final int target, final int attachment, final int textarget, final int texture, final int level) {
		if (debugChecks) {
			checkContext();
		}
		gl.glFramebufferTexture2D(target, attachment, textarget, texture, level);
		checkGlError();
	}

	@Override
	public synchronized void glGenBuffers(final int n, final java.nio.IntBuffer buffers) {
		if (debugChecks) {
			checkContext();
		}
		gl.glGenBuffers(n, buffers);
		bufferCount += n;
		for (int i = 0; i < n; i++) {
			// Absolute reads take the first n handles the delegate wrote, starting at index 0.
			bufferHandles.add(buffers.get(i));
		}
		debugLog("glGenBuffers bufferCount=" + bufferCount);
		checkGlError();
	}

	@Override
	public synchronized void glGenFramebuffers(int n, IntBuffer framebuffers) {
		if (debugChecks) {
			checkContext();
		}
		gl.glGenFramebuffers(n, framebuffers);
		framebufferCount += n;
		for (int i = 0; i < n; i++) {
			framebufferHandles.add(framebuffers.get(i));
		}
		debugLog("glGenFramebuffers frameBufferCount=" + framebufferCount);
		checkGlError();
	}

	@Override
	public synchronized void glGenRenderbuffers(int n, IntBuffer renderbuffers) {
		if (debugChecks) {
			checkContext();
		}
		gl.glGenRenderbuffers(n, renderbuffers);
		renderbufferCount += n;
		for (int i = 0; i < n; i++) {
			renderbufferHandles.add(renderbuffers.get(i));
		}
		debugLog("glGenRenderbuffers renderBufferCount=" + renderbufferCount);
		checkGlError();
	}

	@Override
	public synchronized void glGenTextures(final int n, final IntBuffer textures) {
		if (debugChecks) {
			checkContext();
		}
		gl.glGenTextures(n, textures);
		for (int i = 0; i < n; i++) {
			final int texture = textures.get(i);
			debugLog("glGenTextures created " + texture);
			textureHandles.add(texture);
		}
		textureCount += n;
		debugLog("glGenTextures textureCount=" + textureCount);
		checkGlError();
	}

	@Override
	public void glGenerateMipmap(final int target) {
		if (debugChecks) {
			checkContext();
		}
		gl.glGenerateMipmap(target);
		checkGlError();
	}

	@Override
	public String glGetActiveAttrib(final int program, final int index, final java.nio.IntBuffer size, final java.nio.Buffer type) {
		if (debugChecks) {
			checkContext();
		}
		try {
			return gl.glGetActiveAttrib(program, index, size, type);
		} finally {
			checkGlError();
		}
	}

	@Override
	public String glGetActiveUniform(final int program, final int index, final java.nio.IntBuffer size, final java.nio.Buffer type) {
		if (debugChecks) {
			checkContext();
		}
		try {
			return gl.glGetActiveUniform(program, index, size, type);
		} finally {
			checkGlError();
		}
	}

	@Override
	public int glGetAttribLocation(final int program, final String name) {
		if (debugChecks) {
			checkContext();
		}
		try {
			return gl.glGetAttribLocation(program, name);
		} finally {
			checkGlError();
		}
	}

	@Override
	public int glGetError() {
		if (debugChecks) {
			checkContext();
		}
		// Not followed by checkGlError, which would consume the error code this call is meant to
		// return.
		return gl.glGetError();
	}

	@Override
	public void glGetIntegerv(final int pname, final java.nio.IntBuffer params) {
		if (debugChecks) {
			checkContext();
		}
		gl.glGetIntegerv(pname, params);
		checkGlError();
	}

	@Override
	public String glGetProgramInfoLog(final int program) {
		if (debugChecks) {
			checkContext();
		}
		try {
			return gl.glGetProgramInfoLog(program);
		} finally {
			checkGlError();
		}
	}

	@Override
	public void glGetProgramiv(final int program, final int pname, final java.nio.IntBuffer params) {
		if (debugChecks) {
			checkContext();
		}
		gl.glGetProgramiv(program, pname, params);
		checkGlError();
	}

	@Override
	public String glGetShaderInfoLog(final int shader) {
		if (debugChecks) {
			checkContext();
		}
		try {
			return gl.glGetShaderInfoLog(shader);
		} finally {
			checkGlError();
		}
	}

	@Override
	public void glGetShaderiv(final int shader, final int pname, final java.nio.IntBuffer params) {
		if (debugChecks) {
			checkContext();
		}
		gl.glGetShaderiv(shader, pname, params);
		checkGlError();
	}

	@Override
	public String glGetString(final int name) {
		if (debugChecks) {
			checkContext();
		}
		try {
			return gl.glGetString(name);
		} finally {
			checkGlError();
		}
	}

	@Override
	public int glGetUniformLocation(final int program, final String name) {
		if (debugChecks) {
			checkContext();
		}
		try {
			return gl.glGetUniformLocation(program, name);
		} finally {
			checkGlError();
		}
	}

	@Override
	public void glLinkProgram(final int program) {
		if (debugChecks) {
			checkContext();
		}
		gl.glLinkProgram(program);
		checkGlError();
	}

	@Override
	public void glPixelStorei(final int pname, final int param) {
		if (debugChecks) {
			checkContext();
		}
		gl.glPixelStorei(pname, param);
		checkGlError();
	}

	@Override
	public void glReadPixels(final int x, final int y, final int width, final int height, final int format, final int type, final java.nio.Buffer pixels) {
		if (debugChecks) {
			checkContext();
		}
		gl.glReadPixels(x, y, width, height, format, type, pixels);
		checkGlError();
	}

	@Override
	public void glRenderbufferStorage(final int target, final int internalformat, final int width, final int height) {
		if (debugChecks) {
			checkContext();
		}
		gl.glRenderbufferStorage(target, internalformat, width, height);
		checkGlError();
	}

	@Override
	public void glScissor(final int x, final int y, final int width, final int height) {
		if (debugChecks) {
			checkContext();
		}
		gl.glScissor(x, y, width, height);
		checkGlError();
	}

	@Override
	public void glShaderSource(final int shader, final String string) {
		if (debugChecks) {
			checkContext();
		}
		gl.glShaderSource(shader, string);
		checkGlError();
	}

	@Override
	public void glStencilFunc(final int func, final int ref, final int mask) {
		if (debugChecks) {
			checkContext();
		}
		gl.glStencilFunc(func, ref, mask);
		checkGlError();
	}

	@Override
	public void glStencilMask(final int mask) {
		if (debugChecks) {
			checkContext();
		}
		gl.glStencilMask(mask);
		checkGlError();
	}

	@Override
	public void glStencilOp(final int fail, final int zfail, final int zpass) {
		if (debugChecks) {
			checkContext();
		}
		gl.glStencilOp(fail, zfail, zpass);
		checkGlError();
	}

	@Override
	public synchronized void glTexImage2D(final int target, final int level, final int internalformat, final int width, final int height, final int border, final int format, final int type,
			final java.nio.Buffer pixels) {
		if (debugChecks) {
			checkContext();
		}
		gl.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);

		if (target == 3553) { // GL_TEXTURE_2D
			// For example, 256 by 128 GL_RGBA gives 256 * 128 * 4 = 131072 bytes; the level is not
			// used, so each upload to the bound texture replaces its recorded size whatever the
			// level.
			final int bytes = width * height * bytesPerPixel(format);
			debugLog("glTexImage2D to " + boundTextures[activeTextureUnit] + " for " + bytes + "b");
			// put returns the previous size, which is subtracted so a re-upload replaces the old
			// size instead of adding to it: 4096 bytes and then 1024 bytes leave a net 1024.
			final Integer old = textureSizes.put(boundTextures[activeTextureUnit], bytes);
			if (old != null) {
				textureBytes -= old;
			}
			textureBytes += bytes;
		}

		checkGlError();
	}

	@Override
	public void glTexParameterf(final int target, final int pname, final float param) {
		if (debugChecks) {
			checkContext();
		}
		gl.glTexParameterf(target, pname, param);
		checkGlError();
	}

	@Override
	public void glUniform1f(final int location, final float x) {
		if (debugChecks) {
			checkContext();
		}
		// Runs only when the JVM has assertions enabled; -1 is the location GL returns for a
		// uniform name it does not find.
		assert location != -1;
		gl.glUniform1f(location, x);
		checkGlError();
	}

	@Override
	public void glUniform1fv(final int location, final int count, final java.nio.FloatBuffer v) {
		if (debugChecks) {
			checkContext();
		}
		assert location != -1;
		gl.glUniform1fv(location, count, v);
		checkGlError();
	}

	@Override
	public void glUniform1i(final int location, final int x) {
		if (debugChecks) {
			checkContext();
		}
		assert location != -1;
		gl.glUniform1i(location, x);
		checkGlError();
	}

	@Override
	public void glUniform4fv(final int location, final int count, final java.nio.FloatBuffer v) {
		if (debugChecks) {
			checkContext();
		}
		assert location != -1;
		gl.glUniform4fv(location, count, v);
		checkGlError();
	}

	@Override
	public void glUniformMatrix4fv(final int location, final int count, final boolean transpose, final java.nio.FloatBuffer value) {
		if (debugChecks) {
			checkContext();
		}
		assert location != -1;
		gl.glUniformMatrix4fv(location, count, transpose, value);
		checkGlError();
	}

	@Override
	public void glUseProgram(final int program) {
		if (debugChecks) {
			checkContext();
		}
		gl.glUseProgram(program);
		checkGlError();
	}

	@Override
	public void glVertexAttribPointer(final int indx, final int size, final int type, final boolean normalized, final int stride, final java.nio.Buffer ptr) {
		if (debugChecks) {
			checkContext();
		}
		// Same assertion as for uniforms: -1 is what glGetAttribLocation returns for an unknown
		// name.
		assert indx != -1;
		gl.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
		checkGlError();
	}

	@Override
	public void glVertexAttribPointer(final int indx, final int size, final int type, final boolean normalized, final int stride, final int ptr) {
		if (debugChecks) {
			checkContext();
		}
		assert indx != -1;
		gl.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
		checkGlError();
	}

	@Override
	public void glViewport(final int x, final int y, final int width, final int height) {
		if (debugChecks) {
			checkContext();
		}
		gl.glViewport(x, y, width, height);
		checkGlError();
	}

	/**
	 * Keeps a high-water size for each bound handle, then refreshes the totals for both targets.
	 */
	private synchronized void trackBufferData(final int target, final int size) {
		if (debugChecks) {
			checkContext();
		}
		if (target == 34962) { // GL_ARRAY_BUFFER
			int current = 0;
			// A handle with no entry starts at zero, so its first upload records its size as
			// given.
			if (arrayBufferSizes.containsKey(arrayBuffer)) {
				current = arrayBufferSizes.get(arrayBuffer);
			}
			arrayBufferSizes.put(arrayBuffer, Math.max(current, size));
		} else if (target == 34963) { // GL_ELEMENT_ARRAY_BUFFER
			int current = 0;
			if (elementBufferSizes.containsKey(elementArrayBuffer)) {
				current = elementBufferSizes.get(elementArrayBuffer);
			}
			elementBufferSizes.put(elementArrayBuffer, Math.max(current, size));
		} else {
			// Reached after the delegate call has already run, so GL has the data but the
			// bookkeeping rejects the target.
			throw new IllegalArgumentException("glBufferData target=" + target);
		}

		updateBufferTotals();
	}

	/**
	 * Compares the byte size with the remaining elements times the element width: a ShortBuffer
	 * with 10 elements remaining allows up to 20 bytes, and 21 throws; other buffer types and null
	 * fall through with no check.
	 */
	private void checkBufferBounds(final int size, final Buffer data) {
		if (data instanceof ByteBuffer) {
			if (size > data.remaining()) {
				throw new RuntimeException("Attempting to glBufferData out of bounds in ByteBuffer");
			}
		} else if (data instanceof ShortBuffer) {
			if (size > data.remaining() * 2) {
				throw new RuntimeException("Attempting to glBufferData out of bounds in ShortBuffer");
			}
		} else if (data instanceof FloatBuffer) {
			if (size > data.remaining() * 4) {
				throw new RuntimeException("Attempting to glBufferData out of bounds in FloatBuffer");
			}
		} else if (data instanceof IntBuffer) {
			if (size > data.remaining() * 4) {
				throw new RuntimeException("Attempting to glBufferData out of bounds in IntBuffer");
			}
		}
	}

	/**
	 * When debugChecks is on and the graphics object has a context manager, throws
	 * IllegalStateException if d() on that manager returns null; with no manager it does nothing.
	 */
	private void checkContext() {
		if (debugChecks) {
			final ContextManager contextManager = Gdx.graphics.getContextManager();
			if (contextManager != null && contextManager.d() == null) {
				throw new IllegalStateException();
			}
		}
	}

	private void checkGlError() {
		// GL can hold several error flags and each glGetError clears one, so the loop continues
		// until GL_NO_ERROR; throttling limits the logging but never stops the draining.
		while (true) {
			final int code = gl.glGetError();
			if (code == 0) { // GL_NO_ERROR
				return;
			}

			// Log and report at most once every five seconds.
			final long now = System.currentTimeMillis();
			// For example, after a log at 10000 ms an error at 14000 ms is drained silently, and
			// one at 15001 ms is logged again.
			if (now > lastErrorLogTime + 5000) {
				lastErrorLogTime = now;
				Gdx.app.log("GL20", "glGetError " + code);
				// A new Exception captures the stack of the GL call that raised the error, so the
				// report shows where it came from.
				Throwables.report(new Exception());
			}
		}
	}

	/**
	 * Rebuilds both totals from scratch by summing the per-handle maps, so each upload or delete
	 * costs time in proportion to the number of tracked buffers.
	 */
	private synchronized void updateBufferTotals() {
		if (debugChecks) {
			checkContext();
		}
		arrayBufferBytes = 0;
		for (final int size : arrayBufferSizes.values()) {
			arrayBufferBytes += size;
		}
		elementBufferBytes = 0;
		for (final int size : elementBufferSizes.values()) {
			elementBufferBytes += size;
		}
	}
}

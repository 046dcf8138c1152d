// Stands in for the engine's shader program: finds the attributes and uniforms that the sources declare; nothing is compiled for GL.
package com.quaderio;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Shader implements RenderProgram {
    private static final Pattern DECLARATION = Pattern.compile("\\b(attribute|uniform)\\s+\\w+\\s+(?:\\w+\\s+)?(\\w+)");
    private static final List<Shader> shaders = new ArrayList<>();

    private final String vertexSource, fragmentSource;
    private final Map<String, Integer> attributes = new HashMap<>();
    private final Map<String, Integer> uniforms = new HashMap<>();
    private final Map<Integer, Object> uniformValues = new HashMap<>();
    private final String log;
    private boolean bound, disposed;

    public Shader(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        declare(vertexSource);
        declare(fragmentSource);
        log = vertexSource == null || vertexSource.isEmpty() || fragmentSource == null || fragmentSource.isEmpty() ? "Empty shader source" : "";
        synchronized (shaders) {
            shaders.add(this);
        }
    }

    /**
     * Locations here are numbered 0, 1, 2 per kind in order of first declaration, so "attribute
     * vec4 a_pos; uniform mat4 u_mvp; attribute vec2 a_uv" gives a_pos 0, a_uv 1 and u_mvp 0,
     * whereas GL picks real locations and reports only the active ones.
     */
    private void declare(String source) {
        if (source == null) {
            return;
        }
        Matcher matcher = DECLARATION.matcher(source);
        while (matcher.find()) {
            Map<String, Integer> target = matcher.group(1).equals("attribute") ? attributes : uniforms;
            if (!target.containsKey(matcher.group(2))) {
                target.put(matcher.group(2), target.size());
            }
        }
    }

    /** Marks every shader of the application as needing a new GL program, after a lost context. */
    public static void invalidateAll(Application app) {
        // Ignores the application and only forgets stored uniform values, whereas libGDX compiles
        // each managed program of that application again.
        synchronized (shaders) {
            for (Shader shader : shaders) {
                shader.uniformValues.clear();
            }
        }
    }

    public boolean isCompiled() {
        return log.isEmpty();
    }

    public String getLog() {
        return log;
    }

    public String getVertexShaderSource() {
        return vertexSource;
    }

    public String getFragmentShaderSource() {
        return fragmentSource;
    }

    public int attributeLocation(String name) {
        Integer location = attributes.get(name);
        return location == null ? -1 : location;
    }

    public int uniformLocation(String name) {
        Integer location = uniforms.get(name);
        return location == null ? -1 : location;
    }

    public void begin() {
        bound = true;
    }

    /** Binds the shader under the given GL state. */
    public void begin(RenderState state) {
        begin();
    }

    public void end() {
        bound = false;
    }

    public boolean isBound() {
        return bound;
    }

    public void enableAttribute(int location) {
    }

    public void vertexAttribPointer(int location, int size, int type, boolean normalize, int stride, int offset) {
    }

    public Object getUniform(String name) {
        return uniformValues.get(uniformLocation(name));
    }

    public void setUniformi(String name, int value) {
        // An unknown name is stored under -1, where libGDX by default throws
        // IllegalArgumentException.
        uniformValues.put(uniformLocation(name), value);
    }

    public void setUniform(String name, int value) {
        setUniformi(name, value);
    }

    public void a(String name, int value) {
        setUniformi(name, value);
    }

    public void setUniformFloat(int location, float value) {
        uniformValues.put(location, value);
    }

    public void setUniformFloats(int location, float[] values, int offset, int count) {
        float[] copy = new float[count];
        System.arraycopy(values, offset, copy, 0, count);
        uniformValues.put(location, copy);
    }

    public void setUniformVec4(int location, float[] values, int offset, int count) {
        setUniformFloats(location, values, offset, count);
    }

    public void setUniformMatrix(int location, Matrix4 matrix) {
        uniformValues.put(location, matrix.m.clone());
    }

    public void dispose() {
        disposed = true;
        synchronized (shaders) {
            shaders.remove(this);
        }
    }

    public boolean isDisposed() {
        return disposed;
    }
}

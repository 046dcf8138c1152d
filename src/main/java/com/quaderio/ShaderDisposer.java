/*
 * Wraps a shader in a Runnable whose run disposes it, so disposal can be queued as a task.
 */
package com.quaderio;

final class ShaderDisposer implements Runnable {
    private final Shader shader;

    private ShaderDisposer(Shader shader) {
        this.shader = shader;
    }

    static Runnable of(Shader shader) {
        return new ShaderDisposer(shader);
    }

    @Override
    public void run() {
        shader.dispose();
    }
}

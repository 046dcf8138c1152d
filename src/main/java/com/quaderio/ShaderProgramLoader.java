/*
 * Builds a Shader from a vertex source and a fragment source found through the resource manager.
 * Both sources are read as strings on the calling thread, while the Shader itself is constructed
 * in a pre-update task on the GL context and handed back through a promise. A shader that fails to
 * compile is logged and turned into a RuntimeException; release queues disposal on the GL context
 * in the same way.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.debug.Log;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class ShaderProgramLoader implements AssetLoader<Shader, ShaderProgramLoader.ShaderPaths> {
    /**
     * Equality and hash use both paths, so two descriptors that name the same pair have equal
     * params.
     */
    public static class ShaderPaths {
        public final String vertexPath;
        public final String fragmentPath;

        public ShaderPaths(String path) {
            // Derives both paths from one base: "shaders/blur" gives "shaders/blur.vsh" and
            // "shaders/blur.fsh".
            this(path + ".vsh", path + ".fsh");
        }

        public ShaderPaths(String vertexPath, String fragmentPath) {
            this.vertexPath = vertexPath;
            this.fragmentPath = fragmentPath;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ShaderPaths) {
                ShaderPaths obj2 = (ShaderPaths) obj;
                return obj2.vertexPath.equals(vertexPath) && obj2.fragmentPath.equals(fragmentPath);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return 31 * vertexPath.hashCode() + fragmentPath.hashCode();
        }
    }

    public Shader loadShader(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<Shader, ShaderPaths> descriptor) {
        final ShaderPaths shader = descriptor.getParams();

        // Resolve vertex shader
        final AbstractResourceProvider vertexRes = App.getResourceManager().loadWithAction(shader.vertexPath, ResourceManager.ResourceLocationFilter.ANY, action);
        // Either missing source stops the load before any GL work is queued.
        if (vertexRes == null) {
            throw new RuntimeException("Cannot find vertex shader, path=" + shader.vertexPath);
        }

        // Resolve fragment shader
        final AbstractResourceProvider fragmentRes = App.getResourceManager().loadWithAction(shader.fragmentPath, ResourceManager.ResourceLocationFilter.ANY, action);
        if (fragmentRes == null) {
            throw new RuntimeException("Cannot find fragment shader, path=" + shader.fragmentPath);
        }

        try {
            final String vertexShader = vertexRes.readString();
            final String fragmentShader = fragmentRes.readString();

            final Futures.Promise<Shader> promise = new Futures.Promise<>();
            App.getGlContext().addPreUpdateTask(() -> {
                promise.set(new Shader(vertexShader, fragmentShader));
                Gdx.e.glFlush();
            });

            final Shader shaderProgram = promise.get();
            if (!shaderProgram.isCompiled()) {
                Log.logError("ShaderProgram did not compile, error=" + shaderProgram.getLog());
                throw new RuntimeException("ShaderProgram could not be loaded " + descriptor);
            }
            return shaderProgram;
        } catch (IOException e) {
            // An IOException from either readString is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void release(AssetDescriptor<Shader, ShaderPaths> descriptor, final Shader res) {
        // Disposal goes through ShaderDisposer on the GL context's pre-update queue, the same
        // queue where the Shader was created.
        App.getGlContext().addPreUpdateTask(ShaderDisposer.of(res));
    }

    @Override
    public Shader load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<Shader, ShaderPaths> descriptor) {
        return loadShader(cache, action, descriptor);
    }

    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<Shader, ShaderPaths> descriptor) {
        return new HashSet<AssetDescriptor<?, ?>>();
    }
}

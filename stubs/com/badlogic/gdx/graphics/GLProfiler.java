// Stands in for the engine's GL profiler: counts of GL objects and calls, all zero since nothing reaches GL here.
package com.badlogic.gdx.graphics;

public class GLProfiler {
    public int getDrawCount() {
        return 0;
    }

    public int getShaderCount() {
        return 0;
    }

    public int getProgramCount() {
        return 0;
    }

    public int getFrameBufferCount() {
        return 0;
    }

    public int getRenderBufferCount() {
        return 0;
    }

    public int getBufferCount() {
        return 0;
    }

    public int getArrayBufferCount() {
        return 0;
    }

    public int getArrayBufferBytes() {
        return 0;
    }

    public int getIndexBufferCount() {
        return 0;
    }

    public int getIndexBufferBytes() {
        return 0;
    }

    public int getTextureCount() {
        return Texture.managedCount();
    }

    public int getTextureBytes() {
        return 0;
    }
}

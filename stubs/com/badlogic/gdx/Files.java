// Stands in for the engine's Files: file handles under one root folder, named by the system property quaderio.files.root.
package com.badlogic.gdx;

import com.quaderio.FileHandle;

import java.io.File;

public class Files {
    public static final String ROOT_PROPERTY = "quaderio.files.root";
    private static File defaultRoot = new File(System.getProperty("user.dir"), "gdx-files");

    public enum FileType {
        Classpath, Internal, External, Absolute, Local
    }

    /** The folder that holds the internal, local and external files. */
    public static File root() {
        String root = System.getProperty(ROOT_PROPERTY);
        return root != null ? new File(root) : defaultRoot;
    }

    public static void setDefaultRoot(File root) {
        defaultRoot = root;
    }

    /**
     * Classpath and Internal files here are plain files under root(), so they can be written and
     * listed, whereas on Android the engine reads internal files from the APK's assets and
     * classpath files through the class loader, and both are read-only.
     */
    public static File toFile(String path, FileType type) {
        switch (type) {
            case Absolute:
                return new File(path);
            case Classpath:
                return new File(root(), "classpath/" + path);
            case Internal:
                return new File(root(), "internal/" + path);
            case External:
                return new File(root(), "external/" + path);
            default:
                return new File(root(), "local/" + path);
        }
    }

    public FileHandle getFileHandle(String path, FileType type) {
        return new FileHandle(path, type);
    }

    public FileHandle getFileHandle(String path) {
        return local(path);
    }

    public FileHandle internal(String path) {
        return getFileHandle(path, FileType.Internal);
    }

    public FileHandle d(String path) {
        return internal(path);
    }

    public FileHandle resolve(String path) {
        return internal(path);
    }

    public FileHandle local(String path) {
        return getFileHandle(path, FileType.Local);
    }

    public FileHandle external(String path) {
        return getFileHandle(path, FileType.External);
    }

    public FileHandle absolute(String path) {
        return getFileHandle(path, FileType.Absolute);
    }

    public FileHandle a(String path) {
        return absolute(path);
    }

    public FileHandle file(String path) {
        return local(path);
    }

    public boolean exists(String path) {
        return internal(path).exists();
    }

    /** The folder for cached responses. */
    public File a() {
        File cache = new File(root(), "cache");
        cache.mkdirs();
        return cache;
    }
}

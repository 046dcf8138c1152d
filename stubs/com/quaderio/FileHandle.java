// Stands in for the engine's FileHandle: a file of one of the Files roots, read and written for real.
package com.quaderio;

import com.badlogic.gdx.Files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class FileHandle {
    protected final String path;
    protected final Files.FileType type;
    protected final File file;

    public FileHandle(String path, Files.FileType type) {
        this.path = path.replace('\\', '/');
        this.type = type;
        this.file = Files.toFile(this.path, type);
    }

    public FileHandle(File file) {
        this(file.getPath(), Files.FileType.Absolute);
    }

    public static FileHandle fromFile(File file) {
        return new FileHandle(file);
    }

    public static FileHandle fromPath(String path) {
        return new FileHandle(path, Files.FileType.Absolute);
    }

    public static FileHandle resolve(String path) {
        return fromPath(path);
    }

    public static FileHandle of(String path) {
        return fromPath(path);
    }

    public static FileHandle open(File file) {
        return fromFile(file);
    }

    /** A new empty temporary file whose name starts with the prefix. */
    public static FileHandle create(String prefix) {
        try {
            File file = File.createTempFile(prefix, null);
            file.deleteOnExit();
            return fromFile(file);
        } catch (IOException e) {
            throw new RuntimeException("Cannot create a temporary file", e);
        }
    }

    public String path() {
        return path;
    }

    public String l() {
        return path;
    }

    public String getPath() {
        return path;
    }

    public String name() {
        return file.getName();
    }

    public String getName() {
        return name();
    }

    public String nameWithoutExtension() {
        String name = name();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    public Files.FileType type() {
        return type;
    }

    public Files.FileType o() {
        return type;
    }

    public File file() {
        return file;
    }

    public File getFile() {
        return file;
    }

    public FileHandle child(String name) {
        return new FileHandle(path.isEmpty() ? name : path + "/" + name, type);
    }

    public FileHandle parent() {
        int slash = path.lastIndexOf('/');
        // A path with no slash gives an empty path for every type, while libGDX gives the root for
        // an absolute file.
        return new FileHandle(slash <= 0 ? (slash == 0 ? "/" : "") : path.substring(0, slash), type);
    }

    /** An internal file that is not under the root is looked up on the class path. */
    public boolean exists() {
        return file.exists() || type == Files.FileType.Internal && FileHandle.class.getClassLoader().getResource(path) != null;
    }

    public boolean a() {
        return exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public long length() {
        if (!file.exists() && exists()) {
            try {
                return readBytes().length;
            } catch (IOException e) {
                return 0;
            }
        }
        return file.length();
    }

    public FileHandle[] list() {
        String[] names = file.list();
        if (names == null) {
            return new FileHandle[0];
        }
        FileHandle[] handles = new FileHandle[names.length];
        for (int i = 0; i < names.length; i++) {
            handles[i] = child(names[i]);
        }
        return handles;
    }

    public InputStream openStream() {
        return read();
    }

    public InputStream read() {
        try {
            if (!file.exists() && type == Files.FileType.Internal) {
                InputStream in = FileHandle.class.getClassLoader().getResourceAsStream(path);
                if (in != null) {
                    return in;
                }
            }
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("Cannot read " + path + " (" + type + ")", e);
        }
    }

    public InputStream d() {
        return read();
    }

    public byte[] readBytes() throws IOException {
        try (InputStream in = read()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public String readString() {
        try {
            // Decodes as UTF-8, whereas libGDX's readString without a charset uses the platform
            // default.
            return new String(readBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + path, e);
        }
    }

    /** Reads the whole file into a direct buffer of the given order. */
    public ByteBuffer readBuffer(ByteOrder order) throws IOException {
        byte[] bytes = readBytes();
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(order);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }

    /** Reads the file into the buffer, from its position; the buffer must have room for it. */
    public void readByteBuffer(ByteBuffer buffer) throws IOException {
        buffer.put(readBytes());
    }

    /** Like readBuffer; the buffer is not freed for the caller. */
    public ByteBuffer readByteBufferUnsafe(ByteOrder order) throws IOException {
        return readBuffer(order);
    }

    public ByteBuffer a(ByteOrder order) throws IOException {
        return readBuffer(order);
    }

    public OutputStream write(boolean append) {
        if (type == Files.FileType.Internal || type == Files.FileType.Classpath) {
            throw new RuntimeException("Cannot write to an internal file: " + path);
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            return new FileOutputStream(file, append);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("Cannot write " + path, e);
        }
    }

    public OutputStream openOutputStream(boolean append) {
        return write(append);
    }

    public void writeString(String string, boolean append) {
        // Encodes as UTF-8, whereas libGDX's writeString without a charset uses the platform
        // default.
        try (Writer writer = new OutputStreamWriter(write(append), StandardCharsets.UTF_8)) {
            writer.write(string);
        } catch (IOException e) {
            throw new RuntimeException("Cannot write " + path, e);
        }
    }

    /** The engine's form of writeString, which declares the write's IOException. */
    public void a(String string, boolean append) throws IOException {
        writeString(string, append);
    }

    public void mkdirs() {
        // No type check is made, unlike libGDX, which throws for internal and classpath files.
        file.mkdirs();
    }

    public void i() {
        mkdirs();
    }

    public boolean delete() {
        // Deletes for any type, unlike libGDX, which throws for internal and classpath files.
        return file.delete();
    }

    public boolean e() {
        return delete();
    }

    @Override
    public String toString() {
        return path;
    }
}

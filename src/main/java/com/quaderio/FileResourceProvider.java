/*
 * Serves a resource backed by a FileHandle, passing stream, string and buffer reads straight to
 * the handle and adding error handling around whole-file byte reads.
 */
package com.quaderio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FileResourceProvider extends AbstractResourceProvider {
    public final FileHandle file;
    public final String path;

    public FileResourceProvider(FileHandle file) {
        this(file, null);
    }

    public FileResourceProvider(FileHandle file, String path) {
        this.file = file;
        // A null path falls back to the handle's own path, so callers may leave the path out.
        this.path = path == null ? file.path() : path;
    }

    @Override
    public byte[] readBytes() {
        // An OutOfMemoryError is logged to the crash reporter with the path, message and file
        // length, then rethrown unchanged. An IOException gets exactly one more read attempt. If
        // that attempt fails too, the error is wrapped in a RuntimeException, since this method
        // declares no checked exceptions.
        try {
            return file.readBytes();
        } catch (OutOfMemoryError e) {
            App.getOs().getCrashReporter().log("OUT OF MEMORY, path=" + path);
            App.getOs().getCrashReporter().log("ERR=" + e.getMessage());
            App.getOs().getCrashReporter().log("FILE=" + file + " LEN=" + file.length());
            throw e;
        } catch (IOException e) {
            // Retry once
            try {
                return file.readBytes();
            } catch (IOException e2) {
                throw new RuntimeException(e2); // Convert the checked exception into a runtime exception
            }
        }
    }

    @Override
    public InputStream openStream() throws IOException {
        return file.read();
    }

    @Override
    public String toString() {
        return "<FileResourceProvider path=" + path + " file=" + file + "/>";
    }

    @Override
    public String readString() throws IOException {
        return file.readString();
    }

    /**
     * Overriding both buffer reads skips the warning-logging fallbacks in
     * AbstractResourceProvider, which copy the data through readBytes.
     */
    @Override
    public void readByteBuffer(ByteBuffer buffer) throws IOException {
        file.readByteBuffer(buffer);
    }

    @Override
    public ByteBuffer readByteBufferUnsafe(ByteOrder order) throws IOException {
        return file.readByteBufferUnsafe(order);
    }

    @Override
    public String getPath() {
        return path;
    }
}

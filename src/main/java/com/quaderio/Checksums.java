package com.quaderio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Checksums and digests of files, streams and byte arrays: MD5, SHA-256 and CRC-32.
 */
public class Checksums {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * An output stream that discards what is written to it and keeps the CRC-32 of it.
     */
    public static class ChecksumOutputStream extends OutputStream {
        private final CRC32 crc = new CRC32();

        @Override
        public void write(int b) {
            crc.update(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            crc.update(b, off, len);
        }

        public long getChecksum() {
            return crc.getValue();
        }
    }

    public static MessageDigest md5Digest() {
        return digest("MD5");
    }

    public static byte[] md5(byte[] data) {
        return md5Digest().digest(data);
    }

    /**
     * True when the MD5 of the stream's remaining bytes equals the expected digest.
     */
    public static boolean matchesMd5(byte[] expectedMd5, InputStream stream) throws IOException {
        final MessageDigest digest = md5Digest();
        update(digest, stream);
        return Arrays.equals(expectedMd5, digest.digest());
    }

    public static String sha256Hex(InputStream stream) throws IOException {
        final MessageDigest digest = digest("SHA-256");
        update(digest, stream);
        return toHex(digest.digest());
    }

    public static long crc32(InputStream stream) throws IOException {
        final CRC32 crc = new CRC32();
        final byte[] buffer = new byte[32 * 1024];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            crc.update(buffer, 0, read);
        }
        return crc.getValue();
    }

    /**
     * The CRC as eight lower-case hex digits, e.g. "0000beef".
     */
    public static String formatCrc(long crc) {
        return String.format("%08x", crc & 0xffffffffL);
    }

    public static String toHex(byte[] data) {
        final char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }

    /**
     * True when the CRC-32 of the file, formatted as {@link #formatCrc(long)}, equals the expected
     * checksum, ignoring case.
     */
    public boolean verifyCrc(String expected, FileHandle file) throws IOException {
        try (InputStream stream = file.read()) {
            return formatCrc(crc32(stream)).equalsIgnoreCase(expected);
        }
    }

    private static void update(MessageDigest digest, InputStream stream) throws IOException {
        final byte[] buffer = new byte[32 * 1024];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            digest.update(buffer, 0, read);
        }
    }

    private static MessageDigest digest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

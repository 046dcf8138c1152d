/*
 * Frames KryoNet messages as a 4-byte length followed by a body. read inflates the body into
 * pooled byte arrays, decodes it as UTF-8 and parses it with the Json field. It returns the raw
 * string when parsing fails and "{}" when inflating hits a non-IO error. write serializes an
 * object to JSON, splices a leading class field into it and puts the bytes into the buffer as they
 * are, while String payloads go out directly as UTF-8. Traffic is logged, except messages
 * containing a keepAlive value.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonWriter;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Serialization;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.util.Json;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.zip.InflaterInputStream;

/**
 * KryoNet serialization that reads compressed JSON messages and writes JSON messages tagged with their class name.
 */
public class CompressedJsonSerialization implements Serialization {
    private final Log log = new Log("Client", true, true, true);
    /**
     * One Json instance serves both read and write for this serialization object.
     */
    private final Json json = new Json();

    /**
     * Pool for the inflater's input and output buffers; buffers start at 128KB and grow as needed
     */
    private static final ByteArrayPool bufferPool = new ByteArrayPool(Allocations.counterListener, "GZipSerialization", 128 * 1024);

    public CompressedJsonSerialization() {
        json.a(JsonWriter.OutputType.json);
        json.a("registerTCP", FrameworkMessage.RegisterTCP.class);
        json.a("keepAlive", FrameworkMessage.KeepAlive.class);
    }

    @Override
    public Object read(Connection connection, ByteBuffer buffer) {
        int len = buffer.remaining();
        // The input array holds the whole compressed body, the len bytes from the buffer's
        // position to its limit. It is released in the outer finally, after the working buffer.
        byte[] in = bufferPool.allocate(len);
        try {
            byte[] buf = bufferPool.acquire();
            try {
                buffer.get(in, 0, len);
                InflaterInputStream stream = new InflaterInputStream(new ByteArrayInputStream(in, 0, len));
                int serverLen = 0;
                while (true) {
                    try {
                        // Each read appends at serverLen, so the working buffer accumulates the
                        // full inflated message across iterations.
                        int bytes = stream.read(buf, serverLen, buf.length - serverLen);
                        if (bytes == -1)
                            break;
                        serverLen += bytes;
                        // A full buffer grows by half before the next read. For example, 131072
                        // bytes becomes Math.round(131072 * 1.5f) = 196608.
                        if (serverLen == buf.length) {
                            buf = bufferPool.grow(buf, Math.round(buf.length * 1.5f));
                            log.warningFormat("Buffer length exceeded, new length=%d", buf.length);
                        }
                    } catch (IOException ex) {
                        throw new GdxRuntimeException("Couldn't inflate bytes", ex);
                    } catch (Exception ex) {
                        // A non-IO failure logs the compressed bytes in hex and reports a
                        // non-fatal error, and the message is then returned as the string "{}"
                        // rather than thrown.
                        App.getOs().getLogger().log("b=" + AuthDatabaseUtils.toHex(in));
                        AppUtils.logNonFatal(ex);
                        return "{}";
                    }
                }
                String j;
                try {
                    j = new String(buf, 0, serverLen, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new GdxRuntimeException("Couldn't deserialize object", e);
                }
                // Inbound logging runs only on desktop and skips keepAlive traffic.
                if (!j.contains(":\"keepAlive\"") && AppConfig.isDesktop) {
                    String fmt = String.format("RECV\n%s", j);
                    log.verbose(fmt);
                    App.getOs().getLogger().log(fmt);
                }
                try {
                    return json.a(Object.class, j);
                } catch (Exception ex) {
                    // If the text does not parse, the decoded string itself is returned as the
                    // message.
                    return j;
                }
            } finally {
                // grow may have replaced buf, so the array released here is always the latest one.
                bufferPool.release(buf);
            }
        } finally {
            bufferPool.release(in);
        }
    }

    @Override
    public int readLength(ByteBuffer buffer) {
        // Reads the 4-byte prefix written by writeLength; getLengthLength must stay in step with
        // both.
        return buffer.getInt();
    }

    @Override
    public void write(Connection connection, ByteBuffer buffer, Object object) {
        try {
            String j;
            // String payloads skip the class tagging and are written as their UTF-8 bytes.
            if (object instanceof String) {
                byte[] src = ((String) object).getBytes("UTF-8");
                if (AppConfig.isDesktop) {
                    String fmt = "SEND[S] \n" + object;
                    log.verbose(fmt);
                    App.getOs().getLogger().log(object.toString());
                }
                // The 0.6 factor only sets the stream's initial capacity; ByteArrayOutputStream
                // grows as needed.
                try (ByteArrayOutputStream baos = new ByteArrayOutputStream((int) (src.length * 0.6f))) {
                    baos.write(src);
                    baos.close();
                    buffer.put(baos.toByteArray());
                }
                return;
            }
            j = json.a(object);
            String className = TextFormatter.formatClassName(object.getClass().getSimpleName());
            String serverJ;
            // The class field is spliced in after the opening brace. With a class formatted as
            // "move", {"x":1} becomes {"class":"move","x":1}, and an empty {} becomes
            // {"class":"move"}.
            if (j.length() > 2)
                serverJ = "{\"class\":\"" + className + "\"," + j.substring(1);
            else
                serverJ = "{\"class\":\"" + className + "\"}";
            if (!serverJ.contains(":\"keepAlive\"")) {
                String fmt = "SEND \n" + serverJ;
                log.verbose(fmt);
                App.getOs().getLogger().log(fmt);
            }
            byte[] oj = serverJ.getBytes();
            try  {
                try (ByteArrayOutputStream baos = new ByteArrayOutputStream((int) (oj.length * 0.6f))) {
                    baos.write(oj);
                    buffer.put(baos.toByteArray());
                }
            } catch(OutOfMemoryError e) {
                // An OutOfMemoryError becomes a RuntimeException naming the sizes and the first 64
                // characters, which the outer catch then wraps in a GdxRuntimeException.
                String fmt = "OOM jsonBytes.length=" + oj.length + " j.length=" + serverJ.length() + " j=" + serverJ.substring(0, Math.min(serverJ.length(),
                        64));
                throw new RuntimeException(fmt);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new GdxRuntimeException("Error serializing object of type: " + object.getClass().getName(), ex);
        }
    }

    @Override
    public void writeLength(ByteBuffer buffer, int length) {
        buffer.putInt(length);
    }

    @Override
    public int getLengthLength() {
        return 4;
    }
}

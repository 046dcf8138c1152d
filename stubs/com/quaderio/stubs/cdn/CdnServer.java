// Stands in for the game's asset CDN: a plain HTTP file server on this machine over a folder that
// holds what the downloader fetches (dynamic/<version>/manifest.json and dynamic/bundles/<name>.bin).
package com.quaderio.stubs.cdn;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves the files under a folder at the matching URL path, on 127.0.0.1 and a free port; a path
 * with no file there is answered 404. {@code ReleaseAppConfig.Cdn.DYNAMIC_URL} names
 * {@code getUrl() + "/dynamic"}.
 */
public final class CdnServer {
    /** The folder this stand-in serves by default: the bundle manifest and empty indexes. */
    public static final File FOLDER = new File("stubs/com/quaderio/stubs/cdn");

    private final HttpServer server;

    private CdnServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            final File file = new File(folder, exchange.getRequestURI().getPath());
            final boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
            final byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Starts serving the folder. */
    public static CdnServer start(final File folder) throws IOException {
        return new CdnServer(folder);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The server's root URL, with no trailing slash. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }
}

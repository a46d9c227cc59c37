// Stand-in for the analytics and crash collectors (event upload, point check, action log, crash
// monitor; not reachable here): an HTTP server on this machine's loopback that keeps every
// request it receives. Point the app at it with the "collector.url" system property.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CollectorServer {
    private static final String FILE_UPLOAD = "/file/upload";
    private static final String FILE = "/file/";
    private static final String CRASH_COLLECTOR = "/g/corona-log-receiver/";

    private static CollectorServer sInstance;

    private final HttpServer mServer;
    private final List<Received> mReceived = new ArrayList<>();

    /**
     * One request as it arrived.
     */
    public static class Received {
        public final String path;
        public final String query;
        public final byte[] body;

        Received(String path, String query, byte[] body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /**
     * The running server, started on a free loopback port at the first call.
     */
    public static synchronized CollectorServer get() throws IOException {
        if (sInstance == null) {
            sInstance = new CollectorServer();
        }
        return sInstance;
    }

    private CollectorServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * Base URL, for the "collector.url" setting.
     */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * Replies as each collector does: a file upload answers the URL the file can be fetched from,
     * the crash collector answers code 200, the others code 0.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int index;
        synchronized (this) {
            mReceived.add(new Received(path, exchange.getRequestURI().getRawQuery(), body));
            index = mReceived.size() - 1;
            notifyAll();
        }
        byte[] reply;
        int status = 200;
        if (path.equals(FILE_UPLOAD)) {
            reply = (url() + FILE + index).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith(FILE) && "GET".equals(exchange.getRequestMethod())) {
            reply = fileAt(path.substring(FILE.length()));
            status = reply == null ? 404 : 200;
        } else if (path.startsWith(CRASH_COLLECTOR)) {
            reply = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
        } else {
            reply = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
        }
        if (reply == null) {
            reply = new byte[0];
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized byte[] fileAt(String index) {
        try {
            Received upload = mReceived.get(Integer.parseInt(index));
            return FILE_UPLOAD.equals(upload.path) ? upload.body : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public synchronized List<Received> received() {
        return new ArrayList<>(mReceived);
    }

    /**
     * The first request whose path starts with the prefix, waiting up to the timeout; null if
     * none came.
     */
    public synchronized Received await(String pathPrefix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Received received : mReceived) {
                if (received.path.startsWith(pathPrefix)) {
                    return received;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    public synchronized void clear() {
        mReceived.clear();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

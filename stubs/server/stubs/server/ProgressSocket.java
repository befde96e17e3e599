// Stands in for the art API server's progress websocket (/app/progressbar).
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/** Takes {"number":..,"is_info":1} and streams that task's status messages. */
final class ProgressSocket extends WebSocketServer {
    static final String PATH = "/app/progressbar";
    private final ArtTasks tasks;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    ProgressSocket(int port, ArtTasks tasks) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.tasks = tasks;
        setReuseAddr(true);
        setDaemon(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await();
        if (failure != null) throw new IllegalStateException("websocket did not start", failure);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        if (!path.split("\\?")[0].equals(PATH)) conn.close(1008, "unknown path " + path);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JsonObject o = JsonParser.parseString(message).getAsJsonObject();
            if (!o.has("number") || o.get("number").isJsonNull()) throw new IllegalArgumentException("number missing");
            tasks.watch(o.get("number").getAsString(), conn);
        } catch (RuntimeException e) {
            conn.close(1003, "bad message: " + e.getMessage());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        tasks.unwatch(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}

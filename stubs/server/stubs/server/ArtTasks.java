// Stands in for the art API server's task queue: numbered jobs run one at a time and report over /app/progressbar.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import org.java_websocket.WebSocket;

/** Numbered tasks: status 0 queued, 2 running, 1 done, 3 failed or cancelled. */
final class ArtTasks {
    static final int QUEUED = 0, DONE = 1, RUNNING = 2, FAILED = 3;

    interface Job {
        void run(Task t) throws Exception;
    }

    static final class Task {
        final String number, kind, token;
        final Job job;
        volatile int status = QUEUED, progress;
        volatile boolean cancelled;
        volatile String error;
        /** Result URLs (watermarked where the kind has one), the same without watermark, and nsfw flags. */
        final List<String> urls = new ArrayList<>(), cleanUrls = new ArrayList<>();
        final List<Boolean> nsfw = new ArrayList<>();
        final Set<WebSocket> watchers = ConcurrentHashMap.newKeySet();

        Task(String number, String kind, String token, Job job) {
            this.number = number;
            this.kind = kind;
            this.token = token;
            this.job = job;
        }
    }

    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final LinkedBlockingQueue<Task> pending = new LinkedBlockingQueue<>();
    private final AtomicLong seq = new AtomicLong(System.currentTimeMillis() % 1_000_000 * 1000);
    private final Thread worker = new Thread(this::work, "art-tasks");
    volatile long stepMillis = 300;
    private volatile Task running;
    /** How long the last task took from start to finish; the wait estimate's unit. */
    private volatile long lastTaskMillis;

    ArtTasks() {
        worker.setDaemon(true);
        worker.start();
    }

    void stop() {
        worker.interrupt();
    }

    Task submit(String kind, String token, Job job) {
        Task t = new Task(String.valueOf(seq.incrementAndGet()), kind, token, job);
        tasks.put(t.number, t);
        pending.add(t);
        return t;
    }

    Task get(String number) {
        return number == null ? null : tasks.get(number);
    }

    /** Stops a queued or running task; a finished one stays as it is. Returns whether it was stopped. */
    boolean cancel(Task t) {
        if (t.status == DONE || t.status == FAILED) return false;
        t.cancelled = true;
        if (pending.remove(t)) {
            finish(t, FAILED, "cancelled");
            queueMoved();
        }
        return true;
    }

    /** Adds a websocket watcher and sends it the task's current state (closing it when the task is over). */
    void watch(String number, WebSocket ws) {
        Task t = get(number);
        if (t == null) {
            ws.send(message(null, FAILED).toString());
            ws.close(1000, "unknown number");
            return;
        }
        t.watchers.add(ws);
        report(t);
    }

    void unwatch(WebSocket ws) {
        tasks.values().forEach(t -> t.watchers.remove(ws));
    }

    private void work() {
        while (!Thread.currentThread().isInterrupted()) {
            Task t;
            try {
                t = pending.take();
            } catch (InterruptedException e) {
                return;
            }
            running = t;
            long start = System.currentTimeMillis();
            queueMoved();
            t.status = RUNNING;
            report(t);
            try {
                Thread.sleep(stepMillis);
                if (!t.cancelled) {
                    t.job.run(t);
                    t.progress = 100;
                }
                Thread.sleep(stepMillis / 2);
                finish(t, t.cancelled ? FAILED : DONE, t.cancelled ? "cancelled" : null);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                finish(t, FAILED, String.valueOf(e.getMessage()));
            } finally {
                lastTaskMillis = System.currentTimeMillis() - start;
                running = null;
            }
        }
    }

    private void finish(Task t, int status, String error) {
        t.error = error;
        t.status = status;
        report(t);
    }

    /** Tells every queued task's watchers their new place in the queue. */
    private void queueMoved() {
        pending.forEach(this::report);
    }

    private void report(Task t) {
        String msg = message(t, t.status).toString();
        for (WebSocket ws : t.watchers) {
            if (!ws.isOpen()) continue;
            ws.send(msg);
            if (t.status == DONE || t.status == FAILED) ws.close(1000, t.status == DONE ? "done" : "failed");
        }
        if (t.status == DONE || t.status == FAILED) t.watchers.clear();
    }

    /** The message shape JWebSocketClient parses: {code,msg,data:{status,info:[{url,nsfw,wait,wait_front}],thumbnail,progress}}. */
    JsonObject message(Task t, int status) {
        JsonObject data = new JsonObject(), info = new JsonObject();
        data.addProperty("status", status);
        if (status == DONE) {
            JsonArray urls = new JsonArray(), nsfw = new JsonArray();
            t.urls.forEach(urls::add);
            t.nsfw.forEach(nsfw::add);
            info.add("url", urls);
            info.add("nsfw", nsfw);
            if (!t.urls.isEmpty()) data.addProperty("thumbnail", t.urls.get(0));
        } else if (status == QUEUED || status == RUNNING) {
            int front = 0;
            if (status == QUEUED) for (Task p : pending) { if (p == t) break; front++; }
            int place = front + (status == QUEUED && running != null ? 1 : 0);
            long perTask = Math.max(lastTaskMillis, stepMillis * 3 / 2);
            info.addProperty("wait_front", place);
            // Seconds until this task is done: the tasks before it and itself, at the last task's pace.
            info.addProperty("wait", (int) Math.ceil((place + 1) * perTask / 1000.0));
        }
        JsonArray infos = new JsonArray();
        infos.add(info);
        data.add("info", infos);
        data.addProperty("progress", t == null ? 0 : t.progress);
        JsonObject o = new JsonObject();
        o.addProperty("code", status == FAILED ? 500 : 200);
        o.addProperty("msg", status == FAILED ? (t == null ? "unknown number" : t.error) : "ok");
        o.add("data", data);
        return o;
    }
}

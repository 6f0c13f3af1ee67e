/*
 * Test helpers that stand in for the device and network. launch prepares Robolectric and starts
 * the activity. serve runs a local HTTP server that sends the bytes in files. pumpUntil drives the
 * main looper and FileDownloader's service until a condition holds. Tests that download call serve
 * before launch, fill files before the app asks for them, and call stop afterwards; the map is
 * shared by the server's concurrent request threads.
 */
package sollebex.nikunj.nikssmanager2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import sollebex.nikunj.nikssmanager2.model.BaseNewFrameModel;
import sollebex.nikunj.nikssmanager2.model.BaseNewFrameModel_Table;
import sollebex.nikunj.nikssmanager2.model.FramesResponse;
import sollebex.nikunj.nikssmanager2.ui.photoframe.PhotoFrameManagerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part: what the Android system would do for the app, and a server on 127.0.0.1. */
public class Host {
    /** Files served by path, 100 kB every 100 ms; any other path answers 404. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    HttpServer server;

    public PhotoFrameManagerActivity launch() {
        // Sets up Picasso's content provider, from which Picasso.get() takes its context when rows
        // load thumbnails.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Gives the external cache directory 100000 total, free and available blocks, so space
        // queries on it don't see an empty disk.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalCacheDir(), 100000, 100000, 100000);
        // Runs the activity through create, start and resume, so its grids exist when this
        // returns.
        return Robolectric.setupActivity(PhotoFrameManagerActivity.class);
    }

    /** Runs the main looper, and starts FileDownloader's service once it is asked for, until done. */
    public static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        // A 20-second real-time deadline. The condition is checked before each pass, so one
        // already true returns without pumping.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Robolectric only records startService intents, so each one FileDownloader sends is
            // built and started here by hand.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            // Advances the main looper 50 ms so posted and delayed messages run; the real 5 ms
            // sleep lets server and download threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    public String serve() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (body == null) {
                // -1 means no body; body stays null, so the write loop below is skipped.
                exchange.sendResponseHeaders(404, -1);
            } else if (range != null) {
                // bytes=from- or bytes=from-to, answered as a real static server does
                String[] bounds = range.substring("bytes=".length()).split("-", -1);
                // The -1 split limit keeps the empty string after a trailing dash. For example,
                // "bytes=100000-" on a 300000-byte file gives from 100000 and to 299999. The
                // server then sends 200000 bytes under "bytes 100000-299999/300000".
                int from = Integer.parseInt(bounds[0]);
                int to = bounds[1].isEmpty() ? body.length - 1 : Integer.parseInt(bounds[1]);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                body = Arrays.copyOfRange(body, from, to + 1);
                exchange.sendResponseHeaders(206, body.length);
            } else {
                exchange.sendResponseHeaders(200, body.length);
            }
            // Writes at most 100000 bytes, flushes, then waits 100 ms, so a 300000-byte file
            // arrives in three pieces over about 300 ms and the client can show partial progress.
            for (int at = 0; body != null && at < body.length; at += 100000) {
                exchange.getResponseBody().write(body, at, Math.min(100000, body.length - at));
                exchange.getResponseBody().flush();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
            exchange.close();
        });
        // A cached pool answers requests in parallel, so one slow download never holds up another.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        // server is null when serve was never called; stop(0) closes without waiting for open
        // exchanges.
        if (server != null) server.stop(0);
    }

    /** The downloaded record of a frame, when both of its files are stored. */
    public static BaseNewFrameModel downloaded(String frameUrl) {
        // Matches both the URL and isdownload = 1; querySingle gives the first match or null.
        BaseNewFrameModel record = SQLite.select().from(BaseNewFrameModel.class)
                .where(BaseNewFrameModel_Table.frame_url.eq(frameUrl), BaseNewFrameModel_Table.isdownload.eq(1)).querySingle();
        // A row whose files are missing counts as not downloaded, so waiting on this waits for the
        // files as well as the row.
        return record != null && record.getFrame_path() != null && record.getThumb_path() != null
                && new File(record.getFrame_path()).isFile() && new File(record.getThumb_path()).isFile() ? record : null;
    }

    /** A stored file, as a downloaded frame or thumbnail. */
    public static File file() throws IOException {
        // One byte is written so the file is a regular, non-empty file.
        File file = File.createTempFile("frame", ".png");
        Files.write(file.toPath(), new byte[]{1});
        return file;
    }

    /** The activity finished with the frame path as its result. */
    public static void assertReturned(PhotoFrameManagerActivity activity, String path) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    /** Saves a catalogue frame, never fetched, and its downloaded record; returns the frame file. */
    public static File savedDownloadedFrame(int lock) throws IOException {
        File frame = file();
        // Both rows use the same URLs, so the catalogue entry and its record describe one frame.
        // The record's thumb and frame paths both name the one file.
        new FramesResponse("http://127.0.0.1:9/f.png", "http://127.0.0.1:9/t.png", lock).save();
        new BaseNewFrameModel("http://127.0.0.1:9/t.png", "http://127.0.0.1:9/f.png", frame.getPath(), frame.getPath(), 1, lock).save();
        return frame;
    }

    public static String text(View row) {
        // The row's label, read by tests as FREE, USE or a percentage.
        return ((TextView) row.findViewById(R.id.txtFree)).getText().toString();
    }

    public static View row(PhotoFrameManagerActivity activity, int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        // Null until a view is bound at that position, as before the first layout or after
        // scrolling away, so tests pump until it appears.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}

/*
 * Runs a download end to end against a local HTTP server. The manager service starts, a broadcast
 * hands it a URL, the manager starts DownLoadService, and the test waits for the saved file and
 * the progress and completion broadcasts. The server listens on loopback at a system-chosen port
 * and serves a zero-filled body at /app.apk. The finally block stops it whatever the outcome.
 */
package com.taltedex.compass.Recommend_zz.services;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

    @Test
    public void aQueuedDownloadLandsUnderApkWithItsProgressBroadcasts() throws Exception {
        // 300 × 1024 = 307,200 bytes, all zeros in a fresh array. The saved file must have exactly
        // this length.
        final byte[] body = new byte[300 * 1024];
        // Port 0 lets the system pick a free port, which getAddress reports when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The exact length goes out in the headers before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            Application app = RuntimeEnvironment.getApplication();
            // The manager is created and started first, so it is running when the URL broadcast is
            // sent.
            Robolectric.buildService(DownLoadManagerService.class).create().startCommand(0, 1);
            app.sendBroadcast(new Intent(DownLoadManagerService.BROADCAST_ACTION_DOWNLOAD_URL)
                    .putExtra("downloadUrl", url).putExtra("new", "yes"));
            shadowOf(getMainLooper()).idle();

            // Robolectric records the service the manager starts rather than running it, so the
            // test builds DownLoadService from that recorded intent.
            Intent download = shadowOf(app).getNextStartedService();
            assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
            Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
            String path = "";
            // Polls up to 200 times, 50 ms apart (about 10 s), until getAnalysisUrl gives a
            // non-empty path for the URL.
            for (int i = 0; i < 200 && TextUtils.isEmpty(path); i++) {
                Thread.sleep(50);
                path = DownLoadManagerService.getAnalysisUrl(app, url);
            }
            assertTrue(path.startsWith(DownLoadManagerService.getDownloadFilePath(app).getPath()));
            assertEquals(body.length, new File(path).length());

            List<String> actions = new ArrayList<>();
            // Polls up to 100 times, 50 ms apart. Each pass rebuilds the list of sent broadcast
            // actions, until the completion action appears.
            for (int i = 0; i < 100 && !actions.contains(DownLoadService.BROADCAST_ACTION_COMPLETE); i++) {
                Thread.sleep(50);
                actions.clear();
                for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                    actions.add(intent.getAction());
                }
            }
            assertTrue(actions.contains("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC"));
            assertTrue(actions.contains(DownLoadService.BROADCAST_ACTION_COMPLETE));
        } finally {
            server.stop(0);
        }
    }
}

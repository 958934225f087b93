/*
 * Runs GetAccountInfoTask's background step against a one-shot HTTP server on the loopback address
 * and checks what goes over the wire. The server thread records the Content-Type and the body,
 * then answers an empty JSON object, for which the task is expected to give null. The body must be
 * a form of key and paramd, with key a single RSA block and the access token never in clear text.
 */
package com.teltenex.accounts.entities;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetAccountInfoTaskTest {

    @Test
    public void postsRsaWrappedKeyAndAesBodyThenFailsOnUnsignedReply() throws Exception {
        final String[] request = new String[2];
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // request.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    int length = 0;
                    String line;
                    // Header lines are read up to the blank line that ends them. Only Content-Type
                    // and Content-Length are kept, matched case-insensitively, and the substrings
                    // skip the 13- and 15-character header names.
                    while (!(line = in.readLine()).isEmpty()) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            request[0] = line.substring(13).trim();
                        }
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    char[] body = new char[length];
                    int read = 0;
                    // read may return fewer characters than asked, so the loop keeps reading until
                    // Content-Length characters are in, which matches the byte count for an ASCII
                    // form body like this one.
                    while (read < length) {
                        read += in.read(body, read, length - read);
                    }
                    request[1] = new String(body);
                    OutputStream out = socket.getOutputStream();
                    // A fixed 2-byte body {} with Connection: close, so the client gets one short
                    // complete reply and the connection ends.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

        // doInBackground is called directly on the test thread, so its result comes back as a
        // plain return value.
        GetAccountInfoTask task = new GetAccountInfoTask(RuntimeEnvironment.getApplication(), null);
        String result = task.doInBackground("http://127.0.0.1:" + server.getLocalPort() + "/auth/api/getMemberInfo",
                "access_token=t0k&appId=9&v=101");
        // The join is bounded at 5 seconds so a stuck server thread cannot hang the test, and
        // closing the socket frees the port.
        thread.join(5000);
        server.close();

        // a reply without ret/data/key is the failure branch
        assertNull(result);
        assertEquals("application/x-www-form-urlencoded; charset=utf-8", request[0]);
        String body = request[1];
        assertTrue(body, body.matches("key=[A-Za-z0-9_-]+&paramd=[A-Za-z0-9_-]+"));
        // The body starts with "key=", so index 4 is the first character of the key value.
        String key = body.substring(4, body.indexOf("&paramd="));
        // one RSA block: the 16-character AES key under the public modulus
        byte[] block = Base64.decode(key, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        // An RSA block is as long as the modulus, 128 bytes for a 1024-bit key or 256 for a
        // 2048-bit one, so either size passes.
        assertTrue(String.valueOf(block.length), block.length == 128 || block.length == 256);
        // The token from the plain parameters may travel only inside the encrypted paramd.
        assertTrue(!body.contains("t0k"));
    }
}

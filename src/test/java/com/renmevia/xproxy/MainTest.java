/*
 * Runs the xproxy SOCKS5 server in-process on free loopback ports and talks raw SOCKS5 to it. A
 * local HTTP server serves a large page that must come back whole through the proxy, reached by
 * IPv4 address or by domain name. Another test chains two proxies through a recording tap and
 * checks that the link between them carries neither the plain request nor the page. Others check
 * that a target's half-close reaches the client, plus the usage text for a bad port, the failure
 * reply for an IPv6 address and the closed session for an unreachable target.
 */
package com.renmevia.xproxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MainTest {
    /**
     * A SOCKS5 reply with status 0 (succeeded), address type 1, and the address and port left all
     * zero.
     */
    private static final byte[] CONNECT_OK = { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 };
    /**
     * Same layout as CONNECT_OK with status 3, which SOCKS5 defines as network unreachable.
     */
    private static final byte[] CONNECT_FAIL = { 5, 3, 0, 1, 0, 0, 0, 0, 0, 0 };
    private static String sPage;
    private static HttpServer sHttp;
    private static int sHttpPort;

    @BeforeClass
    public static void startHttpServer() throws IOException {
        StringBuilder sb = new StringBuilder();
        // "page line N" over 5000 lines gives 10 × 12 + 90 × 13 + 900 × 14 + 4000 × 15 = 73,890
        // bytes, far more than one 8192-byte read, so the relay must pass many chunks.
        for (int i = 0; i < 5000; i++) {
            sb.append("page line ").append(i).append('\n');
        }
        sPage = sb.toString();
        // Port 0 lets the system pick a free port, which is read back after start.
        sHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sHttp.createContext("/", ex -> {
            // ISO-8859-1 maps each char to one byte, so the declared length equals the page
            // length.
            byte[] body = sPage.getBytes(StandardCharsets.ISO_8859_1);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        sHttp.start();
        sHttpPort = sHttp.getAddress().getPort();
    }

    @AfterClass
    public static void stopHttpServer() {
        sHttp.stop(0);
    }

    /**
     * Binds and releases a port only to learn a number that is free at that moment.
     */
    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static int startMain(String... more) throws Exception {
        int port = freePort();
        String[] args = new String[more.length + 2];
        args[0] = "-port";
        args[1] = String.valueOf(port);
        System.arraycopy(more, 0, args, 2, more.length);
        // Main.main returns while the proxy keeps serving, so the loop probes the port until a
        // connection succeeds, up to 100 tries 50 ms apart, about 5 s.
        Main.main(args);
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return port;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("xproxy does not listen on " + port);
    }

    /** SOCKS5 greeting (no auth) then the CONNECT request; returns the socket, reply in reply. */
    private static Socket socks(int proxyPort, byte[] request, byte[] reply) throws IOException {
        Socket s = new Socket("127.0.0.1", proxyPort);
        // A 10 s read timeout makes a stalled proxy fail the test instead of hanging it.
        s.setSoTimeout(10000);
        DataInputStream in = new DataInputStream(s.getInputStream());
        // The bytes 5, 1, 0 offer a single method, 0, and the proxy must pick it.
        s.getOutputStream().write(new byte[] { 5, 1, 0 });
        byte[] ver = new byte[2];
        in.readFully(ver);
        assertArrayEquals(new byte[] { 5, 0 }, ver);
        s.getOutputStream().write(request);
        // readFully throws EOFException if the proxy closes before the whole reply, which the last
        // test relies on.
        in.readFully(reply);
        return s;
    }

    private static byte[] request(int atyp, byte[] addr, int port) {
        // Layout: version 5, command 1 (CONNECT), reserved 0, address type, address, then the
        // port; that is 6 fixed bytes plus the address, so IPv4 makes 10 bytes.
        byte[] r = new byte[addr.length + 6];
        r[0] = 5;
        r[1] = 1;
        r[3] = (byte) atyp;
        System.arraycopy(addr, 0, r, 4, addr.length);
        // Port in big-endian order: 8080 gives 0x1F then 0x90.
        r[r.length - 2] = (byte) (port >> 8);
        r[r.length - 1] = (byte) port;
        return r;
    }

    private static byte[] domain(String host) {
        // A length byte and then the name, so "localhost" gives 10 bytes starting with 9.
        byte[] b = new byte[host.length() + 1];
        b[0] = (byte) host.length();
        System.arraycopy(host.getBytes(StandardCharsets.ISO_8859_1), 0, b, 1, host.length());
        return b;
    }

    /** Fetches / through a SOCKS5 proxy; the reply must end with the whole page. */
    private static void assertPageThrough(int proxyPort, byte[] request) throws IOException {
        byte[] reply = new byte[10];
        try (Socket s = socks(proxyPort, request, reply)) {
            assertArrayEquals(CONNECT_OK, reply);
            // Connection: close makes the server end the response, so reading can also stop at end
            // of stream.
            s.getOutputStream().write("GET / HTTP/1.1\r\nHost: t\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            InputStream in = s.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            // Stops as soon as the text received ends with the whole page, or at end of stream;
            // everything received is decoded again on each pass.
            while (!got.toString("ISO-8859-1").endsWith(sPage) && (n = in.read(buf)) != -1) {
                got.write(buf, 0, n);
            }
            String text = got.toString("ISO-8859-1");
            assertTrue(text.startsWith("HTTP/1.1 200"));
            // The body must follow the blank line that ends the headers.
            assertTrue(text.endsWith("\r\n\r\n" + sPage));
        }
    }

    @Test
    public void relaysByIpv4AndByDomain() throws Exception {
        int port = startMain();
        assertPageThrough(port, request(1, new byte[] { 127, 0, 0, 1 }, sHttpPort));
        assertPageThrough(port, request(3, domain("localhost"), sHttpPort));
    }

    @Test
    public void chainedProxiesEncodeTheLinkBetweenThem() throws Exception {
        int remote = startMain();
        // The tap sits between the two proxies and records every byte passing either way.
        ServerSocket tap = new ServerSocket(0);
        ByteArrayOutputStream between = new ByteArrayOutputStream();
        daemon(() -> {
            try {
                // Loops until tap.close() makes accept throw, which ends this thread.
                while (true) {
                    Socket a = tap.accept();
                    Socket b = new Socket("127.0.0.1", remote);
                    // One copier per direction; both write to the same record under its lock.
                    daemon(() -> copy(a, b, between));
                    daemon(() -> copy(b, a, between));
                }
            } catch (IOException e) {
                // tap closed
            }
        });
        // The local proxy is pointed at the tap with -proxy, and the tap forwards to the remote
        // proxy.
        int local = startMain("-proxy", "127.0.0.1:" + tap.getLocalPort());
        assertPageThrough(local, request(3, domain("localhost"), sHttpPort));
        tap.close();
        String link;
        // Read under the same lock the copiers use, since they may still be running.
        synchronized (between) {
            link = between.toString("ISO-8859-1");
        }
        // More bytes than the page crossed the link, yet neither the request line nor a page line
        // appears there in plain form.
        assertTrue(link.length() > sPage.length());
        assertFalse(link.contains("GET /"));
        assertFalse(link.contains("page line 100"));
    }

    @Test
    public void targetClosingItsSideEndsTheSession() throws Exception {
        try (ServerSocket target = new ServerSocket(0)) {
            Socket client = socks(startMain(), request(1, new byte[] { 127, 0, 0, 1 },
                    target.getLocalPort()), new byte[10]);
            // The proxy connects here on behalf of the client's CONNECT.
            Socket served = target.accept();
            served.setSoTimeout(10000);
            served.getOutputStream().write('x');
            // Half-closes the target's side. The client must get the byte and then end of stream,
            // and the target then sees end of stream too, so the whole session has ended.
            served.shutdownOutput();
            assertEquals('x', client.getInputStream().read());
            assertEquals(-1, client.getInputStream().read());
            assertEquals(-1, served.getInputStream().read());
            client.close();
            served.close();
        }
    }

    private static void daemon(Runnable r) {
        // Daemon threads do not keep the JVM alive after the tests end.
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private static void copy(Socket from, Socket to, ByteArrayOutputStream record) {
        byte[] buf = new byte[8192];
        int n;
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            while ((n = in.read(buf)) != -1) {
                // Two copiers share the record and the test reads it, so each write holds its
                // lock.
                synchronized (record) {
                    record.write(buf, 0, n);
                }
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // either side closed
        }
    }

    @Test
    public void badPortPrintsUsageAndIpv6GetsConnectFail() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures standard output to check the usage text, and finally puts the old stream back
        // so later output is not lost.
        System.setOut(new PrintStream(out, true));
        try {
            Main.main(new String[] { "-port", "x" });
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString().contains("Usage: Main -proxy"));

        // The IPv6 loopback ::1: 16 bytes with only the last one set to 1.
        byte[] ipv6 = new byte[16];
        ipv6[15] = 1;
        byte[] reply = new byte[10];
        int port = startMain();
        // The proxy answers address type 4 with the failure reply.
        socks(port, request(4, ipv6, sHttpPort), reply).close();
        assertArrayEquals(CONNECT_FAIL, reply);
        // nothing listens on the target: no CONNECT_OK, the session ends
        assertThrows(EOFException.class, () -> socks(port, request(1, new byte[] { 127, 0, 0, 1 },
                freePort()), new byte[10]));
    }
}

/*
 * Accepts connections on a local port and gives each one its own SocketThread, along with the
 * forward host and port and an optional pipe listener. run blocks in the accept loop until the
 * server socket fails or close shuts it. Either way an IOException ends the loop.
 */
package com.renmevia.xproxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketsServer extends Thread {
    private int port;
    private String proxyHost;
    private int proxyPort;
    private SocketThread.PipeListener pipeListener;
    private ServerSocket serverSocket;

    public SocketsServer(int port, String proxyHost, int proxyPort) {
        // No pipe listener is passed on to the connection threads.
        this(port, proxyHost, proxyPort, null);
    }

    public SocketsServer(int port, String proxyHost, int proxyPort, SocketThread.PipeListener pl) {
        this.port = port;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.pipeListener = pl;
    }

    @Override
    public void run() {
        try {
            serverSocket = new ServerSocket(port);
            System.out.println("xproxy listen on port " + port
                    + (proxyHost == null ? "" : ", forward to " + proxyHost + ":" + proxyPort));
            while (true) {
                Socket socket = serverSocket.accept();
                new SocketThread(socket, proxyHost, proxyPort, pipeListener).start();
            }
        } catch (IOException e) {
            System.out.println("xproxy server stopped: " + e.getMessage());
        }
    }

    public void close() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
        }
    }
}

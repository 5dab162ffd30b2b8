/*
 * Command-line entry point. It reads -port and -proxy, then starts a SocketsServer on the chosen
 * port. An upstream proxy host and port are passed along only if -proxy was given.
 */
package com.renmevia.xproxy;

public class Main{
    public static int DEFAULT_PORT = 8888;
    private static final String USAGE = "Usage: Main -proxy <host:prot> -port <port> -h show this message";

    public static void main(String args[]) throws Exception {
        int serverPort = DEFAULT_PORT;
        // The upstream port used when -proxy gives a host without ":port".
        int proxyPort = 1080;
        String proxyHost = null;
        int i = 0;
        while (i < args.length) {
            String arg = args[i];
            // Uses startsWith, so an argument such as "-portx" also matches.
            if (arg.startsWith("-port")) {
                try {
                    // A missing or non-numeric value prints the usage text and exits.
                    serverPort = Integer.parseInt(args[++i]);
                    i++;
                } catch (Exception e) {
                    System.out.println(USAGE);
                    return;
                }
            } else if (arg.startsWith("-proxy")) {
                String strProxy = args[++i];
                int pos = strProxy.indexOf(':');
                if (pos <= 0) {
                    proxyHost = strProxy;
                } else {
                    proxyHost = strProxy.substring(0, pos);
                    proxyPort = Integer.parseInt(strProxy.substring(pos + 1));
                }
                i++;
            } else if (arg.startsWith("-h")) {
                System.out.println(USAGE);
                return;
            } else {
                // Any unknown argument prints the usage text and exits without starting a server.
                System.out.println(USAGE);
                return;
            }
        }
        // proxyHost is still null here unless -proxy was given.
        SocketsServer server = new SocketsServer(serverPort, proxyHost, proxyPort);
        server.start();
    }
}

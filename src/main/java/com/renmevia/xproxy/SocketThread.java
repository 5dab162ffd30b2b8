/*
 * Serves one accepted client connection on its own thread as a SOCKS-style relay. With no upstream
 * proxy, it answers the client's greeting itself, parses the connect request, opens a socket to
 * the target and replies success or failure. With an upstream set, it opens the upstream socket
 * and forwards the greeting and the request, writing the end-mode value into the request's third
 * byte. Both paths then start an OutputPipe and an InputPipe, set their encode and decode flags by
 * work mode, and wait for both before closing the sockets.
 */
package com.renmevia.xproxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class SocketThread extends Thread {
    private Socket socketIn = null;
    private Socket socketOut = null;

    private InputStream isIn = null;
    private OutputStream osOut = null;

    private InputStream isOut = null;
    private OutputStream osIn = null;

    PipeListener pipeListener = null;

    /**
     * Holds the handshake messages; each message is taken from a single read call.
     */
    private byte[] buffer = new byte[1024 * 4];
    
    /**
     * Direct mode overwrites this with byte 2 of the client's request; upstream mode fixes it to
     * WORK_MODE_STUNEL_START.
     */
    int workMode = WORK_MODE_NORAML;
    
    String proxyHost = null;
    int proxyPort = 0;
    
    /**
     * These values also travel as byte 2 of the request: the upstream branch writes
     * WORK_MODE_STUNEL_END there, and a direct-mode peer reads it back into workMode.
     */
    private static final int WORK_MODE_NORAML = 0;
    private static final int WORK_MODE_STUNEL_START = 1;
    private static final int WORK_MODE_STUNEL_END = 2;
    
    /**
     * Sent to the client when the target cannot be parsed or the upstream rejects the request.
     */
    private static final byte[] CONNECT_FAIL = new byte[] { 0x05, 0x03, 0x00, 0x01, 0, 0, 0, 0, 0,
            0 };
    private static final byte[] CONNECT_OK = new byte[] { 0x05, 0x00, 0x00, 0x01, 0, 0, 0, 0, 0, 0 };
    /**
     * Written to the client as the reply to its first message in direct mode.
     */
    private static final byte[] VER = new byte[] { 0x05, 0x00 };

    public SocketThread(Socket socket) {
        this(socket, null);
    }

    public SocketThread(Socket socket, PipeListener pl) {
        socketIn = socket;
        pipeListener = pl;
    }

    public SocketThread(Socket socket, String proxyHost, int proxyPort) {
        this(socket, proxyHost, proxyPort, null);
    }

    public SocketThread(Socket socket, String proxyHost, int proxyPort, PipeListener pl) {
        this.socketIn = socket;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        pipeListener = pl;
    }

    /**
     * Hex dump for the log: each byte in [start, end) becomes two uppercase hex digits and a
     * space, so {0x05, 0x0A} gives "05 0A ".
     */
    public static final String bytesToHexString(byte[] bArray, int start, int end) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = start; i < end; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
            sb.append(" ");
        }
        return sb.toString();
    }

    public static String findHost(byte[] data, int s, int e) {
        StringBuffer sb = new StringBuffer();
        for (int i = s; i <= e; i++) {
            sb.append(Integer.toString((data[i] & 0xff)));
            sb.append(".");
        }
        // Removes the trailing dot, which needs s <= e so that at least one number was added.
        sb.deleteCharAt(sb.length() - 1);// delete the dot;
        return sb.toString();
    }

    /**
     * Reads bytes s..e inclusive as a big-endian unsigned integer, so {0x1F, 0x90} gives 0x1F90,
     * which is 8080.
     */
    public static int findPort(byte[] data, int s, int e) {
        int port = 0;
        for (int i = s; i <= e; i++) {
            port = port << 8;
            port |= data[i] & 0xff;
        }
        return port;
    }

    /**
     * Byte 3 of the request picks the address form. Type 1 takes four address bytes at 4..7 and
     * the port at 8..9. Type 3 takes a length byte at 4, that many name bytes from 5, then a
     * two-byte port. Any other type returns null.
     */
    TargetHost parseTargeHost(byte[] data) {
        TargetHost th = new TargetHost();
        byte addressType = data[3];
        if (addressType == 1) {
            th.host = findHost(data, 4, 7);
            th.port = findPort(data, 8, 9);
        }else if(addressType==3){
            // Masked to stay unsigned: a length of 11 puts the name in bytes 5..15 and the port in
            // bytes 16..17.
            int hostLen = data[4] & 0xff;
            byte[] hostBytes=new byte[hostLen]; 
            System.arraycopy(data, 5, hostBytes, 0, hostLen);
            try {
                // ISO8859-1 maps each byte to one char; if the charset is missing, th.host stays
                // null and run treats that as a parse failure.
                th.host=new String(hostBytes,"ISO8859-1");
                int portStart = 5 + hostLen;
                th.port=findPort(data,portStart,portStart+1);
             } catch (UnsupportedEncodingException e) {
                 e.printStackTrace();
            }
            
        } else {
            System.out.println("not support address type:" + addressType);
            th = null;
        }
        return th;
    }

    @Override
    public void run() {
        int readNum = 0;
        System.out.println("\n\na client connect " + socketIn.getInetAddress() + ":"
                + socketIn.getPort());
        try {
            isIn = socketIn.getInputStream();
            osIn = socketIn.getOutputStream();
            // Direct mode: this thread acts as the SOCKS endpoint itself.
            if(proxyHost==null){
            // The greeting is only logged; its content is not checked before VER is sent.
            readNum = isIn.read(buffer);
            System.out.println("< " + bytesToHexString(buffer, 0, readNum));
            
            osIn.write(VER);// 方法选择报文
            osIn.flush();
            System.out.println("> " + bytesToHexString(VER, 0, VER.length));
            
            readNum = isIn.read(buffer);
            System.out.println("< " + bytesToHexString(buffer, 0, readNum));
            
           
           // A plain client sends 0 here. A peer instance in upstream mode sends
           // WORK_MODE_STUNEL_END, which sets the decode and encode flags for the end side.
           workMode = buffer[2];
            TargetHost th = parseTargeHost(buffer);
            if (th == null || th.host == null) {
                System.out.println("parse target host error");
                osIn.write(CONNECT_FAIL);
                osIn.flush();
                // The failure reply is sent before closing, and finally closes the sockets again.
                if (socketIn != null) {
                    socketIn.close();
                }
                return;
            }
            System.out.println("host=" + th.host + ",port=" + th.port);
            
            socketOut = new Socket(th.host, th.port);
            // A 20-second read timeout: if the target stays silent that long, InputPipe's read
            // throws and the session ends.
            socketOut.setSoTimeout(20 * 1000);
            isOut = socketOut.getInputStream();
            osOut = socketOut.getOutputStream();
             
            // The success reply is sent only after the target socket opens. If the Socket
            // constructor throws, the catch logs it and no reply is sent.
            osIn.write(CONNECT_OK);
            osIn.flush();
            System.out.println("> " + bytesToHexString(CONNECT_OK, 0, CONNECT_OK.length));
            System.out.println(">>>>> create connection : [" + th.host + " port:" + th.port
                    + "] success");
            }else{
                // Upstream mode: this side starts the encoded tunnel.
                workMode = WORK_MODE_STUNEL_START;
                socketOut = new Socket(proxyHost, proxyPort);
                socketOut.setSoTimeout(20 * 1000);
                isOut = socketOut.getInputStream();
                osOut = socketOut.getOutputStream();
                // The greeting is passed upstream unchanged, and the upstream's reply is sent back
                // to the client as it is.
                readNum = isIn.read(buffer);
                System.out.println("> forward version request to " + proxyHost+"\n"
                        + bytesToHexString(buffer, 0, readNum));
                osOut.write(buffer,0,readNum);
                osOut.flush();
                
                readNum = isOut.read(buffer);
                osIn.write(buffer,0,readNum);
                osIn.flush();
                System.out.println("< forward  proxy"+proxyHost+" response \n" + bytesToHexString(buffer, 0, readNum));
                readNum = isIn.read(buffer);
                System.out.println("> forward version request to " + proxyHost+"\n"
                        + bytesToHexString(buffer, 0, readNum));
                // Always true here, because workMode was set just above; the rewritten byte tells
                // the upstream instance to run in end mode.
                if(workMode==WORK_MODE_STUNEL_START){
                    buffer[2]=WORK_MODE_STUNEL_END;
                }
                osOut.write(buffer,0,readNum);
                osOut.flush();
                readNum = isOut.read(buffer);
                // A nonzero byte 1 in the upstream's reply counts as failure; otherwise that reply
                // goes to the client as the connect result.
                if(buffer[1]!=0){
                    System.out.println("create proxy connection [" + proxyHost + ":" + proxyPort + "] failed");
                    osIn.write(CONNECT_FAIL);
                    osIn.flush();
                    // The return still runs the finally block, which closes both sockets.
                    return;
                }else{
                    System.out.println("create proxy connection [" + proxyHost + ":" + proxyPort + "] success");
                    osIn.write(buffer,0,readNum);
                    osIn.flush();
                }
            }
            // Logging only; the flags are chosen in the second switch below.
            switch (workMode) {
            case WORK_MODE_NORAML:
                System.out
                        .println("=========== work with normal sockets v5 mode ===========");
                break;
            case WORK_MODE_STUNEL_START:
                System.out
                        .println("=========== work with stunel start mode  ===========");
                break;
            case WORK_MODE_STUNEL_END:
                System.out
                        .println("=========== work with stunel end mode ===========");
                break;

            default:
                break;
            }
            // OutputPipe carries client to remote and InputPipe carries remote to client, and one
            // listener receives the events of both.
            OutputPipe outputPipe = new OutputPipe(isIn, osOut, pipeListener);
            InputPipe inputPipe = new InputPipe(isOut, osIn, pipeListener);
            switch (workMode) {
            // The start side encodes what it sends upstream and decodes what comes back, and the
            // end side does the reverse, so each instance undoes the other's transform. Normal
            // mode leaves both flags at 0 and copies bytes unchanged.
            case WORK_MODE_STUNEL_START:
                //client->proxy->stunel(encode)->proxy(decode)->server
                outputPipe.setIoFlag(1);
                inputPipe.setIoFlag(16);
                break;
            case WORK_MODE_STUNEL_END:
                //client<-proxy<-stunel(encode)<-proxy(decode)<-server
                outputPipe.setIoFlag(16);
                inputPipe.setIoFlag(1);
                break;
            default:
                break;
            }
            outputPipe.start();
            inputPipe.start();
            // Waits on the remote-to-client direction first; closing the sockets next is what
            // unblocks the client-side read in OutputPipe.
            inputPipe.join();
            // the target side ended: closing the client's socket ends the output pipe's read too
            closeSockets();
            outputPipe.join();
            System.out.println("socket close");

        } catch (Exception e) {
            System.out.println("xproxy session failed: " + e);
        } finally {
            closeSockets();
        }
    }

    /**
     * Runs after the pipes end and again in finally, so on the normal path it is called twice.
     */
    private void closeSockets() {
        try {
            if (socketIn != null) {
                socketIn.close();
            }
            if (socketOut != null) {
                socketOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parsed destination; the port default of 80 is overwritten by both parse paths.
     */
    class TargetHost {
        String host = null;
        int port = 80;
    }

    /**
     * Combines both pipe listener interfaces, so one object can be handed to both pipes.
     */
    public static interface PipeListener extends OutputPipe.OutputPipeListener,
            InputPipe.InputPipeListener {
    }
}

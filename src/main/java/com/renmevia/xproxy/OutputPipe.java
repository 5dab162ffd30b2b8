/*
 * The mirror of InputPipe. It copies chunks of up to 8 KB from one stream to another until end of
 * stream or an exception, and transforms each chunk in place according to the io flag bits. The
 * decode bit is checked before the encode bit. An optional listener hears creation, each chunk and
 * closure. SocketThread uses it to carry the client's bytes to the remote socket.
 */
package com.renmevia.xproxy;

import java.io.InputStream;
import java.io.OutputStream;

public class OutputPipe extends Pipe {
    private InputStream isIn = null;
    private OutputStream osOut = null;
    OutputPipeListener outputPipeListener = null;
    /**
     * The listener receives this shared buffer, so it must copy any bytes it wants to keep past
     * the callback.
     */
    private byte[] buffer = new byte[1024 * 8];

    public OutputPipe(InputStream isIn, OutputStream osOut) {
        this(isIn, osOut, null);
    }

    public OutputPipe(InputStream isIn, OutputStream osOut, OutputPipeListener pl) {
        this.isIn = isIn;
        this.osOut = osOut;
        this.outputPipeListener = pl;
    }

    @Override
    public void run() {
        int readNum = 0;
        try {
            if (outputPipeListener != null) {
                outputPipeListener.onOutputPipeCreate();
            }

            while (true) {
                // Blocks until data, end of stream or an exception, such as the one raised when
                // the client socket is closed.
                readNum = isIn.read(buffer);
                // Returning on end of stream skips onOutputPipeClose; only the catch below reports
                // closure.
                if (readNum == -1)
                    return;
                if (readNum > 0) {
                    // flag 16 = decode, flag 1 = encode
                    if (((getIoFlag() & 16) == 16)) {
                        // Decoding runs before encoding, the reverse of InputPipe, so a chunk with
                        // both bits set is first decoded and then encoded.
                        decodeData(buffer, 0, readNum);
                    }
                    if (((getIoFlag() & 1) == 1)) {
                        encodeData(buffer, 0, readNum);
                    }
                    osOut.write(buffer, 0, readNum);
                    if (outputPipeListener != null) {
                        // Sees the transformed bytes, after the write and before the flush.
                        outputPipeListener.onReceviceOutputData(buffer, readNum);
                    }
                    osOut.flush();
                }
            }
        } catch (Exception e) {
            // Every exception ends the pipe here, including socket timeouts and closed sockets.
            System.out.println(">>>> OutputPipe closed");
            if (outputPipeListener != null) {
                outputPipeListener.onOutputPipeClose();
            }
        }
    }

    public interface OutputPipeListener {
        public void onOutputPipeCreate();

        public void onReceviceOutputData(byte[] data, int length);

        public void onOutputPipeClose();
    }
}

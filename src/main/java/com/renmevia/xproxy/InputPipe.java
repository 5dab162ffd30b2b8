/*
 * Copies bytes from one stream to another in chunks of up to 8 KB until end of stream or an
 * exception. Depending on the io flag bits, it runs encodeData and/or decodeData on each chunk in
 * place before writing it. An optional listener hears when the pipe is created, gets each chunk
 * and hears when it closes. SocketThread uses this class for the direction from the remote socket
 * back to the client.
 */
package com.renmevia.xproxy;

import java.io.InputStream;
import java.io.OutputStream;

public class InputPipe extends Pipe {
    private InputStream isOut = null;
    private OutputStream osIn = null;
    private InputPipeListener inputPipeListener = null;
    /**
     * One buffer is reused for every read, and the listener gets this same array, so its contents
     * hold only until the next read.
     */
    private byte[] buffer = new byte[1024 * 8];

    public InputPipe(InputStream isOut, OutputStream osIn) {
        this(isOut, osIn, null);
    }

    public InputPipe(InputStream isOut, OutputStream osIn, InputPipeListener pl) {
        this.isOut = isOut;
        this.osIn = osIn;
        inputPipeListener = pl;
    }

    @Override
    public void run() {
        int readNum = 0;
        try {
            if (inputPipeListener != null) {
                inputPipeListener.onInputPipeCreate();
            }
            while (true) {
                // Blocks until data arrives, the stream ends with -1, or an exception is thrown,
                // for example by a socket timeout or a socket that has been closed.
                readNum = isOut.read(buffer);
                // A normal end of stream returns without onInputPipeClose; the listener is told of
                // closure only on the exception path.
                if (readNum == -1)
                    return;
                if (readNum > 0) {
                    // flag 1 = encode, flag 16 = decode
                    if (((getIoFlag() & 1) == 1)) {
                        // When both bits are set, for example flag 17, encoding runs before
                        // decoding; OutputPipe checks them in the opposite order.
                        encodeData(buffer, 0, readNum);
                    }
                    if (((getIoFlag() & 16) == 16)) {
                        decodeData(buffer, 0, readNum);
                    }
                    osIn.write(buffer, 0, readNum);
                    if (inputPipeListener != null) {
                        // Called after the write and before the flush, with the already
                        // transformed bytes.
                        inputPipeListener.onReceviceInputData(buffer, readNum);
                    }
                    osIn.flush();
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop here, including the one thrown when SocketThread closes
            // the sockets.
            System.out.println(">>>>>>>>>  InputPipe closed");
            if (inputPipeListener != null) {
                inputPipeListener.onInputPipeClose();
            }
        }
    }

    public static interface InputPipeListener {
        public void onInputPipeCreate();

        public void onReceviceInputData(byte[] data, int length);

        public void onInputPipeClose();
    }
}

/*
 * A thread base class with an in-place byte transform over a range. decodeData undoes encodeData,
 * and ioFlag is a settable mode for subclasses.
 */
package com.renmevia.xproxy;

public abstract class Pipe extends Thread {
    private static final byte CODE_KEY = (byte) 0x5A;
    // flag 1 = encode, flag 16 = decode
    private int ioFlag = 0;

    public int getIoFlag() {
        return ioFlag;
    }

    public void setIoFlag(int ioFlag) {
        this.ioFlag = ioFlag;
    }

    protected void encodeData(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            // XORs with the key and then inverts. For example, 0x00 becomes 0xA5, and decodeData
            // turns 0xA5 back into 0x00.
            data[i] = (byte) ~(data[i] ^ CODE_KEY);
        }
    }

    protected void decodeData(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            data[i] = (byte) (~data[i] ^ CODE_KEY);
        }
    }
}

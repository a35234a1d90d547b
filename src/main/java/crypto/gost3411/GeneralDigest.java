package crypto.gost3411;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.util.Memoable;

/**
 * Base class for digests that consume their input in 4-byte words.
 */
public abstract class GeneralDigest implements Digest, Memoable {

    public final byte[] xBuf = new byte[4];
    public int xBufOff = 0;

    /**
     * how many bytes have we seen?
     */
    public long byteCount;

    public GeneralDigest() {
    }

    @Override
    public void update(byte in) {
        xBuf[xBufOff++] = in;

        if (xBufOff == xBuf.length) {
            processWord(xBuf, 0);
            xBufOff = 0;
        }

        byteCount++;
    }

    public void copyIn(GeneralDigest t) {
        System.arraycopy(t.xBuf, 0, xBuf, 0, t.xBuf.length);

        xBufOff = t.xBufOff;
        byteCount = t.byteCount;
    }

    public void finish() {
        // The bit length is captured first, because padding through b increments byteCount.
        long bitLength = (byteCount << 3);

        // add the pad bytes.
        byte paddingByte = (byte) 0x80;

        // Writes 0x80 and then zeros up to a word boundary. 6 bytes gain 0x80 and 0x00. An aligned
        // message gains a full word of 0x80,0,0,0.
        do {
            update(paddingByte);

            paddingByte = 0;
        } while (xBufOff != 0);

        processLength(bitLength);

        processPadBlock();
    }

    /**
     * reset the chaining variables
     */
    @Override
    public void reset() {
        byteCount = 0;

        xBufOff = 0;

        for (int i = 0; i < xBuf.length; i++) {
            xBuf[i] = 0;
        }
    }

    /**
     * update the message digest with a block of bytes.
     */
    @Override
    public void update(byte[] in, int inOff, int len) {
        // A negative length is treated as zero, so nothing is consumed.
        len = Math.max(0, len);
        int i = 0;

        // fill the current word
        if (xBufOff != 0) {
            // Stops once the word is complete, even if more input remains.
            while (i < len) {
                xBuf[xBufOff++] = in[inOff + i++];
                if (xBufOff == 4) {
                    processWord(xBuf, 0);
                    xBufOff = 0;
                    break;
                }
            }
        }

        // process whole words.
        int limit = ((len - i) & ~3) + i;
        for (; i < limit; i += 4) {
            processWord(in, inOff + i);
        }

        // load in the remainder.
        for (; i < len; i++) {
            // Fewer than 4 bytes remain here, so xBuf cannot overflow.
            xBuf[xBufOff++] = in[inOff + i];
        }

        byteCount += len;
    }

    public GeneralDigest(GeneralDigest t) {
        copyIn(t);
    }

    public abstract void processPadBlock();

    public abstract void processLength(long bitLength);

    public abstract void processWord(byte[] in, int inOff);
}

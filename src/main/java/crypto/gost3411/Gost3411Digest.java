/*
 * Computes a 32-byte hash by collecting input in a 32-byte buffer and, as each buffer fills,
 * adding it to a running checksum and folding it into the chaining value with compress. Compress
 * derives four keys from the chaining value and the message block, encrypts each 8-byte quarter of
 * the chaining value with the GOST 28147 cipher, then mixes the result with repeated lpsTransform
 * passes. doFinal pads, compresses the bit length and then the checksum, copies out the hash and
 * resets, so one instance can hash several messages in turn. The scratch arrays are shared fields,
 * so an instance must not be used from two threads at once.
 */
package crypto.gost3411;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.engines.GOST28147Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithSBox;
import org.bouncycastle.util.Memoable;
import org.bouncycastle.util.Pack;

/**
 * Implementation of GOST R 34.11-94
 */
public class Gost3411Digest implements Digest, Memoable {

    /**
     * Copied into roundKeys[2] by reset(), so the second keyed round of every compress starts from
     * this table.
     */
    public static final byte[] INITIAL_ROUND_KEY = {
            (byte) 0x00, (byte) 0xFF, (byte) 0x00, (byte) 0xFF,
            (byte) 0x00, (byte) 0xFF, (byte) 0x00, (byte) 0xFF,
            (byte) 0xFF, (byte) 0x00, (byte) 0xFF, (byte) 0x00,
            (byte) 0xFF, (byte) 0x00, (byte) 0xFF, (byte) 0x00,
            (byte) 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0x00,
            (byte) 0xFF, (byte) 0x00, (byte) 0x00, (byte) 0xFF,
            (byte) 0xFF, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0xFF, (byte) 0xFF, (byte) 0x00, (byte) 0xFF};

    // reusable buffer for the key
    public byte[] keyBuffer = new byte[32];
    // scratch space used by rotateBlock
    public byte[] temp8 = new byte[8];
    /**
     * Scratch words for lpsTransform: 16 shorts hold exactly one 32-byte block.
     */
    public short[] shortState = new short[16];
    public short[] shortStateNext = new short[16];
    /**
     * Collects the four 8-byte cipher outputs of compress, is mixed in place and then becomes the
     * new chaining value.
     */
    public byte[] cipherOut = new byte[32];
    /**
     * Working copies in compress: U starts as the chaining value, V as the message block, and W =
     * U xor V is turned into each round's key.
     */
    public byte[] stateU = new byte[32];
    public byte[] stateV = new byte[32];
    public byte[] stateW = new byte[32];

    /**
     * S-box table; reset(Memoable) assigns the other digest's array by reference rather than
     * copying it.
     */
    public byte[] paramSetKey;
    public BlockCipher cipher;

    /**
     * variable to save the hash
     */
    public byte[] hashValue = new byte[32];

    /**
     * variable to store length of message
     */
    public byte[] lengthBlock = new byte[32];

    /**
     * the message block currently being compressed
     */
    public byte[] messageBlock = new byte[32];

    /**
     * variable to save intermediary checksums
     */
    public byte[] checksum = new byte[32];

    /**
     * Only indices 1 to 3 are read by compress, each XORed into stateU in its round.
     */
    public byte[][] roundKeys = new byte[4][32];

    public byte[] buffer = new byte[32];

    /**
     * Number of bytes waiting in buffer; between calls it stays from 0 to 31 because a full buffer
     * is compressed at once.
     */
    public int bufferOffset;

    /**
     * stores the length of the message currently processed, changes
     * with every update
     */
    public long byteCount;

    /**
     * Selects the S-box by the name "D-A" and installs it with a null key; later encryptBlock
     * calls supply only keys.
     */
    public Gost3411Digest() {
        cipher = new GOST28147Engine();
        paramSetKey = GOST28147Engine.getSBox("D-A");

        cipher.init(true, new ParametersWithSBox(null, paramSetKey));

        reset();
    }

    /**
     * Must run before the chaining value is read: it folds in the final partial block, the length
     * and the checksum, in that order.
     */
    private void pad() {

        // store the message length in bits in the length block
        Pack.longToLittleEndian(byteCount * 8, lengthBlock, 0);

        // Padding with update also adds the padded block to the checksum; if the buffer is already
        // empty, no padding block is added.
        while (bufferOffset != 0) {
            update((byte) 0);
        }

        compress(lengthBlock, 0);

        compress(checksum, 0);
    }

    @Override
    public int doFinal(byte[] out, int outOff) {
        // out must have 32 bytes free from outOff, or System.arraycopy throws.
        pad();

        System.arraycopy(hashValue, 0, out, outOff, hashValue.length);

        // Reset after output so the next message starts from the initial chaining state.
        reset();

        return DIGEST_SIZE;
    }

    @Override
    public void update(byte in) {
        buffer[bufferOffset++] = in;

        // The 32nd byte both checksums and compresses the block, so the byte and array paths give
        // the same state.
        if (bufferOffset == buffer.length) {
            addToChecksum(buffer);

            compress(buffer, 0);

            bufferOffset = 0;
        }

        byteCount++;
    }

    @Override
    public String getAlgorithmName() {
        return "GOST3411";
    }

    @Override
    public int getDigestSize() {
        return DIGEST_SIZE;
    }

    /**
     * Rotates in place and returns the same array: new bytes 0 to 23 are old bytes 8 to 31, and
     * the last 8 are old bytes 0 to 7 XORed with bytes 8 to 15. temp8 is shared scratch.
     */
    public final byte[] rotateBlock(byte[] block) {
        for (int i = 0; i < 8; i++) {
            temp8[i] = (byte) (block[i] ^ block[i + 8]);
        }

        System.arraycopy(block, 8, block, 0, 24);
        System.arraycopy(temp8, 0, block, 24, 8);

        return block;
    }

    /**
     * Re-keys the cipher on every call and encrypts one 8-byte block from in at inOff into out at
     * outOff.
     */
    public final void encryptBlock(byte[] key, byte[] out, int outOff, byte[] in, int inOff) {
        cipher.init(true, new KeyParameter(key));

        cipher.processBlock(in, inOff, out, outOff);
    }

    /**
     * Builds the key column by column: keyBuffer[0..3] = bs[0], bs[8], bs[16], bs[24], and so on.
     * It returns the shared keyBuffer, which the next call overwrites.
     */
    public final byte[] interleave(byte[] bs) {
        for (int i = 0; i < 8; i++) {
            keyBuffer[4 * i] = bs[i];
            keyBuffer[4 * i + 1] = bs[i + 8];
            keyBuffer[4 * i + 2] = bs[i + 16];
            keyBuffer[4 * i + 3] = bs[i + 24];
        }

        return keyBuffer;
    }

    /**
     * Packs byte pairs little-endian, so bytes {0x34, 0x12} become 0x1234; the loop runs
     * bs.length/2 times, 16 for a 32-byte block.
     */
    public final void toShorts(byte[] bs, short[] ns) {
        for (int i = 0; i < bs.length / 2; i++) {
            ns[i] = (short) ((bs[2 * i + 1] << 8) & 0xFF00 | (bs[2 * i] & 0xFF));
        }
    }

    /**
     * Inverse of toShorts: the low byte is stored first, the high byte second.
     */
    public final void toBytes(short[] ns, byte[] bs) {
        for (int i = 0; i < bs.length / 2; i++) {
            bs[2 * i + 1] = (byte) (ns[i] >> 8);
            bs[2 * i] = (byte) ns[i];
        }
    }

    /**
     * Shifts the block by one 16-bit word, feeding in the XOR of
     * words 0, 1, 2, 3, 12 and 15 as the new last word.
     */
    public final void lpsTransform(byte[] bs) {
        toShorts(bs, shortState);

        shortStateNext[15] = (short) (shortState[0] ^ shortState[1]
                ^ shortState[2] ^ shortState[3] ^ shortState[12] ^ shortState[15]);

        System.arraycopy(shortState, 1, shortStateNext, 0, 15);
        // The result is written back into bs, so the caller's array changes in place.
        toBytes(shortStateNext, bs);
    }

    /**
     * The parameter hashValue is the 32-byte message block and shadows the field; this.hashValue
     * is the chaining value that is read and then replaced.
     */
    public void compress(byte[] hashValue, int hashOff) {

        System.arraycopy(hashValue, hashOff, messageBlock, 0, 32);
        System.arraycopy(this.hashValue, 0, stateU, 0, 32);
        System.arraycopy(messageBlock, 0, stateV, 0, 32);

        for (int j = 0; j < 32; j++) {
            stateW[j] = (byte) (stateU[j] ^ stateV[j]);
        }

        // encrypt each 64-bit part of the hash with its own derived key
        encryptBlock(interleave(stateW), cipherOut, 0, this.hashValue, 0);

        for (int round = 1; round < 4; round++) {
            // rotateBlock returns stateU itself, so the XOR below updates stateU in place with
            // that round's constant.
            byte[] bs = rotateBlock(stateU);

            for (int j = 0; j < 32; j++) {
                stateU[j] = (byte) (bs[j] ^ roundKeys[round][j]);
            }

            // V is rotated twice per round; the assignment keeps the same array because
            // rotateBlock returns its argument.
            stateV = rotateBlock(rotateBlock(stateV));

            for (int j = 0; j < 32; j++) {
                stateW[j] = (byte) (stateU[j] ^ stateV[j]);
            }

            byte[] key = interleave(stateW);

            // Round r encrypts bytes r*8 to r*8+7 of the chaining value, so the four rounds
            // together fill all 32 bytes of cipherOut.
            encryptBlock(key, cipherOut, round * 8, this.hashValue, round * 8);
        }

        // Mixing order: 12 passes, XOR with the message block, 1 pass, XOR with the old chaining
        // value, then 61 passes.
        for (int i = 0; i < 12; i++) {
            lpsTransform(cipherOut);
        }

        for (int j = 0; j < 32; j++) {
            cipherOut[j] = (byte) (cipherOut[j] ^ messageBlock[j]);
        }

        lpsTransform(cipherOut);

        for (int j = 0; j < 32; j++) {
            cipherOut[j] = (byte) (cipherOut[j] ^ this.hashValue[j]);
        }

        for (int i = 0; i < 61; i++) {
            lpsTransform(cipherOut);
        }

        // Only now is the old chaining value replaced, after both XOR steps above have read it.
        System.arraycopy(cipherOut, 0, this.hashValue, 0, this.hashValue.length);
    }

    /**
     * Throws ClassCastException unless other is a Gost3411Digest. reset() runs first and the
     * copies follow, so the other digest's round keys overwrite the initial table.
     */
    public void reset(Memoable other) {
        Gost3411Digest in = (Gost3411Digest) other;

        // re-initialise the cipher with the other digest's S-box
        paramSetKey = in.paramSetKey;
        cipher.init(true, new ParametersWithSBox(null, paramSetKey));
        reset();

        System.arraycopy(in.hashValue, 0, this.hashValue, 0, in.hashValue.length);
        System.arraycopy(in.lengthBlock, 0, this.lengthBlock, 0,
                in.lengthBlock.length);

        System.arraycopy(in.messageBlock, 0, this.messageBlock, 0,
                in.messageBlock.length);

        System.arraycopy(in.checksum, 0, this.checksum, 0, in.checksum.length);
        // Index 0 is never read by compress, so only indices 1 to 3 are copied.
        System.arraycopy(in.roundKeys[1], 0, roundKeys[1], 0, in.roundKeys[1].length);
        System.arraycopy(in.roundKeys[2], 0, roundKeys[2], 0, in.roundKeys[2].length);
        System.arraycopy(in.roundKeys[3], 0, roundKeys[3], 0, in.roundKeys[3].length);

        System.arraycopy(in.buffer, 0, this.buffer, 0, in.buffer.length);
        this.bufferOffset = in.bufferOffset;
        this.byteCount = in.byteCount;
    }

    /**
     * Adds the block to the running checksum, modulo 2^256.
     *
     * @param a block to add
     */
    public final void addToChecksum(byte[] a) {
        // t carries the overflow between bytes: 0xFF + 0x02 gives 0x101, stores 0x01 and carries
        // 1. The carry out of the last byte is dropped.
        int t = 0;

        for (int i = 0; i != checksum.length; i++) {
            t = (a[i] & 0xFF) + (checksum[i] & 0xFF) + t;
            checksum[i] = (byte) t;

            t = t >>> 8;
        }
    }

    /**
     * Reset the chaining variables - the conversion table is still in place.
     */
    @Override
    public void reset() {
        // Zeros all chaining, length, checksum and buffer state; the S-box set in the constructor
        // stays in place.
        byteCount = 0;
        bufferOffset = 0;

        for (int i = 0; i < hashValue.length; i++) {
            hashValue[i] = 0;
        }

        for (int i = 0; i < lengthBlock.length; i++) {
            lengthBlock[i] = 0;
        }

        for (int i = 0; i < messageBlock.length; i++) {
            messageBlock[i] = 0;
        }

        for (int i = 0; i < roundKeys[1].length; i++) {
            roundKeys[1][i] = 0;
        }

        for (int i = 0; i < roundKeys[3].length; i++) {
            roundKeys[3][i] = 0;
        }

        for (int i = 0; i < checksum.length; i++) {
            checksum[i] = 0;
        }

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }

        System.arraycopy(INITIAL_ROUND_KEY, 0, roundKeys[2], 0, INITIAL_ROUND_KEY.length);
    }

    @Override
    public void update(byte[] in, int inOff, int len) {
        // Tops up a partly filled buffer byte by byte so that whole blocks below start aligned.
        while ((bufferOffset != 0) && (len > 0)) {
            update(in[inOff]);
            inOff++;
            len--;
        }

        // Uses a strict greater-than: with 64 bytes, one block goes here and the last 32 go byte
        // by byte, compressing on the final byte. Zero or negative len skips every loop.
        while (len > buffer.length) {
            System.arraycopy(in, inOff, buffer, 0, buffer.length);

            addToChecksum(buffer);

            compress(buffer, 0);

            inOff += buffer.length;
            len -= buffer.length;

            // byteCount is raised here because this path bypasses update(byte), which counts each
            // byte itself.
            byteCount += buffer.length;
        }

        // load in the remainder.
        while (len > 0) {
            update(in[inOff]);

            inOff++;
            len--;
        }
    }

    private final static int DIGEST_SIZE = 32;

    /**
     * The cipher must exist before reset(Memoable), which re-keys it with the other digest's S-box.
     */
    public Gost3411Digest(Gost3411Digest t) {
        // The cipher must exist before reset(Memoable) initialises it; the scratch arrays come
        // from the field initialisers.
        cipher = new GOST28147Engine();
        reset(t);
    }

    @Override
    public Memoable copy() {
        // Returns an independent digest with copied buffers; only the S-box array is shared by
        // reference.
        return new Gost3411Digest(this);
    }
}

package com.velsarex.VelsaRexSDK;

import java.nio.ByteBuffer;

/**
 * Stand-in for the VelsaRex SDK's out-of-band encoder (the SDK is served by no registry): packs a
 * batch of acks, four longs each (id, sequence, instance id, object id), big-endian after an int
 * count.
 */
final class OobEncoder {
    private OobEncoder() {
    }

    static byte[] encode(long[] pendingAcks, int count) {
        ByteBuffer buffer = ByteBuffer.allocate(4 + count * 4 * 8);
        buffer.putInt(count);
        for (int index = 0; index < count * 4; index++) {
            buffer.putLong(pendingAcks[index]);
        }
        return buffer.array();
    }
}

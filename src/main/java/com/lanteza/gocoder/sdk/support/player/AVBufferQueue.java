/*
 * Holds a FIFO of typed, timecoded byte payloads and tracks the timecode span and byte total of
 * what is queued. Push sets the newest timecode, and also the oldest when the queue was empty. Pop
 * removes the head and moves the oldest timecode to the next head.
 */
package com.lanteza.gocoder.sdk.support.player;

import java.util.concurrent.ConcurrentLinkedQueue;

public class AVBufferQueue {

    static class BufferEntry {
        private byte[] data;

        private int type;
        private long timecode;
        BufferEntry(int type, long timecode, byte[] data) {
            this.type = type;
            this.timecode = timecode;
            // The clone keeps later caller edits out of the queued payload.
            this.data = data.clone();
        }

        byte[] getData() {
            return data;
        }

        public int getType() {
            return type;
        }

        public long getTimecode() {
            return timecode;
        }
    }

    private ConcurrentLinkedQueue<BufferEntry> queue = new ConcurrentLinkedQueue<>();
    private long oldestTimecode = 0;
    private long newestTimecode = 0;
    private long bytesQueued = 0;

    public void clear() {
        oldestTimecode = 0;
        newestTimecode = 0;
        bytesQueued = 0;
        queue.clear();
    }

    /**
     * Example: pushes at 100, 140 and 180 give 80; after one pop the oldest is 140, giving 40.
     */
    public long getBufferDuration() {
        return newestTimecode - oldestTimecode;
    }

    public long getNewestTimecode() {
        return newestTimecode;
    }

    public long getOldestTimecode() {
        return oldestTimecode;
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public BufferEntry pop() {
        BufferEntry buffer = null;

        if (queue.size() > 0)
            buffer = queue.poll();

        if (buffer != null)
            bytesQueued -= buffer.getData().length;

        // The oldest timecode follows the new head of the queue; an empty queue resets both bounds
        if (!queue.isEmpty()) {
            oldestTimecode = queue.peek().getTimecode();
        }
        else {
            oldestTimecode = 0;
            newestTimecode = 0;
        }

        return buffer;
    }

    public void push(int type, long timecode, byte[] data) {
        // With one entry both bounds match, so the duration is zero.
        if (queue.isEmpty())
            oldestTimecode = timecode;

        newestTimecode = timecode;
        // This adds the same length that pop later subtracts, since the clone keeps it.
        bytesQueued += data.length;
        queue.add(new BufferEntry(type, timecode, data));
    }

    public long size() {
        return queue.size();
    }

    public long sizeInBytes() { return bytesQueued; }
}

/*
 * Records one byte range of a download: inclusive start and end (-1 when unknown), bytes written,
 * a read position that is not stored, the state, and parent and child links used when strategies
 * split a range. Strategies read and change the package-visible fields directly. writeTo and
 * readFrom store and restore a fixed 92-byte record, the size RECORD_SIZE computes, so the field
 * order in both must match.
 */
package com.uc.browser.download.downloader.impl.segment;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 下载分段的逻辑记录对象
 * 
 */
public final class Segment {

    private static final int EXTRA_SLOT_COUNT = 5;
    /**
     * 5×4 for int extras, 3×8 for start, end and written, 5×8 for long extras, and 2×4 for active
     * and state, giving 92 bytes. SegmentRecordFile assumes the same per-segment size.
     */
    private static final int RECORD_SIZE = 4 * EXTRA_SLOT_COUNT // 5 个 int 对应的大小
            + 8 * 3 // > 3个开始、末尾、已写入 long
            + 8 * EXTRA_SLOT_COUNT // extras
            + 4 * 2;// > active 和 state 2个 int

    /**
     * 父分段
     */
    Segment parent;

    /**
     * Inclusive byte offsets in the file. An end of -1 means it is not known yet.
     */
    public long start = -1; // 分段开始位置
    public long end = -1;
    /**
     * Bytes stored so far. getWritePos and isComplete measure it from start.
     */
    public long written = 0;
    public boolean active = true; // 分段是否有效、活动
    public enum SegmentState {
        PENDING, RECEIVING, SUCCESS, FAILED, RESTORED;
    }
    public SegmentState state = SegmentState.PENDING;

    /**
     * Splits taken from this range. addChild, removeChild and clearChildren keep each child's
     * parent link in step with this list.
     */
    private final ArrayList<Segment> children = new ArrayList<Segment>();


    // 内部调整使用，不持久化，初始为false
    boolean transientSegment = false;
    /**
     * transientSegment marks the range created before the length was known. covered marks a range
     * that a parent already read past. writeTo stores neither.
     */
    boolean covered = false;

    // ///////////////////////////////////////////////////////////
    // 临时状态，不持久化
    public long readPos;

    // extra-------------------------------------------------------
    private int[] intExtras;
    private long[] longExtras;


    public Segment() {
        state = SegmentState.PENDING;
        active = true;

        // Extras are sized to EXTRA_SLOT_COUNT here and in readFrom, matching the loop bounds in
        // writeTo.
        intExtras = new int[EXTRA_SLOT_COUNT];
        longExtras = new long[EXTRA_SLOT_COUNT];
    }


    public Segment(long start, long end) {
        this();
        this.start = start;
        this.end = end;
    }


    private boolean isTransientSegment() {
        return this.transientSegment;
    }


    private void setTransientSegment(boolean transientSegment) {
        this.transientSegment = transientSegment;
    }


    private Segment getParent() {
        return this.parent;
    }


    public final boolean hasChildren() {
        return !this.children.isEmpty();
    }


    public final void clearChildren() {
        for (final Segment s : this.children) {
            s.parent = null;
        }
        this.children.clear();
    }


    public final void removeChild(Segment child) {
        // The child's parent link is cleared even when the child is not in this list.
        child.parent = null;
        this.children.remove(child);
    }


    public final void addChild(Segment child) {
        this.children.add(child);
        child.parent = this;
    }


    private void markCovered() {
        this.covered = true;
    }


    private boolean isCovered() {
        return this.covered;
    }


    private void setEnd(long end) {
        this.end = end;
    }


    private void setStart(long start) {
        this.start = start;
    }


    private SegmentState getState() {
        return this.state;
    }


    private void setState(SegmentState state) {
        this.state = state;
    }


    /**
     * 注意 -1 可能对应着 0 也可能是未知大小
     */
    public final long getUnreadSize() {
        // Example: start 100, end 199, readPos 30 gives 199 + 1 - 100 - 30 = 70. An unknown end
        // returns -1, which callers compare against positive sizes.
        if (this.end == -1) {
            return -1;
        }
        return this.end + 1 - this.start - this.readPos;
    }


    public final long getLength() {
        // An unset start gives 0. Start 0 with end -1 also gives 0.
        return (this.start < 0) ? 0 : (this.end - this.start + 1);
    }


    private void addWritten(long delta) {
        this.written += delta;
    }


    private long getWritten() {
        return this.written;
    }


    private long getReadPos() {
        return this.readPos;
    }


    private void advanceReadPos(long delta) {
        this.readPos += delta;
    }


    /**
     * 将结束位置裁剪到已读取的位置
     * 
     * @return 裁减的字节数
     */
    private long trimEnd() {
        // Example: start 100, readPos 50, end 199. The last byte read is 149, over is 50, and end
        // becomes 149.
        final long over = this.end - (this.start + this.readPos - 1);
        if (over > 0) {
            this.end -= over;
            return over;
        }
        return 0;
    }


    private boolean isActive() {
        return this.active;
    }


    private void setActive(boolean active) {
        this.active = active;
    }


    private long getStart() {
        return this.start;
    }


    public final long getWritePos() {
        return this.start + this.written;
    }


    private long getEndValue() {
        return this.end;
    }


    public final boolean isComplete() {
        // A range with an unknown end is not complete. Otherwise start 100, end 199 needs written
        // >= 100.
        if (this.end == -1) {
            return false;
        }
        return (this.start + this.written) >= (this.end + 1);
    }


// ---------------------------------------------------------
// Instance Methods - Serialization

    public final void writeTo(ByteBuffer buffer) {
        // Order is start, end, written, active, state ordinal, 5 int extras, then 5 long extras.
        // readFrom reads in the same order.
        buffer.putLong(this.start);
        buffer.putLong(this.end);
        buffer.putLong(this.written);
        buffer.putInt(this.active ? 1 : 0);
        buffer.putInt(this.state.ordinal());

        for (int i = 0; i < EXTRA_SLOT_COUNT; i++) {
            buffer.putInt(this.intExtras[i]);
        }
        for (int i = 0; i < EXTRA_SLOT_COUNT; i++) {
            buffer.putLong(this.longExtras[i]);
        }
    }


    public final void readFrom(ByteBuffer buffer) {
        this.start = buffer.getLong();
        this.end = buffer.getLong();
        this.written = buffer.getLong();
        // Reading resumes from the stored write position, since readPos itself is not stored.
        this.readPos = this.written; // 恢复
        this.active = buffer.getInt() == 1;

        // State is stored by ordinal, so reordering or inserting SegmentState constants changes
        // what stored records mean. An ordinal out of range throws ArrayIndexOutOfBoundsException.
        this.state = SegmentState.values()[buffer.getInt()];

        this.intExtras = new int[EXTRA_SLOT_COUNT];
        for (int i = 0; i < EXTRA_SLOT_COUNT; i++) {
            this.intExtras[i] = buffer.getInt();
        }

        this.longExtras = new long[EXTRA_SLOT_COUNT];
        for (int i = 0; i < EXTRA_SLOT_COUNT; i++) {
            this.longExtras[i] = buffer.getLong();
        }
    }


// ---------------------------------------------------------
// Static Methods

    private static int getRecordSize() {
        return RECORD_SIZE;
    }


// ---------------------------------------------------------
// Object Methods

    @Override
    public final String toString() {
        // Appends the parent's own toString, so the text repeats up the parent chain.
        return "[Segment "
                + (this.start + "-" + this.end
                        + ", wp:" + this.written
                        + " rp:" + this.readPos
                        + " st:" + this.state
                        + " hc:" + !this.children.isEmpty()
                        + "]" + this.parent);
    }


} // end of Segment

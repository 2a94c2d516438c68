/*
 * Tracks how a segmented download is split, restored and saved, backed by a binary record file
 * that lives next to the data file. init resets the state, then either reloads the record (header
 * plus segment list) or deletes a leftover record and data file so the download starts from zero.
 * nextSegment first hands out any restored, unfinished segments and then asks the strategy for new
 * ones, which wait in transientSegments until commitSegment or recycleFailedSegment moves them
 * into segments. saveRecord writes the header and every segment in one buffer at offset 0,
 * throttled by time and by bytes written.
 */
package com.uc.browser.download.downloader.impl.segment;

import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.Downloader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class SegmentManager {
    /**
     * Created in init from the record path; saveRecord returns false and setSegmentType only
     * updates the field while this is null.
     */
    public SegmentRecordFile recordFile;
    public SegmentStrategy strategy;
    private String dataName = "";
    /**
     * Segments accepted by the strategy, in the order they are persisted by saveRecord;
     * loadSegments refills it from the record file.
     */
    public final List<Segment> segments = new ArrayList<>();
    /**
     * Segments returned by the strategy but not yet committed or failed; the strategy sees this
     * list when choosing the next range.
     */
    public final List<Segment> transientSegments = new LinkedList<>();

    public long contentLength = 0L;
    /**
     * Total bytes written; it is the value stored in the record header and compared with
     * contentLength by isComplete.
     */
    public long wroteLength = 0L;
    /**
     * Starts equal to wroteLength after a restore; isSingleSegment treats zero here as a
     * single-segment download.
     */
    public long segmentWroteLength = 0L;
    public int segmentType = 1;
    /**
     * Save throttles: a non-forced save runs only after more than 2000 ms or more than 524288
     * bytes since the last save.
     */
    private int saveIntervalMs = 2000;
    private int saveBytesInterval = 524288;
    private long lastSaveTime = 0L;
    private long lastSaveWroteLength = 0L;

    private int getSegmentType() {
        return segmentType;
    }

    /**
     * Keeps the loaded record file's status in step with the in-memory type.
     */
    public final void setSegmentType(int segmentType) {
        this.segmentType = segmentType;
        if (recordFile != null) {
            recordFile.setStatus(segmentType);
        }
    }

    private long getContentLength() {
        return contentLength;
    }

    private boolean isComplete() {
        // A zero or unknown contentLength never counts as complete, even if nothing is left to
        // write.
        return contentLength > 0L && wroteLength == contentLength;
    }

    private void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    private long getWroteLength() {
        return wroteLength;
    }

    private void addWroteLength(long bytes) {
        wroteLength += bytes;
    }

    private long getSegmentWroteLength() {
        return segmentWroteLength;
    }

    private void addSegmentWroteLength(int bytes) {
        segmentWroteLength += bytes;
    }

    private List<Segment> getSegments() {
        return segments;
    }

    private void createStrategy(int strategyType) {
        strategy = Downloader.engine.getSegmentFactory().createSegment(strategyType);
    }

    private int getStrategyType() {
        if (strategy == null) {
            return 0;
        }
        return strategy.getType();
    }

    public static String getRecordFileName(String fileName) {
        return fileName + ".cfg";
    }

    public static String getRecordPath(String dir, String fileName) {
        return new File(dir, getRecordFileName(fileName)).getPath();
    }

    /**
     * Returns the first RESTORED segment in list order and marks it PENDING, so each restored
     * segment is handed out once; null once none are left.
     */
    private Segment pollRestoredSegment() {
        if (segments.size() == 0) {
            return null;
        }
        for (Segment segment : segments) {
            if (segment.state == Segment.SegmentState.RESTORED) {
                log("nextRestoredSegment", String.valueOf(segment));
                segment.state = Segment.SegmentState.PENDING;
                return segment;
            }
        }
        return null;
    }

    public final void init(SegmentRecordFile.SegmentRecordSource source, String dir, String fileName) {
        dataName = fileName;
        log("init", "dataDir:" + dir + " dataName:" + fileName + " recordPath:" + source.getFilePath());
        // Clears the previous task's segments and counters before any record is loaded, so a
        // failed load leaves an empty state.
        reset();
        recordFile = new SegmentRecordFile(source, getRecordPath(dir, fileName));
        boolean enableLoadRecord = false;
        // This local shadows the field: it checks the path reported by the source, while the field
        // above was built from dir and fileName.
        File recordFile = new File(source.getFilePath());
        File tempFile = new File(dir, fileName);

        if (isRecordReady(recordFile, tempFile)) {
            enableLoadRecord = loadSegments();
            log("init", "loadSegments success:" + enableLoadRecord);
        }
        // Without a usable record the partial data cannot be matched to ranges, so a non-empty
        // record and data file are both removed.
        if (!enableLoadRecord) {
            if (recordFile.exists() && recordFile.length() > 0L) {
                recordFile.delete();
            }
            if (tempFile.exists() && tempFile.length() > 0L) {
                tempFile.delete();
            }
        }
    }

    public final void reset() {
        segments.clear();
        transientSegments.clear();
        wroteLength = 0L;
        segmentWroteLength = 0L;
        segmentType = 1;
    }

    /**
     * A record is only worth loading if it is non-empty and the data file it describes also exists
     * as a regular file.
     */
    private static boolean isRecordReady(File recordFile, File tempFile) {
        return recordFile.exists() && recordFile.isFile() && recordFile.length() > 0L
            && tempFile.exists() && tempFile.isFile();
    }

    private boolean loadSegments() {
        // On a failed load nothing has been copied into this object, so init falls back to a fresh
        // download.
        if (!recordFile.load()) {
            log("loadSegments", "loadRecordFile failed");
            return false;
        }
        SegmentRecordHeader header = recordFile.header;
        segmentType = header.segmentType;
        contentLength = header.contentLength;
        wroteLength = header.wroteLength;
        // Everything already written is counted as segment data, so a restored download is not
        // treated as single-segment by isSingleSegment.
        segmentWroteLength = wroteLength;
        strategy = Downloader.engine.getSegmentFactory().createSegment(header.strategyType);
        segments.addAll(recordFile.segments);
        log("loadSegments", "Restored segment type:" + segmentType + " contentLen:" + contentLength
            + " wroteLen:" + wroteLength + " strategyType:" + header.strategyType + " createdStrategyType:" + strategy.getType());

        for (Segment segment : segments) {
            log("loadSegments", "loaded:" + segment);
            // Finished segments keep their state; only unfinished ones become RESTORED and get
            // re-issued by nextSegment.
            if (!segment.isComplete()) {
                segment.state = Segment.SegmentState.RESTORED;
            }
        }
        return true;
    }

    private boolean isAllSegmentSuccess() {
        // An empty list is reported as not successful rather than vacuously successful.
        if (segments.size() == 0) {
            return false;
        }
        for (Segment segment : segments) {
            if (segment.state != Segment.SegmentState.SUCCESS) {
                log("isAllSegmentSuccess", "scheduled segment failed:" + segment);
                return false;
            }
        }
        return true;
    }

    public final boolean saveRecord(boolean force) {
        if (recordFile == null) {
            return false;
        }
        long currentWroteLength = wroteLength;
        // For example, with the last save at 1,000,000 bytes, a write reaching 1,600,000 bytes
        // (600,000 more, above 524288) saves at once even within 2000 ms.
        if (force || lastSaveTime == 0L || lastSaveWroteLength == 0L
            || System.currentTimeMillis() - lastSaveTime > saveIntervalMs
            || currentWroteLength - lastSaveWroteLength > saveBytesInterval) {

            // Create header if not exists
            if (recordFile.header == null) {
                // The header is built once, from the current type, length and strategy; later
                // saves only refresh the segment count and wroteLength.
                int strategyType = strategy == null ? 0 : strategy.getType();
                recordFile.header = new SegmentRecordHeader();
                recordFile.header.segmentType = segmentType;
                recordFile.header.contentLength = contentLength;
                recordFile.header.strategyType = strategyType;
            }

            try {
                SegmentRecordFile rf = recordFile;
                // With no path or no segments nothing is written, yet the save time and length
                // below are still updated.
                if (rf.path != null && segments != null && segments.size() != 0) {
                    // Update header
                    rf.header.segmentCount = segments.size();
                    rf.header.wroteLength = currentWroteLength;

                    File fileObj = new File(rf.path);
                    boolean isNewFile = !fileObj.exists();

                    // Create file if not exists
                    if (isNewFile) {
                        fileObj.getParentFile().mkdirs();
                        fileObj.createNewFile();
                    }

                    // Open RandomAccessFile
                    if (rf.file == null) {
                        rf.file = new RandomAccessFile(fileObj, "rw");
                        if (isNewFile) {
                            // A new record file is pre-sized to 3072 bytes; later writes overwrite
                            // from the start and do not shrink it.
                            rf.file.setLength(3072L);
                        }
                    }

                    // Allocate buffer: 28-byte header plus 92 bytes per segment
                    int bufferSize = segments.size() * 92 + 28;
                    // First allocation is twice the needed size; for two segments that is 2 * 92 +
                    // 28 = 212 bytes, so 424 are allocated.
                    if (rf.buffer == null) {
                        rf.buffer = ByteBuffer.allocate(bufferSize * 2);
                    }

                    // Grows only when the segment list outgrows the buffer, again doubling the
                    // required size.
                    if (rf.buffer.capacity() < bufferSize) {
                        int newCapacity = bufferSize * 2;
                        DownloadLog.error("realloc ByteBuffer to :" + newCapacity);
                        rf.buffer = ByteBuffer.allocate(newCapacity);
                    }

                    // Write header
                    SegmentRecordHeader h = rf.header;
                    ByteBuffer buffer = rf.buffer;
                    // Header layout: int strategy type, int segment count, long content length,
                    // long wrote length, int segment type, which is 4 + 4 + 8 + 8 + 4 = 28 bytes.
                    buffer.putInt(h.strategyType);
                    buffer.putInt(h.segmentCount);
                    buffer.putLong(h.contentLength);
                    buffer.putLong(h.wroteLength);
                    buffer.putInt(h.segmentType);

                    // Write segments
                    for (Segment segment : segments) {
                        segment.writeTo(rf.buffer);
                    }

                    // Write to file
                    ((Buffer) rf.buffer).flip();
                    rf.file.write(rf.buffer.array(), 0, rf.buffer.limit());
                    ((Buffer) rf.buffer).clear();
                    // Rewinds the file so the next save overwrites the record from offset 0
                    // instead of appending.
                    rf.file.seek(0L);
                }
                // Only updated after a successful write attempt, so a failed save is retried on
                // the next call.
                lastSaveWroteLength = currentWroteLength;
                lastSaveTime = System.currentTimeMillis();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void closeRecordFile() {
        if (recordFile != null) {
            recordFile.close();
        }
    }

    /**
     * Segment types 2 and 3 never get new segments here; otherwise a missing strategy is replaced
     * by the factory's default one.
     */
    public final Segment nextSegment(int currentActiveSegments, int maxSegments, int speed) {
        if (segmentType == 2 || segmentType == 3) {
            log("nextSegment", "call ignored by segment type:" + segmentType);
            return null;
        }
        if (strategy == null) {
            strategy = Downloader.engine.getSegmentFactory().createSegmentManager();
            log("nextSegment", "use default strategy: " + strategy.getType());
        }
        log("nextSegment", "strategy:" + strategy);

        // Restored segments take priority, so a resumed download finishes its saved ranges before
        // the strategy splits off new ones.
        Segment segment = pollRestoredSegment();
        if (segment == null) {
            log("nextSegment", "currentSegmentCount:" + currentActiveSegments + " max:" + maxSegments
                + " contentLength:" + contentLength + " speed:" + speed);
            segment = strategy.nextSegment(segments, transientSegments, currentActiveSegments,
                maxSegments, contentLength, speed);
            if (segment != null) {
                DownloadLog.info("nextSegment added to transient: " + segment);
                // New segments stay transient until commitSegment or recycleFailedSegment decides
                // whether they join the persisted list.
                transientSegments.add(segment);
            } else {
                DownloadLog.info("nextSegment null");
            }
        }
        return segment;
    }

    /**
     * Removes the segment from the transient list whatever the strategy decides, and adds it to
     * segments only if handled and not already present.
     */
    private boolean recycleFailedSegment(Segment segment) {
        boolean handled = strategy.handleSegmentFail(segment);
        transientSegments.remove(segment);

        if (handled && !segments.contains(segment)) {
            DownloadLog.info("Task add failed segment to list:" + segment);
            segments.add(segment);
        }
        return handled;
    }

    /**
     * The strategy sees the transient and parent lists to decide if the segment may start; a
     * rejected one is dropped from the transient list and never persisted.
     */
    private boolean commitSegment(Segment segment, List<Segment> parentSegments) {
        if (segment == null) {
            return false;
        }

        boolean handled = strategy.handleSegmentStart(segment, transientSegments, parentSegments);
        transientSegments.remove(segment);

        if (handled && !segments.contains(segment)) {
            DownloadLog.info("Task add segment to list:" + segment);
            segments.add(segment);
        } else if (!handled) {
            DownloadLog.error("onWorkerReceiveData parent segment recv data more than this, ignore this segment:" + segment);
        }
        return handled;
    }

    /**
     * Single-segment when the type is 0 or 1, or when no segment data has been written yet.
     */
    private boolean isSingleSegment() {
        return segmentType == 1 ||
            segmentType == 0 ||
            segmentWroteLength == 0L;
    }

    public final void log(String method, String message) {
        // Every line is tagged with the method and the data file name, so logs of parallel
        // downloads can be told apart.
        String prefix = "[Segmentation][" + method + "][" + dataName + "]";
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
        }
        DownloadLog.info(sb.toString());
    }
}

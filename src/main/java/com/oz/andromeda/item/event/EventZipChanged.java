package com.oz.andromeda.item.event;

import com.oz.andromeda.file.FileGroup;
import com.oz.andromeda.file.UniversalFile;

import java.util.List;

/**
 * Posted (sticky) when the file scan has listed these files.
 */
public class EventZipChanged {
    /**
     * Named data here; the other category events call it value or files.
     */
    public List<FileGroup<UniversalFile>> data;

    public EventZipChanged(List<FileGroup<UniversalFile>> data) {
        this.data = data;
    }
}

package com.oz.andromeda.item.event;

import com.oz.andromeda.file.FileGroup;
import com.oz.andromeda.file.UniversalFile;

import java.util.List;

/**
 * Posted (sticky) when the file scan has listed these files.
 */
public class EventDocChanged {
    /**
     * Named files here; the other category events call it value or data.
     */
    public List<FileGroup<UniversalFile>> files;

    public EventDocChanged(List<FileGroup<UniversalFile>> files) {
        this.files = files;
    }
}

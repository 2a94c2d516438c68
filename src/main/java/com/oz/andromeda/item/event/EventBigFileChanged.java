package com.oz.andromeda.item.event;

import com.oz.andromeda.file.FileGroup;
import com.oz.andromeda.file.UniversalFile;

import java.util.List;

/**
 * Posted (sticky) when the file scan has listed these files.
 */
public class EventBigFileChanged {
    /**
     * The list is kept as given, not copied, so the poster and readers share it.
     */
    public List<FileGroup<UniversalFile>> value;

    public EventBigFileChanged(List<FileGroup<UniversalFile>> value) {
        this.value = value;
    }
}

/*
 * Carries a list of grouped files as an event payload; the given list is stored, not copied.
 */
package com.oz.andromeda.item.event;

import com.oz.andromeda.file.FileGroup;
import com.oz.andromeda.file.UniversalFile;

import java.util.List;

public class FileListEvent {
    public List<FileGroup<UniversalFile>> files;

    public FileListEvent(List<FileGroup<UniversalFile>> files) {
        this.files = files;
    }
}

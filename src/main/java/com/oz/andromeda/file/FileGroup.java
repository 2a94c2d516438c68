package com.oz.andromeda.file;

/**
 * The files of one folder.
 */
public class FileGroup<T extends UniversalFile> {
    private final String dirName;
    private final T[] files;

    public FileGroup(String dirName, T[] files) {
        this.dirName = dirName;
        // The array is kept as given, not copied, so changes to it show through getFiles.
        this.files = files;
    }

    public String getDirName() {
        return dirName;
    }

    public T[] getFiles() {
        return files;
    }
}

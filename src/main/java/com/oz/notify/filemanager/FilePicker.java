package com.oz.notify.filemanager;

import java.io.Serializable;

/**
 * What a file picker lists (3 audio, 4 documents, 5 archives, 6 APKs, 7 big files) and the request
 * code it answers with.
 */
public class FilePicker implements Serializable {
    /**
     * Serializable, so a picker can be put into an Intent or Bundle as an extra.
     */
    public final int type;
    public final int requestCode;

    public FilePicker(int type, int requestCode) {
        this.type = type;
        this.requestCode = requestCode;
    }
}

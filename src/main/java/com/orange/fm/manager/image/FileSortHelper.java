package com.orange.fm.manager.image;

public class FileSortHelper {

    public enum SortMethod {
        /**
         * The constant names are lower case, so name() and valueOf() use these exact spellings.
         */
        name, size, date, type
    }
}

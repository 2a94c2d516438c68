/*
 * Holds two shared string keys, tab and download, as constants.
 */
package com.elravo.adn.huichuan.constant;

public final class TabKeys {

    public static final String TAB = "tab";
    public static final String DOWNLOAD = "download";
}

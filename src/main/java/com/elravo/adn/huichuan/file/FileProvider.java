package com.elravo.adn.huichuan.file;

/**
 * 安装包的 FileProvider（authority 为 包名 + ".adn.hc.fileProvider"，路径见 xml/noah_sdk_hc_paths）。
 */
public class FileProvider extends androidx.core.content.FileProvider {
}

/*
 * Holds the name of the relative download folder as a shared constant.
 */
package com.android.base.helper.download;

public class DownloadPaths {
    /**
     * Relative download folder; the upgrade apk is saved here too.
     */
    public static final String DOWNLOAD_DIR = "download";
}

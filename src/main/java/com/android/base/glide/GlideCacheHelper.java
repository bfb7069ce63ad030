/*
 * A shared helper for clearing Glide's in-memory cache and for deleting folder trees.
 */
package com.android.base.glide;

import com.android.base.application.BaseApp;
import com.bumptech.glide.Glide;

import java.io.File;

public class GlideCacheHelper {
    private static final GlideCacheHelper INSTANCE = new GlideCacheHelper();

    public static GlideCacheHelper getInstance() {
        return INSTANCE;
    }

    public void clearMemoryCache() {
        Glide.get(BaseApp.instance()).clearMemory();
    }

    /**
     * Deletes the folder's contents, and the folder itself when deleteThisPath.
     */
    public void deleteFolder(String path, boolean deleteThisPath) {
        delete(new File(path), deleteThisPath);
    }

    /**
     * Recursion deletes children first, each with deleteThis true, since File.delete only removes
     * an empty directory; listFiles is null for a plain file or a missing path, and a failed
     * delete is ignored, which leaves its parent folder standing.
     */
    private void delete(File file, boolean deleteThis) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (deleteThis) {
            file.delete();
        }
    }
}

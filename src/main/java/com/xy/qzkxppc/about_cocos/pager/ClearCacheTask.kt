/*
 * A background task whose execute step builds the path of the download directory under external
 * storage and passes it to the Glide cache helper's folder deletion.
 */
package com.xy.qzkxppc.about_cocos.pager

import android.os.Environment
import com.android.base.glide.GlideCacheHelper
import com.android.base.helper.BackgroundTask
import com.android.base.helper.download.DownloadPaths
import java.io.File

/**
 * 清理外部存储中的下载目录
 */
class ClearCacheTask internal constructor() : BackgroundTask() {
    override fun execute() {
        GlideCacheHelper.getInstance().deleteFolder(Environment.getExternalStorageDirectory().toString() + File.separator + DownloadPaths.DOWNLOAD_DIR, false)
    }
}

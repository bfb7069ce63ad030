package com.xy.qzkxppc.common.helper

import com.android.base.application.BaseApp
import com.android.base.glide.GlideCacheHelper

object CacheCleaner {
    fun clearFileCache() {
        GlideCacheHelper.getInstance().deleteFolder(BaseApp.instance().cacheDir.path, false)
    }

    fun clearDataCache() {
        BaseApp.instance().externalCacheDir?.let { GlideCacheHelper.getInstance().deleteFolder(it.path, false) }
    }
}

/*
 * Opens a QQ group join link for a group key, or copies the configured group number when no key is
 * given.
 */
package com.xy.qzkxppc.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.base.helper.ClipboardHelper
import com.android.base.helper.ToastHelper
import com.android.base.utils.Strings
import com.xy.qzkxppc.remote.model.VmConf

object QqGroupHelper {

    /**
     * 加入qq群
     */
    @JvmStatic
    fun joinQqGroup(context: Context, key: String): Boolean {
        // With no key, the configured number from VmConf goes to the clipboard and false is
        // returned, since nothing was opened.
        if (Strings.isEmpty(key)) {
            ClipboardHelper.copy(VmConf.CONF.qq)
            ToastHelper.show("已复制QQ群号")
            return false
        }
        val intent = Intent()
        intent.data =
            Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$key")
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}

package com.xy.qzkxppc.application

import android.widget.ImageView
import android.widget.TextView
import com.android.base.helper.Pref
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.xy.qzkxppc.remote.model.AccountInfo
import com.xy.qzkxppc.remote.model.UserInfo

/**
 * The logged-in user, stored in Pref as JSON.
 */
class User {
    private var userId: String? = null
    private var accessKey: String? = null
    private var token: String? = null
    private var nickname: String? = null
    private var avatar: String? = null
    private var accountInfo: AccountInfo? = null

    fun userId(): String = userId ?: ""

    fun accessKey(): String = accessKey ?: ""

    fun token(): String = token ?: ""

    fun setAccessKey(accessKey: String): User {
        this.accessKey = accessKey
        return this
    }

    fun updateUserInfo(info: UserInfo?): User {
        if (info != null) {
            userId = info.userId
            nickname = info.nickname
            avatar = info.avatar
            info.accessKey?.let { accessKey = it }
            info.token?.let { token = it }
        }
        return this
    }

    fun updateAccountInfo(info: AccountInfo?): User {
        if (info != null) accountInfo = info
        return this
    }

    fun bindAvatar(view: ImageView): User {
        Glide.with(view.context).load(avatar).into(view)
        return this
    }

    fun bindNickname(view: TextView): User {
        view.text = nickname
        return this
    }

    fun bindUserId(view: TextView): User {
        view.text = "ID:${userId()}"
        return this
    }

    fun save() {
        Pref.edit().putString(KEY, Gson().toJson(this)).apply()
    }

    companion object {
        private const val KEY = "user"

        fun load(): User = Gson().fromJson(Pref.getString(KEY, null), User::class.java) ?: User()

        fun clear() {
            Pref.edit().remove(KEY).apply()
        }
    }
}

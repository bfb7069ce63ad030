package com.xy.qzkxppc.net.service

import com.android.base.application.BaseApp
import com.android.base.helper.Pref
import com.android.base.net.exception.ApiException
import com.google.gson.JsonObject
import com.xy.qzkxppc.R
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.remote.model.VmAccessKey
import com.xy.qzkxppc.remote.model.VmAccount
import com.xy.qzkxppc.remote.model.VmBindMaster
import com.xy.qzkxppc.remote.model.VmConf
import com.xy.qzkxppc.remote.model.VmMasterInfo
import com.xy.qzkxppc.remote.model.VmMj
import com.xy.qzkxppc.remote.model.VmVersion
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's API: answers come as {code, message, result}.
 */
object ApiService {

    class Result<T> {
        var code = 0
        var message: String? = null
        var result: T? = null
    }

    private interface Api {
        @POST("user/register") fun register(@Body body: Map<String, String>): Observable<Result<VmAccessKey>>
        @POST("user/login/wechat") fun loginWechat(@Body body: Map<String, String>): Observable<Result<VmAccount>>
        @GET("user/account") fun getAccount(): Observable<Result<VmAccount>>
        @POST("user/cancel") fun cancelAccount(@Body body: Map<String, String>): Observable<Result<Any>>
        @GET("user/master") fun getMasterInfo(@Query("code") code: String): Observable<Result<VmMasterInfo>>
        @POST("user/bindMaster") fun bindMaster(@Body body: Map<String, String>): Observable<Result<VmBindMaster>>
        @GET("app/version") fun getVersion(): Observable<Result<VmVersion>>
        @GET("app/config") fun getConfig(): Observable<Result<VmConf>>
        @GET("app/mj") fun getMj(): Observable<Result<VmMj>>
        @GET("app/flags") fun getFlags(): Observable<Result<JsonObject>>
        @POST("log") fun sendLog(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<Result<Any>>
        @POST("event") fun event(@Body body: Map<String, String>): Observable<Result<Any>>
    }

    /**
     * The API host: the system property api.host when set, else the string resource api_host.
     */
    fun host(): String = System.getProperty("api.host") ?: BaseApp.instance().getString(R.string.api_host)

    private var baseUrl: String? = null
    private var api: Api? = null

    private fun api(): Api {
        val host = host()
        if (api == null || baseUrl != host) {
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                    .header("accessKey", App.user().accessKey())
                    .header("channel", App.configRemb().channel())
                    .header("deviceId", Pref.getString("oaid"))
                    .build())
            }.build()
            api = Retrofit.Builder().baseUrl(host).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Api::class.java)
            baseUrl = host
        }
        return api!!
    }

    private fun <T : Any> Observable<Result<T>>.unwrap(): Observable<T> =
        flatMap { r ->
            when {
                r.code != 0 -> Observable.error<T>(ApiException(r.code, r.message, null))
                r.result == null -> Observable.empty()
                else -> Observable.just(r.result!!)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun register() = api().register(emptyMap()).unwrap()

    fun loginWechat(code: String) = api().loginWechat(mapOf("code" to code)).unwrap()

    fun getAccount() = api().getAccount().unwrap()

    fun cancelAccount() = api().cancelAccount(emptyMap()).unwrap()

    fun getMasterInfo(code: String) = api().getMasterInfo(code).unwrap()

    fun bindMaster(code: String) = api().bindMaster(mapOf("code" to code)).unwrap()

    fun getVersion() = api().getVersion().unwrap()

    fun getConfig() = api().getConfig().unwrap()

    fun getMj() = api().getMj().unwrap()

    fun getFlags() = api().getFlags().unwrap()

    fun sendLog(key: String?, type: Int, adid: String?, event: Int) =
        api().sendLog(mapOf("key" to key, "type" to type, "adid" to adid, "event" to event)).unwrap()

    fun event(key: String, value: String) = api().event(mapOf("key" to key, "value" to value)).unwrap()
}

/*
 * Runs Retrofit calls through RxJava and hands each outcome to a caller's callback object. A
 * caller gets the service from mSendService, calls an endpoint, and passes the returned Observable
 * to a setSubscribe overload. The companion builds that service lazily and rebuilds it when
 * SendServiceImpl.HOST changes. Every overload ends in subscribe, which works on the io scheduler
 * and delivers on the main thread. It can show a loading dialog or close a refresh layout, then
 * picks onSuccess, onFail or onError.
 */
package com.peltavio.newui.httpclient

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peltavio.newui.api.SendServiceImpl
import com.peltavio.newui.view.DialogUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Retrofit + RxJava 网络请求
 */
class HttpClient {

    companion object {
        /**
         * instance and getInstance() return the same object, reachable from Java as a static field
         * or as a method.
         */
        @JvmField
        val instance = HttpClient()

        fun getInstance() = instance

        /**
         * host records the address that service was built for, so the getter can tell when the
         * address has changed.
         */
        private var service: SendServiceImpl? = null
        private var host: String? = null

        //服务器地址改变时重新创建
        val mSendService: SendServiceImpl?
            @Synchronized get() {
                // Rebuilds on first use or when HOST differs from the cached address. The getter
                // is synchronized, so concurrent callers share one rebuild and never see host and
                // service out of step.
                if (service == null || host != SendServiceImpl.HOST) {
                    host = SendServiceImpl.HOST
                    val client = OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .addInterceptor(ReceivedCookiesInterceptor())
                            .build()
                    service = Retrofit.Builder()
                            .baseUrl(host + "/")
                            .client(client)
                            .addConverterFactory(MyGsonConverterFactory(Gson()))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build()
                            .create(SendServiceImpl::class.java)
                }
                return service
            }
    }

    fun <T> setSubscribe(observable: Observable<*>?, requsetData: RequsetData<T>) =
            subscribe(observable, requsetData, null, false, null)

    fun <T> setSubscribe(observable: Observable<*>?, requsetData: RequsetData<T>, isShow: Boolean) =
            subscribe(observable, requsetData, null, isShow, null)

    fun <T> setSubscribe(observable: Observable<*>?, requsetData: RequsetData<T>, context: Context?, isShow: Boolean) =
            subscribe(observable, requsetData, context, isShow, null)

    //请求结束时结束刷新和加载更多
    fun <T> setSubscribe(observable: Observable<*>?, requsetData: RequsetData<T>, refreshLayout: SmartRefreshLayout) =
            subscribe(observable, requsetData, null, false, refreshLayout)

    /**
     * 订阅请求：result为1（或201：账号待激活，由调用方判断）时onSuccess，否则onFail；网络等异常onError。isShow时在activity上显示加载框
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> subscribe(observable: Observable<*>?, requsetData: RequsetData<T>, context: Context?, isShow: Boolean,
                              refreshLayout: SmartRefreshLayout?) {
        // The dialog is shown only when isShow is true and context is an Activity; any other
        // context, including null, skips it.
        val dialog = if (isShow && context is Activity) DialogUtils.instance.initView(context).show() else null
        // observable must be non-null, or the !! throws. doFinally runs after completion, error or
        // disposal, and closes the dialog and the refresh and load-more states.
        observable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    dialog?.dismiss()
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
                .subscribe({ t ->
                    if ((t as Response<*>).errorCode == 1 || t.errorCode == 201) requsetData.onSuccess(t as T) else requsetData.onFail(t as T)
                }, { e ->
                    requsetData.onError(e)
                })
    }

    /**
     * Callbacks for one request, called on the main thread. onSuccess and onFail receive the
     * emitted response cast to T, and onError receives the failure.
     */
    abstract class RequsetData<T> {
        abstract fun onSuccess(t: T)
        abstract fun onFail(t: T)
        abstract fun onError(throwable: Throwable)
    }

    /**
     * Supplies Retrofit's converters. Responses go through MyGsonResponseBodyConverter for the
     * declared return type, and request bodies go through MyGsonRequestBodyConverter with Gson's
     * adapter for the parameter type.
     */
    private class MyGsonConverterFactory(val gson: Gson) : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
                MyGsonResponseBodyConverter<Any>(gson, type)

        override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> =
                MyGsonRequestBodyConverter(gson, gson.getAdapter(TypeToken.get(type)))
    }
}

/*
 * Gives the shared thread switch for Response-typed requests: work subscribes on the io pool and
 * results arrive on the Android main thread.
 */
package com.renlabex.cms.net;

import com.renlabex.cms.ad.upload.model.Response;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * 请求在io线程，结果回到主线程
     */
    public static <T> ObservableTransformer<Response<T>, Response<T>> observableIO2Main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Turns the server's Response envelope into two callbacks. onNext branches on the status string:
 * data goes to onSuccess on 200, and other codes go to onFailure, except 101, which resets the
 * stored session instead. Transport and parse errors arrive through onError and also reach
 * onFailure. onSubscribe keeps the Disposable so that onComplete can release it.
 */
package com.renlabex.cms.net.callback;

import android.text.TextUtils;

import com.renlabex.cms.AppContext;
import com.renlabex.cms.ad.upload.model.Response;
import com.renlabex.cms.net.RxExceptionUtil;
import com.renlabex.cms.net.SettingPreference;
import com.renlabex.cms.utils.RxBus;
import com.renlabex.cms.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<Response<T>> {


    /**
     * Set in onSubscribe and released in onComplete; it stays null until subscription.
     */
    private Disposable disposable;

    @Override
    public void onNext(Response<T> response) {
        // Statuses are compared as strings; a null status matches no branch and falls through to
        // the final else.
        if (TextUtils.equals(response.getStatus(), "200")) {
            if (response.getResult() != null) {
                onSuccess(response.getResult().getData());
            } else {
                // A 200 with no result still counts as success, so onSuccess must accept null.
                onSuccess(null);
            }
        } else if (TextUtils.equals(response.getStatus(), "101")) {
            // The reset runs only when a token is stored, so once it is cleared, further 101
            // replies (for example from parallel requests) do nothing. Neither onSuccess nor
            // onFailure runs for 101.
            if (!TextUtils.isEmpty(SettingPreference.getUserToken())) {
                SettingPreference.saveToken("");
                SettingPreference.saveUserInfo(null);
                RxBus.get().post("refresh_login_stats","1");
                Utils.showToast(AppContext.get(),"登录失效,请重新登录");

            }

        } else if (TextUtils.equals(response.getStatus(), "160")) {
            RxBus.get().post("update_de_file", true);
            // This passes a null Throwable, so onFailure implementations must not assume e is set.
            onFailure(null, "160", "请重试");
        }else if (TextUtils.equals(response.getStatus(), "105")){
            // 105 gets the same onFailure call as the default branch, plus a toast of the server
            // message.
            onFailure(new Exception(response.getMsg()), response.getStatus(), response.getMsg());
            Utils.showToast(AppContext.get(),response.getMsg());

        }else {
            onFailure(new Exception(response.getMsg()), response.getStatus(), response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // Transport and parsing errors are reported under the fixed code 103, with the message
        // built by RxExceptionUtil.
        onFailure(e, "103", RxExceptionUtil.exceptionHandler(e));
    }

    @Override
    public void onComplete() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    /**
     * 成功回调
     *
     * @param data 数据
     */
    public abstract void onSuccess(T data);

    /**
     * 失败回调
     *
     * @param e          错误信息
     * @param code       后台返回状态码
     * @param defMessage 错误描述
     */
    public abstract void onFailure(Throwable e, String code, String defMessage);

}

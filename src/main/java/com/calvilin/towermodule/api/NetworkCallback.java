/*
 * Callbacks a screen implements to react when a request fails, one method per failure kind, plus
 * finishRefresh for ending loading state; BaseActivity answers each with a toast.
 */
package com.calvilin.towermodule.api;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface NetworkCallback {
    void onServerError(Call<ResponseBody> call, Throwable throwable);

    void onResponseTimeOut(Call<ResponseBody> call, Throwable throwable);

    void onRequestTimeOut(Call<ResponseBody> call, Throwable throwable);

    void onHostError(Call<ResponseBody> call, Throwable throwable);

    void onUnknownError(Call<ResponseBody> call, Throwable throwable);

    void onBusinessError(Call<ResponseBody> call, Throwable throwable);

    void finishRefresh();
}

/*
 * Turns each failure report from ResponseCallback into a toast and closes the progress indicator
 * when a call ends. A fragment's ApiCallback therefore needs no error handling of its own.
 * initData runs the three empty hooks in a fixed order. The remaining methods forward to
 * BaseFragment under the names subclasses call.
 */
package com.calvilin.towermodule.base;

import android.view.View;

import com.calvilin.towermodule.api.NetworkCallback;
import com.calvilin.towermodule.api.ResponseCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Base of the module's fragments: BaseFragment with the names its subclasses use, one of three
 * hooks run once after the layout is inflated, and failure toasts for its ApiCallback.
 */
public abstract class BaseFragment2 extends BaseFragment implements NetworkCallback {

    /**
     * Subclasses override only the hooks they need, and all three always run in this order.
     */
    @Override
    protected void initData() {
        initView();
        initViews();
        initContent();
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initContent() {
    }

    public View getContentView() {
        return getRootView();
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        dismissProgress();
    }

    public void hideProgress() {
        dismissProgress();
    }

    @Override
    public void showToast(String message) {
        // getContext() is null once the fragment is detached, so a reply that arrives later shows
        // no toast.
        if (getContext() != null) {
            super.showToast(message);
        }
    }

    @Override
    public void onServerError(Call<ResponseBody> call, Throwable throwable) {
        showToast("服务器发生错误!");
    }

    @Override
    public void onResponseTimeOut(Call<ResponseBody> call, Throwable throwable) {
        showToast("网络错误，请检查网络设置!");
    }

    @Override
    public void onRequestTimeOut(Call<ResponseBody> call, Throwable throwable) {
        showToast("网络错误，请检查网络设置!");
    }

    @Override
    public void onHostError(Call<ResponseBody> call, Throwable throwable) {
        showToast("网络错误，请检查网络设置!");
    }

    @Override
    public void onUnknownError(Call<ResponseBody> call, Throwable throwable) {
        // A null message gives text ending in "null".
        showToast("网络错误!错误信息:" + throwable.getMessage());
    }

    @Override
    public void onBusinessError(Call<ResponseBody> call, Throwable throwable) {
        // The throwable's message is shown as is. For ResponseCallback's business errors that is
        // the ApiException built from msg or code.
        showToast(throwable.getMessage());
    }

    @Override
    public void finishRefresh() {
        // ResponseCallback calls this on success and on every failure, so a progress shown with
        // showLoading is always closed.
        dismissProgress();
    }

    /**
     * Callback bound to this fragment: failures toast and every outcome ends the progress.
     */
    public abstract class ApiCallback<T> extends ResponseCallback<T> {
        /**
         * As an inner class, each instance holds this fragment and passes it on as its
         * NetworkCallback. That keeps the fragment reachable until the call finishes, and
         * instances must be created from inside the fragment.
         */
        protected ApiCallback() {
            super(BaseFragment2.this);
        }
    }
}

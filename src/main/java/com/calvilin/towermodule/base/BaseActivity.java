/*
 * Base screen that sets the subclass layout, wires an optional back button and title, swaps
 * fragments in a container, and shows a reusable loading dialog. It implements NetworkCallback by
 * toasting a message per failure kind and dismissing the dialog in finishRefresh. ActivityCallback
 * lets subclasses create response callbacks bound to this activity.
 */
package com.calvilin.towermodule.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.api.NetworkCallback;
import com.calvilin.towermodule.api.ResponseCallback;
import com.calvilin.towermodule.util.ToastUtil2;
import com.calvilin.towermodule.widget.LoadingDialog;

import okhttp3.ResponseBody;

import retrofit2.Call;

public abstract class BaseActivity extends AppCompatActivity implements NetworkCallback {
    private Fragment mCurrentFragment;
    private View mRootView;
    private LoadingDialog themeProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Returning -1 skips setContentView, so the fl_back lookup below finds nothing unless a
        // layout was already set.
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
        }

        View backView = (View) findViewById(R.id.fl_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // initData runs last, after the layout and back handler exist, so subclasses can look up
        // views there; a layout set inside initData gets no back handler.
        initData();
    }

    public abstract int getLayoutId();

    protected abstract void initData();

    public void setTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    /**
     * Only one fragment is visible at a time, and the previous one is hidden rather than removed,
     * so its state survives. Showing the current fragment again hides and shows it in one
     * transaction, leaving it visible. commit is asynchronous and throws if called after the
     * activity state is saved.
     */
    public void showFragment(int id, Fragment target) {
        if (null == target) {
            return;
        }
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }

        mCurrentFragment = target;

        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(id, target);

        }
        transaction.commit();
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
        // A throwable with no message appends the text null.
        showToast("网络错误!错误信息:" + throwable.getMessage());
    }

    @Override
    public void onBusinessError(Call<ResponseBody> call, Throwable throwable) {
        showToast(throwable.getMessage());
    }

    /**
     * One dialog is created on first use and reused for every later call.
     */
    public void showProgress() {
        if (themeProgressDialog == null) {
            themeProgressDialog = new LoadingDialog(this);
        }

        themeProgressDialog.show();
    }

    public void dismissProgress() {
        if (themeProgressDialog != null) {
            themeProgressDialog.dismiss();
        }
    }

    @Override
    public void finishRefresh() {
        dismissProgress();
    }

    public void showToast(String message) {
        ToastUtil2.getInstance(this,message).show();
    }

    /**
     * Being an inner class, each callback holds its activity, which is also handed to
     * ResponseCallback's constructor; onFail does nothing unless a subclass overrides it.
     */
    public abstract class ActivityCallback<T> extends ResponseCallback<T> {
        protected ActivityCallback() {
            super(BaseActivity.this);
        }

        @Override
        public void onFail(Call<ResponseBody> call, Throwable throwable) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

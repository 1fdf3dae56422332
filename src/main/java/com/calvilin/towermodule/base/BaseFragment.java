/*
 * Base fragment that inflates the subclass layout and wires an optional back button that finishes
 * the host activity, then calls initData. It also offers title, toast and lazily created
 * loading-dialog helpers.
 */
package com.calvilin.towermodule.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.util.ToastUtil2;
import com.calvilin.towermodule.widget.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    private View rootView;
    private LoadingDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);

        setBackListener();

        // initData runs after rootView is set, so it may use getRootView and setTitle.
        initData();

        return rootView;
    }

    protected abstract void initData();

    protected abstract int getLayoutId();

    public void setBackListener() {
        View view = rootView.findViewById(R.id.fl_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

    }

    /**
     * rootView is set only in onCreateView, so this must not be called before it.
     */
    public void setTitle(String title) {
        TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    /**
     * Returns null until onCreateView has run.
     */
    public View getRootView() {
        return rootView;
    }

    public void showToast(String message) {
        ToastUtil2.getInstance(getContext(),message).show();
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext());
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

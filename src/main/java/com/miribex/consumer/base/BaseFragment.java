/*
 * Base fragment that mirrors BaseActivity without the service binding. onCreateView inflates the
 * layout, binds views with ButterKnife against its root, creates and attaches the presenter, and
 * runs initView before returning the root. The presenter is detached in onDestroy rather than
 * onDestroyView. The helpers use the host activity for intents, the loading dialog and toasts, so
 * they need the fragment to be attached.
 */
package com.miribex.consumer.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.easy.common.commonwidget.AnimationLoadingDialog;

import butterknife.ButterKnife;

/**
 * Fragment基类: 布局, 绑定View, Presenter, 然后initView()
 */
public abstract class BaseFragment<V, P extends BasePresenter<V>> extends Fragment {

    protected P mPresenter;

    protected abstract P createPresenter();

    protected abstract int getLayoutResource();

    protected abstract void initView();

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, rootView);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // Unchecked cast: the subclass must implement V.
            mPresenter.attachView((V) this);
        }
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        // getActivity() is null while the fragment is detached, so this must be called while it is
        // attached.
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startProgressDialog() {
        startProgressDialog("加载中...");
    }

    public void startProgressDialog(String msg) {
        // The host activity becomes the dialog's owner, so a BaseActivity host closes this loader
        // in its own onDestroy.
        AnimationLoadingDialog.showDialogForLoading(getActivity(), msg);
    }

    public void stopProgressDialog() {
        AnimationLoadingDialog.cancelDialogForLoading();
    }

    public void showShortToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }
}

/*
 * Base activity for screens. onCreate sets the layout, binds views with ButterKnife, creates and
 * attaches the presenter, registers with AppManager, runs initView and finally binds
 * NetworkService. initData runs only from onServiceConnected, so subclasses can rely on mService
 * there but not in initView. onDestroy undoes those steps: it unbinds, closes only its own loading
 * dialog, detaches the presenter and leaves the stack.
 */
package com.miribex.consumer.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.easy.common.baseapp.AppManager;
import com.easy.common.commonwidget.AnimationLoadingDialog;
import com.easy.common.commonwidget.DnToolbar;
import com.miribex.consumer.R;
import com.miribex.consumer.service.NetworkService;

import butterknife.ButterKnife;

/**
 * Activity基类: 布局, 绑定View, Presenter, 栈管理; 绑定NetworkService后调用initData()
 */
public abstract class BaseActivity<V, P extends BasePresenter<V>> extends AppCompatActivity {

    /**
     * Null until the binding connects, and null again after a disconnect.
     */
    public NetworkService mService;
    /**
     * Tied to the looper of the thread that constructs the activity, so posted work runs on that
     * thread.
     */
    public Handler mHandler = new Handler();
    protected Context mContext = this;
    protected P mPresenter;
    /**
     * True only when bindService accepted the request, so onDestroy unbinds only a binding that
     * was made.
     */
    private boolean mBound;

    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((NetworkService.LocalBinder) binder).getService();
            // Runs on every connect, so a reconnect calls initData again.
            initData();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    protected abstract P createPresenter();

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // The presenter is created after view binding, so it can reach bound views;
        // createPresenter may return null.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // Unchecked cast: the subclass must implement V, or later calls through the view fail
            // with a ClassCastException.
            mPresenter.attachView((V) this);
        }
        AppManager.getAppManager().addActivity(this);
        initView();
        // Binds last, so initData can use the views set up in initView.
        mBound = bindService(new Intent(this, NetworkService.class), conn, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBound) {
            unbindService(conn);
            mBound = false;
        }
        // The owner-checked cancel leaves alone a loader opened in the meantime by a newer screen.
        AnimationLoadingDialog.cancelDialogForLoading(this);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 推送消息(InputThread在socket线程调用), 默认不处理
     */
    public void onReceiveRemoteMsg(Object msg) {
    }

    /**
     * 标题栏: 标题, 返回图标, 点击返回关闭页面
     */
    public void initTitle(String title, int res) {
        // Requires the layout to contain a DnToolbar with id toolbar; its back icon closes this
        // activity.
        DnToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setMainTitle(title);
        toolbar.setToolbarLeftBackImageRes(R.mipmap.back);
        toolbar.setOnLeftTitleClickListener(v -> finish());
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startProgressDialog() {
        startProgressDialog("加载中...");
    }

    public void startProgressDialog(String msg) {
        AnimationLoadingDialog.showDialogForLoading(this, msg);
    }

    public void stopProgressDialog() {
        // Closes whichever loader is tracked, even one opened by another screen.
        AnimationLoadingDialog.cancelDialogForLoading();
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}

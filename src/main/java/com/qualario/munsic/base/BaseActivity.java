/*
 * Abstract base activity that runs a fixed startup sequence for subclasses. It injects the
 * background library, keeps context references, fetches the App singleton and its SpfHelper, sets
 * the layout, applies the status bar tint, and then calls initView followed by initData. It also
 * gathers Rx disposables, which are disposed in onDestroy, and reuses one lazily created progress
 * dialog.
 */
package com.qualario.munsic.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.qualario.munsic.R;
import com.qualario.munsic.helper.SpfHelper;
import com.qualario.munsic.ui.dialog.CustomSpinDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.noober.background.BackgroundLibrary;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity {
    public AppCompatActivity activity;
    public Context context;
    public Bundle bundleSave;
    protected App _app;
    protected SpfHelper _spHelper;
    private CompositeDisposable mCompositeDisposable;
    private CustomSpinDialog mDialog;
    private int colorPrimDark = R.color.white;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so it is in place when the layout is
        // inflated.
        BackgroundLibrary.inject(this);
        super.onCreate(savedInstanceState);
        this.context = this;
        this.activity = this;
        this.bundleSave = savedInstanceState;
        _app = App.getInstance();
        _spHelper = _app.getSpfHelper();
        // A subclass returning 0 skips setContentView here.
        if (getContentViewId() != 0) {
            setContentView(getContentViewId());
        }
        // Returning 0 from an override keeps the default of white.
        if (setTranslateColor() != 0) {
            colorPrimDark = setTranslateColor();
        }
        // The tint is applied after the content view is set, and initView runs before initData, so
        // data setup can rely on views already being found.
        setTranslate(isDrawStatusBar());
        initView();
        initData();
    }


    protected boolean isDrawStatusBar() {
        return true;
    }

    /**
     * 初始化布局ID
     *
     * @return 布局ID
     */
    protected abstract int getContentViewId();

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected int setTranslateColor(){
        return colorPrimDark;
    };
    /**
     * 设置沉浸式状态栏
     *
     * @param isDrawStatusBar 是否为状态栏着色
     */
    public void setTranslate(boolean isDrawStatusBar) {
        // Only KitKat and later get the translucent status bar and tint; older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
            if (isDrawStatusBar) {
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                // 激活状态栏
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.white);
                // This second call replaces the white set just before, so the final tint is
                // colorPrimDark.
                tintManager.setStatusBarTintResource(colorPrimDark);
                tintManager.setNavigationBarAlpha(0.2f);
            }
        }

    }

    protected void setTranslucentStatus(boolean isOn) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and keeps the other window flags.
        if (isOn) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * The composite is created on first use and disposed in onDestroy.
     */
    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * One dialog per activity is reused. A call while it is showing does nothing, and it is not
     * shown once the activity is finishing.
     */
    public void showProgress() {
        if (null == mDialog) {
            mDialog = new CustomSpinDialog(this, R.style.transparentFrameWindowStyle);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);

        }
        if (mDialog.isShowing()) {
            return;
        }
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    public void dismissProgress() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Closes any visible progress dialog and disposes all subscriptions added through
     * addDisposable.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }
}

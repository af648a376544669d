/*
 * Builds a loading dialog whose content view is stretched to the full screen size in pixels and
 * which the back key or outside touches cannot cancel. Callers show and dismiss it themselves and
 * change its text through setMessage.
 */
package com.qualario.munsic.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.munsic.R;

import pl.droidsonroids.gif.GifImageView;

public class CustomSpinDialog extends Dialog {

    private ImageView loadImg;
    private GifImageView  gif;
    private TextView mTvMsg;
    private Context mContext;

    RotateAnimation rotate;

    public CustomSpinDialog(Context mContext, int theme) {
        super(mContext, theme);
        this.mContext = mContext;

        initView();
    }

    private void initView() {
        // Inflating with a null parent leaves the size to the LayoutParams given to setContentView
        // below.
        View rootView = View.inflate(mContext, R.layout.dialog_coustomspin, null);
        //设置弹窗布局
        int screenWidth = getScreenWidth(mContext);
        int screenHeight = getScreenHeight(mContext);
        // Width and height come from the current display metrics, so the content spans the whole
        // screen in pixels.
        setContentView(rootView,new LinearLayout.LayoutParams(screenWidth,screenHeight));
        mTvMsg = rootView.findViewById(R.id.m_tv_msg);
        loadImg = rootView.findViewById(R.id.loadimg);
        gif =  rootView.findViewById(R.id.img_refresh_header);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowing();
            }
        });
        // With both cancel paths off, the dialog closes only when code calls dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void dismiss() {
        super.dismiss();

    }

    public void setMessage(String msg) {
        // Skips the call when the message view was not found in the layout.
        if (mTvMsg != null)
            mTvMsg.setText(msg);
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文对象
     * @return 屏幕宽度
     */
    public int getScreenWidth(Context context) {
        // Uses pixels, not dp, taken from the context's resources at the time of the call.
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * 获取屏幕高度
     *
     * @param context 上下文对象
     * @return 屏幕高度
     */
    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

}

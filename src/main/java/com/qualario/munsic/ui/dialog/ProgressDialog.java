/*
 * Shows a centred dialog 300 dp wide that holds a title and a NumberProgressBar, and it appears as
 * soon as it is constructed. It cannot be cancelled by the user, so the caller updates the bar
 * through getProgressBar and must dismiss the dialog when the work is done.
 */
package com.qualario.munsic.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.qualario.munsic.R;
import com.qualario.munsic.utils.CommonTools;

public class ProgressDialog extends Dialog {
    private Activity context;
    TextView title;
    View divider;
    LinearLayout bottomButtons;
    NumberProgressBar progressBar;

    public ProgressDialog(Activity context) {
        super(context);
        this.context = context;
        initView();
    }


    public ProgressDialog(Activity context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    /**
     * Window setup matches AllDialog: centred gravity, the same animation style and a 300 dp
     * width, and show() is called at the end.
     */
    private void initView() {
        setContentView(R.layout.progress_dialog);
        title = this.findViewById(R.id.tv_title);
        progressBar = this.findViewById(R.id.progress);
        divider = findViewById(R.id.view_fgx);
        bottomButtons = this.findViewById(R.id.ll_bootom_btn_father);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.choicepay_animation); // 添加动画
        lp.width = CommonTools.dip2px(context, 300);
        this.getWindow().setAttributes(lp);
        // Neither the back key nor a touch outside closes it, so dismissing it is left to the
        // caller.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        show();
    }
    /**
     * Returns the bar bound from the layout so the caller can set its progress directly.
     */
    public NumberProgressBar getProgressBar(){
        return progressBar;
    }

}

/*
 * Builds a confirm dialog from one layout holding a title, a content text, a confirm view and a
 * cancel view, centres its window at 300 dp wide, and shows it as the last step of construction.
 * Each setter returns the dialog so calls can be chained, and they take effect on a dialog that is
 * already visible. A single listener gets 1 from the confirm view and 0 from the cancel view, and
 * the dialog dismisses itself only after that listener has run.
 */
package com.qualario.munsic.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.munsic.R;
import com.qualario.munsic.utils.CommonTools;

public class AllDialog extends Dialog {

    /**
     * Kept as an Activity for the dp-to-pixel conversion and for resolving the colour and drawable
     * resource ids passed to the setters.
     */
    private Activity context;
    TextView title, tvContent, tvSure, tvCancel;
    View divider;
    LinearLayout bottomButtons;

    public AllDialog(Activity context) {
        super(context);
        this.context = context;
        initView();
    }

    protected AllDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancel) {
        super(context, cancelable, cancel);
        this.context = context;
        initView();
    }

    public AllDialog(Activity context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    /**
     * Runs once from every constructor, so each instance is bound, sized and showing before the
     * caller gets it back.
     */
    private void initView() {
        setContentView(R.layout.all_dialog);
        title = this.findViewById(R.id.tv_title);
        tvContent = this.findViewById(R.id.tv_content);
        tvSure = this.findViewById(R.id.tv_sure);
        tvCancel = this.findViewById(R.id.tv_cancel);
        divider = findViewById(R.id.view_fgx);
        bottomButtons = this.findViewById(R.id.ll_bootom_btn_father);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.choicepay_animation); // 添加动画
        // Only the width is set, to 300 dp converted to pixels, and the height stays as the window
        // attributes already had it.
        lp.width = CommonTools.dip2px(context, 300);
        // Writes the edited attributes back so that the window applies the new width.
        this.getWindow().setAttributes(lp);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the dialog stays open, because
                // dismiss() is inside the null check.
                if (null != listener) {
                    listener.click(1);
                    dismiss();
                }
            }

        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.click(0);
                    dismiss();
                }
            }

        });
        // Showing here means that any later setter changes text on screen rather than before
        // display.
        show();
    }

    public AllDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public AllDialog setContent(String text) {
        tvContent.setText(text);
        return this;
    }

    public AllDialog setOK(String text) {
        tvSure.setText(text);
        return this;
    }

    /**
     * The argument is a colour resource id that is looked up through resources, so a raw ARGB
     * value would be treated as an id.
     */
    public AllDialog setOKColor(int color) {
        tvSure.setTextColor(context.getResources().getColor(color));
        return this;
    }

    public AllDialog setCancel(String text) {
        tvCancel.setText(text);
        return this;
    }

    public AllDialog setCancelColor(int color) {
        tvCancel.setTextColor(context.getResources().getColor(color));
        return this;
    }

    /**
     * Takes a drawable resource id.
     */
    public AllDialog setOkBackground(int drawable) {
        tvSure.setBackground(context.getResources().getDrawable(drawable));
        return this;
    }

    public AllDialog setCancelBackground(int drawable) {
        tvCancel.setBackground(context.getResources().getDrawable(drawable));
        return this;
    }

    public AllDialog setTvDescribeVisibility(boolean describeVisibility) {
        if (describeVisibility) {
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Each flag means show: true sets VISIBLE and false sets GONE. When both are false the divider
     * and the button row are also set to GONE, and nothing here makes them visible again.
     */
    public AllDialog hideButton(boolean sure, boolean cancel) {
        if (sure) {
            tvSure.setVisibility(View.VISIBLE);
        } else {
            tvSure.setVisibility(View.GONE);
        }
        if (cancel) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        if (!sure && !cancel) {
            divider.setVisibility(View.GONE);
            bottomButtons.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Returns void, so it has to be the last call in a setter chain.
     */
    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    private ClickListener listener;

    public interface ClickListener {
        void click(int flag);
    }

}

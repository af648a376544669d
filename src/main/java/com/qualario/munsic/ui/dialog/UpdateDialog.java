/*
 * Lists update notes split on "@@" in a RecyclerView, with cancel and submit buttons that report 0
 * or 1 to a listener and then dismiss. The constructor styles the window, sets the content view,
 * splits the notes, then binds the views from the decor view; it leaves the dialog non-cancellable
 * and does not show it. popwindowHelp inflates a second copy of the same layout and shows it in a
 * full-screen PopupWindow over the activity, rebinding the view fields and click handlers to that
 * copy.
 */
package com.qualario.munsic.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualario.munsic.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class UpdateDialog extends Dialog {
    RecyclerView rec;
    TextView tvCancel, tvSubmit;
    private OnUpdateListener onUpdateListener;

    List<String> upContents;
    private Context context;
    int isForce;

    public UpdateDialog(@Nullable Context context, String version, String upContent, int isForce, OnUpdateListener onUpdateListener) {
        super(context);
        this.context = context;
        this.isForce = isForce;
        this.onUpdateListener = onUpdateListener;

        Window window = getWindow();
        // Replaces the default window background with the rounded white shape.
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_bg_white_corner));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.choicepay_animation); // 添加动画


        getWindow().setAttributes(lp);

        setContentView(R.layout.dialog_update);
        // Stays an empty list when the notes text is null or empty. Otherwise it is split on "@@",
        // so "Fix crash@@Faster load" gives two rows, and the result of Arrays.asList is fixed in
        // size.
        upContents = new ArrayList<>();
        if (!TextUtils.isEmpty(upContent))
            upContents = Arrays.asList(upContent.split("@@"));

        // Called after setContentView and the split, so the views exist and upContents is ready
        // when the adapter is built.
        initView(getWindow().getDecorView());
        // Only the two buttons close this dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }


    private void initView(View root) {
        tvCancel = root.findViewById(R.id.tv_cancel);
        tvSubmit = root.findViewById(R.id.tv_submit);
        rec = root.findViewById(R.id.rec);
        // The adapter is attached only when there is at least one note, so an empty text leaves
        // the list without an adapter.
        if (upContents != null && upContents.size() > 0) {
            Adapter adapter = new Adapter(upContents);
            rec.setAdapter(adapter);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports 0 and submit reports 1. Unlike AllDialog, both dismiss even when
                // no listener is set.
                if (onUpdateListener != null)
                    onUpdateListener.onUpdate(0);
                dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUpdateListener != null)
                    onUpdateListener.onUpdate(1);
                dismiss();
            }
        });

    }

    /**
     * 构建弹出窗口
     */
    public void popwindowHelp() {

        // Inflates a fresh copy of the layout. initView then points rec, tvCancel and tvSubmit at
        // this copy, and its buttons report through the same listener and call this Dialog's
        // dismiss().
        View rootView = getLayoutInflater().inflate(R.layout.dialog_update, null);


        //创建PopupWindow对象
        initView(rootView);
        PopupWindow mPopWindow = new PopupWindow(rootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // With clipping off, the full-screen popup may extend past the screen's inset areas.
        mPopWindow.setClippingEnabled(false);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8d000000")));
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);

        // Casts context to Activity to anchor on its decor view, so this method needs a dialog
        // that was built with an Activity.
        mPopWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mPopWindow.update();

    }

    /**
     * Binds each note string into the text view R.id.txt of one update_item row.
     */
    class Adapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public Adapter(List<String> data) {
            super(R.layout.update_item, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.txt, item);
        }
    }

    public interface OnUpdateListener {

        void onUpdate(int update);
    }

}

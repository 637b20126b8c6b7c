/*
 * Shows a full-width popup with two choices, tv_new and tv_mostzan, that report the pick through
 * NewListener or MostZanListener and then close. Building the popup dims the activity window to
 * alpha 0.4 right away, and the dismiss listener restores alpha 1, so the dim lasts until the
 * popup is dismissed. The choose argument decides which option is drawn in the highlight colour.
 */
package com.evdanix.msj.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdanix.msj.R;

public class VideoSharePopup extends PopupWindow{
    private View popupView;
    NewListener newListener;
    public void setNewListener(NewListener newListener) {
        this.newListener = newListener;
    }

    MostZanListener mostZanListener;
    public void setMostZanListener(MostZanListener mostZanListener) {
        this.mostZanListener = mostZanListener;
    }

    public VideoSharePopup(final Activity activity, int choose)
    {
        //使用LayoutInflater 将xml 转换成view
        LayoutInflater mLayoutInflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // popupView 即为要弹出的view
        popupView = mLayoutInflater.inflate(R.layout.selecet_vedioshare, null);
        //获取屏幕的宽高
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // The popup takes the full display width, and its height wraps the layout content.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        //设置弹出框的 view
        // 填充view
        this.setContentView(popupView);
        this.setWidth(width);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because the popup is focusable and outside-touchable, a touch outside it dismisses it,
        // which also runs the alpha restore.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        //设置弹出框的背景
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        // alpha applies to the whole activity window, so 0.4 dims everything behind the popup.
        lp.alpha = 0.4f;
        activity.getWindow().setAttributes(lp);

        TextView newText = (TextView) popupView.findViewById(R.id.tv_new);

        TextView mostZanText = (TextView) popupView.findViewById(R.id.tv_mostzan);
        // choose 1 marks tv_new as selected; 0, 2 or any other value marks tv_mostzan.
        if (choose==1){
            newText.setTextColor(Color.parseColor("#2a85ff"));
            mostZanText.setTextColor(Color.parseColor("#999999"));
        }else {
            newText.setTextColor(Color.parseColor("#999999"));
            mostZanText.setTextColor(Color.parseColor("#2a85ff"));
        }
        // The matching listener must be set before a tap because it is called without a null
        // check; the popup then dismisses itself.
        newText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                newListener.onNewClick();
                VideoSharePopup.this.dismiss();
            }
        });
        mostZanText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                mostZanListener.onMostZanClick();
                VideoSharePopup.this.dismiss();
            }
        });



        //弹出框消失时 背景恢复为先前的颜色
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow()
                        .getAttributes();
                // Sets alpha back to fully opaque; this is the only place where the dim set in the
                // constructor is undone.
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);

            }
        });

    }

    public interface NewListener{
        public void onNewClick();
    }

    public interface MostZanListener{
        public void onMostZanClick();
    }
}

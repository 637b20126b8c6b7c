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

/**
 * Bottom sort chooser that dims the host activity while shown.
 */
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
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        //设置弹出框的 view
        // 填充view
        this.setContentView(popupView);
        // Full screen width, height fits the content.
        this.setWidth(width);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#40000000"));
        //设置弹出框的背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        // Dims the whole activity window; the dismiss listener restores it to 1.
        lp.alpha = 0.4f;
        activity.getWindow().setAttributes(lp);

        TextView t1 = (TextView) popupView.findViewById(R.id.tv_new);

        TextView t2 = (TextView) popupView.findViewById(R.id.tv_mostzan);
        // choose == 1 highlights the first option; any other value highlights the second.
        if (choose==1){
            t1.setTextColor(Color.parseColor("#2a85ff"));
            t2.setTextColor(Color.parseColor("#999999"));
        }else {
            t1.setTextColor(Color.parseColor("#999999"));
            t2.setTextColor(Color.parseColor("#2a85ff"));
        }
        // setNewListener and setMostZanListener must be called before the user taps, or the click
        // throws NullPointerException.
        t1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                newListener.onClick3();
                VideoSharePopup.this.dismiss();
            }
        });
        t2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                mostZanListener.onClick2();
                VideoSharePopup.this.dismiss();
            }
        });



        //弹出框消失时 背景恢复为先前的颜色
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);

            }
        });

    }

    public interface NewListener{
        public void onClick3();
    }

    public interface MostZanListener{
        public void onClick2();
    }
}

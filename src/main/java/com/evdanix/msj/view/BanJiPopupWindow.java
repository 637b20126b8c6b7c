/*
 * Shows a 140 dp wide drop-down list of class entries and reports the tapped entry to a registered
 * listener. The constructor inflates a layout whose root is used directly as the ListView and
 * binds it through a BanJiAdapter. It also dims the host activity window to alpha 0.4, and the
 * dismiss listener puts it back to 1. On a tap, the listener receives the entity first, then
 * updateSelection marks only that entry as selected and refreshes the adapter. Call
 * setSelectListener before any item can be tapped, because the click handler calls the stored
 * listener directly.
 */
package com.evdanix.msj.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdanix.msj.R;
import com.evdanix.msj.adapter.BanJiAdapter;
import com.evdanix.msj.entity.BanJiEntity;
import com.evdanix.msj.util.DensityUtil;

import java.util.ArrayList;

/**
 * 弹出选择班级选项框
 */
public class BanJiPopupWindow extends PopupWindow {


    private View contentView;
    BanJiSelectListener listener;
    BanJiAdapter banJiAdapter;
    private ArrayList<BanJiEntity> banJiList;

    public BanJiPopupWindow(final Activity context, final ArrayList<BanJiEntity> banjilist) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.selecet_banji, null);
        setContentView(contentView);

        // Converts 140 dp to pixels for the current screen density; the height follows the list
        // content.
        setWidth(DensityUtil.dip2px(context, 140.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable plus outside-touchable, together with the background drawable set below, lets
        // a tap outside the popup dismiss it, which in turn runs the listener that undoes the
        // dimming.
        setFocusable(true);
        setOutsideTouchable(true);

        update();

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);


        // The dimming happens when the popup is constructed, not when it is shown; only the
        // dismiss listener restores it.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.4f;
        context.getWindow().setAttributes(params);

        //加载选择班级列表
        banJiAdapter = new BanJiAdapter(context, banjilist);


        // This cast requires the root view of the inflated layout to be a ListView.
        ListView listView = (ListView) contentView;
        listView.setAdapter(banJiAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                listener.onBanJiSelected(banjilist.get(position));
                // Runs after the callback, so the listener sees the entity before its selected
                // flag is changed.
                updateSelection(position);
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });
        // Keeps the list passed in so updateSelection can change the flags on the same entities
        // that were handed to the adapter.
        this.banJiList=banjilist;
    }

    public void setSelectListener(BanJiSelectListener listener) {
        this.listener = listener;
    }

    private void updateSelection(int position) {

        // Gives single selection: with three entries and position 1, entries 0 and 2 become
        // unselected and entry 1 becomes selected.
        for (int i = 0; i < banJiList.size(); i++) {
            if (i == position) {
                banJiList.get(i).setSelected(true);
            } else
                banJiList.get(i).setSelected(false);
        }
        banJiAdapter.notifyDataSetChanged();

    }


    public interface BanJiSelectListener {

        void onBanJiSelected(BanJiEntity banJiEntity);
    }


}

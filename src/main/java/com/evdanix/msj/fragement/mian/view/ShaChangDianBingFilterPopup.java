/*
 * A right-side PopupWindow covering 82.5% of the screen width, whose radio group switches between
 * the national option (province id 0) and a grid of provinces. The popup's fields hold the current
 * selection and are shared by the radio listener, the grid item listener and the adapter built in
 * loadProvinces. Either kind of choice is first compared with the id already stored under this
 * class type's preference key. Only on a difference does it write the id and name and post a
 * ProvinceChoice. The popup then dismisses whether or not anything changed.
 */
package com.evdanix.msj.fragement.mian.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.adapter.BaseListAdapter;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDiFangGongWuYuanProvince;
import com.evdanix.msj.fragement.mian.data.ProvinceChoice;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Side panel for choosing the national option or a province. A changed choice is saved per class
 * type and announced by posting a ProvinceChoice.
 */
public class ShaChangDianBingFilterPopup extends PopupWindow {

    /**
     * A selectedProvinceId of zero or below opens with the national option checked; any positive
     * id opens with the province grid shown and that province checked.
     */
    public ShaChangDianBingFilterPopup (Context context,
                                        final List<ShaChangDianBingDiFangGongWuYuanProvince> provinces,
                                        int selectedProvinceId, int classTypeId){
        super(context);

        this.selectedProvinceId = selectedProvinceId;
        this.provinces = provinces;
        this.context = context;
        this.classTypeId = classTypeId;

        View view = LayoutInflater.from(context).inflate(R.layout.pop_shachangdianbing_shaixuan, null, false);
        setContentView(view);
        // The width is a fraction of the screen, e.g. a 1080 px wide screen gives 1080 / 100 *
        // 82.5 = 891 px.
        setWidth((int)(DensityUtil.getScreenWidth(context) / 100.0f * 82.5f));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Colour 0 has zero alpha, so this background is fully transparent and only the inflated
        // layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.pop_shachang_dianbing_shaixuan_anim_style);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.pop_shachang_check_subject_rg);
        provinceTextView = (TextView) view.findViewById(R.id.pop_shachang_check_province_tv);
        TextView achieveButton = (TextView) view.findViewById(R.id.pop_shachang_check_achieve_bt);
        provinceGridView = (GridView) view.findViewById(R.id.pop_shachang_check_province_gv);
        if (this.selectedProvinceId <= 0){
            radioGroup.check(R.id.pop_shachang_check_subject_guojia_rb);
            provinceTextView.setVisibility(View.GONE);
            provinceGridView.setVisibility(View.GONE);
        } else {
            radioGroup.check(R.id.pop_shachang_check_subject_difang_rb);
            provinceTextView.setVisibility(View.VISIBLE);
            provinceGridView.setVisibility(View.VISIBLE);
            // The grid is built at once here so the already chosen province shows as checked when
            // the popup opens.
            loadProvinces();
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.pop_shachang_check_subject_guojia_rb:
                        provinceTextView.setVisibility(View.GONE);
                        provinceGridView.setVisibility(View.GONE);

                        // National is stored as id 0, the same value getSavedProvinceId and the
                        // comparison below fall back to when nothing is saved.
                        ShaChangDianBingFilterPopup.this.selectedProvinceId = 0;
                        // With nothing stored the lookup returns 0, so choosing national on a
                        // fresh install writes nothing and posts no event.
                        if (PreferenceUtils.getInt(ShaChangDianBingFilterPopup.this.context,
                                PreferenceUtils.getProvinceIdKey(ShaChangDianBingFilterPopup.this.classTypeId),0) !=
                                ShaChangDianBingFilterPopup.this.selectedProvinceId){
                            PreferenceUtils.putInt(ShaChangDianBingFilterPopup.this.context, PreferenceUtils.getProvinceIdKey(ShaChangDianBingFilterPopup.this.classTypeId), ShaChangDianBingFilterPopup.this.selectedProvinceId);
                            PreferenceUtils.putString(ShaChangDianBingFilterPopup.this.context, PreferenceUtils.getProvinceNameKey(ShaChangDianBingFilterPopup.this.classTypeId), selectedProvinceName);
                            EventBus.getDefault().post(new ProvinceChoice(ShaChangDianBingFilterPopup.this.selectedProvinceId,selectedProvinceName));
                        }
                        // Choosing national closes the popup immediately, even when nothing
                        // changed.
                        dismiss();
                        break;
                    case R.id.pop_shachang_check_subject_difang_rb:
                        provinceTextView.setVisibility(View.VISIBLE);
                        provinceGridView.setVisibility(View.VISIBLE);
                        // The adapter is created only once per popup, so switching back and forth
                        // between the two buttons does not rebuild the grid or its listener.
                        if (provinceGridView.getAdapter() == null){
                            loadProvinces();
                        }
                        break;
                }
            }
        });
        // This button only closes the popup; any choice has already been stored and announced by
        // the time it is tapped.
        achieveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The adapter receives a copy of selectedProvinceId as it is at this moment, so it marks the
     * province chosen before the grid was built.
     */
    private void loadProvinces(){
        ProvinceAdapter provinceAdapter = new ProvinceAdapter(selectedProvinceId,provinces,context);
        provinceGridView.setAdapter(provinceAdapter);
        provinceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same provinces list the adapter was given, so the
                // tapped cell and the province read here match.
                ShaChangDianBingDiFangGongWuYuanProvince province = provinces.get(position);
                selectedProvinceId = province.getId();
                selectedProvinceName = province.getName();
                // Tapping the province that is already stored closes the popup without writing
                // anything or posting an event.
                if (PreferenceUtils.getInt(ShaChangDianBingFilterPopup.this.context,
                        PreferenceUtils.getProvinceIdKey(ShaChangDianBingFilterPopup.this.classTypeId),0) !=
                        selectedProvinceId){
                    PreferenceUtils.putInt(ShaChangDianBingFilterPopup.this.context, PreferenceUtils.getProvinceIdKey(ShaChangDianBingFilterPopup.this.classTypeId), selectedProvinceId);
                    PreferenceUtils.putString(ShaChangDianBingFilterPopup.this.context, PreferenceUtils.getProvinceNameKey(ShaChangDianBingFilterPopup.this.classTypeId), selectedProvinceName);
                    EventBus.getDefault().post(new ProvinceChoice(selectedProvinceId,selectedProvinceName));
                }
                dismiss();
            }
        });
    }

    /**
     * Popup state read and written by the listeners; 0 stands for the national option.
     */
    int selectedProvinceId = 0;
    int classTypeId = 0;
    Context context;
    TextView provinceTextView;
    GridView provinceGridView;
    /**
     * Stays null until a grid item is tapped.
     */
    String selectedProvinceName;

    List<ShaChangDianBingDiFangGongWuYuanProvince> provinces;

    /**
     * Grid adapter that renders each province as a CheckBox whose checked state only shows which
     * province is selected.
     */
    public class ProvinceAdapter extends BaseListAdapter<ShaChangDianBingDiFangGongWuYuanProvince>{

        /**
         * Selection copied at construction, compared by id with each province in getView.
         */
        int selectedProvinceId;

        Context context;

        public ProvinceAdapter(int selectedProvinceId, List<ShaChangDianBingDiFangGongWuYuanProvince> list,Context context) {
            super(list);
            this.context = context;
            this.selectedProvinceId = selectedProvinceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // New cells are built in code; recycled cells reuse the holder stored in their tag.
            if (convertView == null){
                CheckBox checkBox = new CheckBox(context);
                view = checkBox;
                // Each cell is 87 by 30 dp, converted to pixels for the current screen density.
                checkBox.setLayoutParams(new AbsListView.LayoutParams(
                        DensityUtil.dip2px(context, 87), DensityUtil.dip2px(context,30)));
                // sp2px already returns pixels, so the unit is given as PX to keep the size from
                // being scaled a second time.
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(context, 33));
                checkBox.setBackgroundResource(R.drawable.sel_corner_white_color1);
                checkBox.setTextColor(context.getResources().getColorStateList(R.color.sel_white_color1));
                checkBox.setGravity(Gravity.CENTER);
                // A transparent button drawable hides the check box glyph, so the checked state
                // shows only through the background and text colour selectors.
                checkBox.setButtonDrawable(android.R.color.transparent);
                // Non-clickable, non-focusable cells let taps reach the GridView's
                // OnItemClickListener; a clickable child would take the touch itself.
                checkBox.setClickable(false);
                checkBox.setFocusable(false);

                holder = new ViewHolder();
                holder.checkBox = checkBox;
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            ShaChangDianBingDiFangGongWuYuanProvince province = getItem(position);
            holder.checkBox.setText(province.getName());
            // Both branches set the state because a recycled cell may still be checked from the
            // province it showed before.
            if (selectedProvinceId == province.getId()){
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return view;
        }

        /**
         * Caches the cell's CheckBox in its tag so recycled cells skip the cast and lookup.
         */
        class ViewHolder{
            CheckBox checkBox;
        }
    }
}

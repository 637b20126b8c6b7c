/*
 * Drives a pull-to-refresh grid of past exam items and, for some class types, a province picker
 * that switches between national and local lists. loadProvinces decides from stored preferences
 * whether the province row is shown, wires its throttled click to a province fetch, then calls
 * loadList. loadList asks the repository for the current page, replaces the grid on page 1 or
 * appends on later pages, and rolls the page back when a later page is empty or fails. The adapter
 * is created on the first page-1 result and reused afterwards.
 */
package com.evdanix.msj.fragement.mian.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdanix.msj.ClickAction;
import com.evdanix.msj.R;
import com.evdanix.msj.activity.shaChangDianBing.view.ShaChangDianBingDetailActivity_;
import com.evdanix.msj.adapter.BaseListAdapter;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingDiFangGongWuYuanProvince;
import com.evdanix.msj.entity.ShaChangDianBing.ShaChangDianBingListItem;
import com.evdanix.msj.fragement.mian.repository.ShaChangDianBingRepository;
import com.evdanix.msj.fragement.mian.repository.ShaChangDianBingRepositoryImpl;
import com.evdanix.msj.fragement.mian.view.ShaChangDianBingView;
import com.evdanix.msj.http.RequestCallback;
import com.evdanix.msj.http.ResultCallback;
import com.evdanix.msj.util.AppConfig;
import com.evdanix.msj.util.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShaChangDianBingPresenter {

    ShaChangDianBingView view;
    ShaChangDianBingRepository repository;

    public ShaChangDianBingPresenter(ShaChangDianBingView view) {
        this.view = view;
        this.repository = new ShaChangDianBingRepositoryImpl();
    }

    public void loadProvinces() {
        // The id is stored as a string and parsed; a missing entry gives -1, and a stored
        // non-integer makes parseInt throw NumberFormatException.
        int currentClassSkuId = Integer.parseInt(PreferenceUtils.getString(view.getViewContext(), "currentClassSkuId", "-1"));
        if (!AppConfig.isSpecialCode(currentClassSkuId)) {
            // For class types that are not special, the province row is hidden and its click
            // listener cleared, so only the list loads.
            view.getGongWuYuanLayout().setVisibility(View.GONE);
            view.getGongWuYuanLayout().setOnClickListener(null);
        } else {

            // Province id and name are stored under keys built from the class type id; an id of 0
            // or below means no province, so the name is not read and stays empty.
            final int provinceId = PreferenceUtils.getInt(view.getViewContext(), PreferenceUtils.getProvinceIdKey(view.getClassTypeId()), 0);
            String provinceName = provinceId <= 0 ? "" : PreferenceUtils.getString(view.getViewContext(), PreferenceUtils.getProvinceNameKey(view.getClassTypeId()), "");
            showCurrentTitle(provinceId, provinceName);
            view.getGongWuYuanLayout().setVisibility(View.VISIBLE);
            // 点击节流 2 秒
            com.jakewharton.rxbinding.view.RxView.clicks(view.getGongWuYuanLayout()).throttleFirst(2, TimeUnit.SECONDS).subscribe(new ClickAction() {
                @Override
                public void onClick() {
                    repository.fetchProvinces(view.getFragment(), new RequestCallback<List<ShaChangDianBingDiFangGongWuYuanProvince>>() {
                        @Override
                        public void onFinish() {
                            // The repository calls onFinish when a network fetch starts and only
                            // when it has no cached provinces, so the spinner shows only for
                            // uncached loads.
                            view.showLoading();
                        }

                        @Override
                        public void onSuccess(List<ShaChangDianBingDiFangGongWuYuanProvince> result) {
                            view.hideLoading();
                            // provinceId is the value captured when loadProvinces ran, so the
                            // popup marks that selection even if the stored id changed since.
                            view.showProvincePopup(result, provinceId);
                        }

                        @Override
                        public void onFailure(Throwable e, List<ShaChangDianBingDiFangGongWuYuanProvince> result) {
                            view.hideLoading();
                            view.showToast("地方公务员省份请求失败，请检查网络");
                        }
                    });
                }
            });
        }
        loadList();
    }

    ShaChangDianBingAdapter adapter;

    public void loadList() {
        view.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (adapter != null) {
                    ShaChangDianBingListItem item = adapter.getItem(position);
                    // The click parameter named view shadows the field, so the presenter's view is
                    // reached through ShaChangDianBingPresenter.this; the detail screen gets the
                    // item's count, id and title.
                    ShaChangDianBingDetailActivity_.intent(ShaChangDianBingPresenter.this.view.getFragment())
                            .tiCount(item.getTiCount())
                            .tiId(item.getId())
                            .title(item.getTitle()).start();

                }
            }
        });
        // The request uses the saved province id, the class type id and whatever page the view
        // reports at this moment.
        repository.fetchList(view.getFragment(), view.getSavedProvinceId(), view.getClassTypeId(), view.getPage(), new ResultCallback<List<ShaChangDianBingListItem>>() {
            @Override
            public void onSuccess(List<ShaChangDianBingListItem> result) {
                view.stopRefresh();
                if (view.getPage() == 1) {
                    // An empty first page shows the no-data error and allows only pull-from-start,
                    // which turns off loading more from the end.
                    if (result == null || result.size() == 0) {
                        view.showError(view.getViewContext().getString(R.string.requesterror_noresinof));
                        view.getGridView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        view.hideError();
                        view.getGridView().setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // Page 1 replaces everything: a new adapter the first time, otherwise the old
                    // items are cleared before the new ones are appended.
                    if (adapter == null) {
                        adapter = new ShaChangDianBingAdapter(result, view.getViewContext());
                        view.getGridView().setAdapter(adapter);
                    } else {
                        adapter.clearItems();
                        adapter.appendItems(result);
                    }
                } else {
                    if (result == null || result.size() == 0) {
                        view.showToast("没有更多数据了");
                        // An empty later page rolls the page back by one, for example from 3 to 2,
                        // so the stored page again matches the last page that had items.
                        view.setPage(view.getPage() - 1);
                    } else {
                        adapter.appendItems(result);
                    }
                    view.getGridView().setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onFailure(Throwable e, List<ShaChangDianBingListItem> itemList) {
                view.showToast("加载失败，请检查网络后重试");
                view.stopRefresh();
                if (view.getPage() == 1) {
                    // On a first-page failure the repository's stored items are used when present;
                    // if an adapter already exists, its current items stay and the stored list is
                    // not shown.
                    if (itemList != null && itemList.size() > 0) {
                        if (adapter == null) {
                            adapter = new ShaChangDianBingAdapter(itemList, view.getViewContext());
                            view.getGridView().setAdapter(adapter);
                            view.getGridView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            view.getGridView().setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        view.showError(view.getViewContext().getString(R.string.requesterror_nonet));
                    }
                } else {
                    // A failed later page rolls the page back by one, as on an empty result.
                    view.setPage(view.getPage() - 1);
                }
            }
        });

    }


    /**
     * Builds the filter label: provinceId 0 gives 当前显示：国家公务员-真题, and provinceId 5 with name N
     * gives 当前显示：地方公务员-N-真题.
     */
    public void showCurrentTitle(int provinceId, String provinceName) {

        StringBuilder title = new StringBuilder("当前显示：");
        if (provinceId <= 0) {
            title.append("国家公务员");
        } else {
            title.append("地方公务员-").append(provinceName);
        }
        title.append("-真题");
        view.getFilterTextView().setText(title);
    }

    public class ShaChangDianBingAdapter extends BaseListAdapter<ShaChangDianBingListItem> {
        Context context;

        public ShaChangDianBingAdapter(List<ShaChangDianBingListItem> items, Context context) {
            super(items);
            this.context = context;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Only a fresh row is inflated and looked up; a recycled convertView already carries
            // its holder in the tag, which skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sha_chang_dian_bing,
                        viewGroup, false
                );
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.item_sha_chang_dian_bing_name_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShaChangDianBingListItem item = getItem(position);
            holder.title.setText(item.getTitle());
            return convertView;
        }

        class ViewHolder {
            TextView title;
        }
    }
}

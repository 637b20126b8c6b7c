/*
 * Shows an answer made of images as a three-column grid, where tapping a picture opens a viewer at
 * that index. loadAnswer sets the grid layout manager and then runs the base request, whose
 * success path calls showAnswer to attach the adapter. showAnswer prefixes each resource's imgUrl
 * with the server image base, passes it through ImageUrlUtil.encodeImageUrl and turns it into a
 * Uri for ImageAdapter. The click handler rebuilds the same encoded strings for the viewer.
 * ImageAdapter inflates one item per Uri, loads the picture and forwards clicks and long clicks
 * with the holder's current position.
 */
package com.evdanix.msj.fragement.preview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdanix.msj.R;
import com.evdanix.msj.activity.MsjShowPicsActivity_;
import com.evdanix.msj.entity.MsjAnswer;
import com.evdanix.msj.http.ServerUrls;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.DraweeHelper;
import com.example.welcome_banner.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 图片类型预览
 */
@EFragment(R.layout.fragment_msj_preview_image)
public class MsjPreviewImageFragment extends MsjPreviewBaseFragment {

    @ViewById(R.id.msj_rv_preview_show_pics)
    RecyclerView recyclerView;

    private ArrayList<Uri> pictureUris;
    private ImageAdapter adapter;

    /**
     * Kept so the click listener can rebuild the URL strings in the same order as pictureUris.
     */
    private List<MsjAnswer.MsbUserResourcesBean> resources;

    @Override
    public void loadAnswer() {
        // Three spans per row, so seven pictures take three rows laid out as 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(appContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        // The layout manager is set first because the base request's success path ends in
        // showAnswer, which attaches the adapter.
        super.loadAnswer();
    }

    @Override
    public void showAnswer() {
        // 展示图片答案
        pictureUris = new ArrayList<>();
        resources = answer.getMsbUserResources();
        // An empty resource list simply produces an empty grid.
        for (MsjAnswer.MsbUserResourcesBean resource : resources) {
            String path = ImageUrlUtil.encodeImageUrl(answerActivity, ServerUrls.getImageUrl() + resource.getImgUrl());
            pictureUris.add(DraweeHelper.toUri(path));
        }
        adapter = new ImageAdapter(appContext, pictureUris);
        // 设置答案图片，点击图片时要进入显示页面
        recyclerView.setAdapter(adapter);
        // bindItem attaches click handlers only when a listener is set, so this wires taps for the
        // rows it binds.
        adapter.setListener(new ImageAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The viewer gets plain strings rather than Uris because the intent extra is a
                // String list; the list is rebuilt on each tap.
                ArrayList<String> imgUrls = new ArrayList<>();
                for (MsjAnswer.MsbUserResourcesBean resource : resources) {
                    String url = ImageUrlUtil.encodeImageUrl(answerActivity, ServerUrls.getImageUrl() + resource.getImgUrl());
                    imgUrls.add(url);
                }
                // index selects the picture the viewer opens on, and isLocal is passed as false
                // alongside the remote URLs.
                startActivity(new Intent(appContext, MsjShowPicsActivity_.class)
                        .putStringArrayListExtra("pics", imgUrls).putExtra("index", position).putExtra("isLocal", false)
                );
            }

            /**
             * 图片长按事件
             */
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Adapter with a single view type over a Uri list held by reference, so it shows whatever the
     * list contains at bind time.
     */
    public static class ImageAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<Uri> uris;
        private final LayoutInflater inflater;
        private ItemClickListener listener;

        public ImageAdapter(Context context, List<Uri> uris) {
            this.context = context;
            this.uris = uris;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            bindItem(holder, position);
        }

        public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_msj_preview_recycler, parent, false);
            return new ImageViewHolder(view);
        }

        /**
         * Handlers are set on every bind, replacing any left on a recycled itemView.
         */
        public void bindItem(final ImageViewHolder holder, final int position) {

            if (holder != null) {
                if (listener != null) {
                    setClickListener(holder);
                    setLongClickListener(holder);
                }
                if (position != uris.size()) {
                    // DensityUtil.dip2px converts 7dp to pixels for the device before it is passed
                    // to the image loader.
                    DraweeHelper.loadImage(context, holder.picture, uris.get(position),
                            DensityUtil.dip2px(context, 7.0F));
                }
            }
        }

        @Override
        public int getItemCount() {
            return uris.size();
        }

        /**
         * Holds the SimpleDraweeView looked up once per inflated item.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView picture;

            public ImageViewHolder(View itemView) {
                super(itemView);
                picture = (SimpleDraweeView) itemView.findViewById(R.id.msj_sdv_item_pic);
            }
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        public interface ItemClickListener {
            void onItemClick(View view, int position);

            void onItemLongClick(View view, int position);
        }


        private void setClickListener(final RecyclerView.ViewHolder holder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time rather than captured at bind time, so it
                    // follows the holder if items shift.
                    int position = holder.getPosition();
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }

        private void setLongClickListener(final RecyclerView.ViewHolder holder) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getPosition();
                    listener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            });
        }
    }
}

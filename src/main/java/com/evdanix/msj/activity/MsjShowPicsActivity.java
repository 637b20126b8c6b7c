/*
 * Full-screen image viewer that pages through a list of image paths passed by intent. The paths
 * are either local files that can be deleted or remote URLs whose cached copy can be saved to
 * storage. readIntentExtras fills the list, start index, mode and title id. Once views are bound,
 * refreshTitle shows the 1-based position and the mode icon, and loadContent attaches a pager
 * adapter that shares the same list, so removals show up after notifyDataSetChanged. Leaving
 * through back returns the possibly shortened list to the caller with result code 1001.
 */
package com.evdanix.msj.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.evdanix.msj.R;
import com.evdanix.msj.util.DraweeHelper;
import com.evdanix.msj.util.StorageUtils;
import com.evdanix.msj.view.PhotoVraiewDraweeview.PhotoDraweeView;
import com.evdanix.msj.view.PhotoVraiewDraweeview.PhotoDraweeViewListener;
import com.evdanix.msj.view.PhotoviewPage;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.annotation.Nullable;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.activity_msj_show_pics)
public class MsjShowPicsActivity extends BaseActivity {

    @ViewById(R.id.img_action_back)
    RelativeLayout backButton;
    @ViewById(R.id.textview_action_title)
    TextView titleView;
    @ViewById(R.id.text_action_new_book)
    RelativeLayout deleteButton;
    @ViewById(R.id.msj_iv_title_right)
    ImageView rightIcon;
    @ViewById(R.id.msj_vp_pic_preview)
    PhotoviewPage picPager;
    @ViewById(R.id.msj_show_pics_title)
    LinearLayout titleBar;

    /**
     * The same list instance is handed to the adapter, so removing from it changes the adapter's
     * count directly.
     */
    private ArrayList<String> picPaths;
    private boolean isLocal;
    private int startIndex;
    private int titleId;
    private ImagePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void readIntentExtras() {
        picPaths = (ArrayList<String>) getIntent().getSerializableExtra("pics");
        // When the extras are absent, isLocal defaults to true and the index and title id default
        // to 0.
        isLocal = getIntent().getBooleanExtra("isLocal", true);
        startIndex = getIntent().getIntExtra("index", 0);
        titleId = getIntent().getIntExtra("titleId", 0);
    }

    @Override
    public void refreshTitle() {
        // Integer addition happens before string concatenation, so startIndex 2 with five paths
        // shows "3 / 5".
        titleView.setText(startIndex + 1 + " / " + picPaths.size());
        rightIcon.setVisibility(View.VISIBLE);
        // In local mode the right icon offers deletion, otherwise download. The delete button
        // handler below branches on the same flag.
        if (isLocal) {
            rightIcon.setImageResource(R.drawable.msj_show_image_delete);
        } else {
            rightIcon.setImageResource(R.drawable.msj_show_image_download);
        }
    }

    @Override
    public void loadContent() {
        adapter = new ImagePagerAdapter(this, picPaths, isLocal);
        picPager.setAdapter(adapter);
        // Jumps to the start page. The listener added below then keeps the title in step with
        // later page changes.
        picPager.setCurrentItem(startIndex);
        picPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleView.setText(position + 1 + " / " + picPaths.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        RxView.clicks(backButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onBackPressed();
                    }
                });


        RxView.clicks(deleteButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Local mode drops the current path. If none remain, it leaves through
                        // onBackPressed and returns the empty list; otherwise it updates the title
                        // and rebuilds the pages. For example, with three paths while viewing
                        // index 1, two remain after removal and the title reads "2 / 2".
                        if (isLocal) {
                            picPaths.remove(picPager.getCurrentItem());
                            if (picPaths.size() == 0) {
                                onBackPressed();
                            } else {
                                titleView.setText(picPager.getCurrentItem() + 1 + " / " + picPaths.size());
                                // getItemPosition returns POSITION_NONE, so this forces every page
                                // to be recreated from the shortened list.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Remote mode saves the image only if it is already in DraweeHelper's
                            // cache. With no cached file nothing happens and no message is shown.
                            File file = DraweeHelper.getCachedFile(DraweeHelper.toUri(picPaths.get(picPager.getCurrentItem())));
                            if (file != null) {
                                String finalPath = getSavePath("Images");
                                String finalName = buildFileName();
                                finalPath += finalName;
                                // A false result from copyFile gives a failure toast; otherwise
                                // the toast shows the full saved path.
                                if (!StorageUtils.copyFile(file.getAbsolutePath(), finalPath, true)) {
                                    Toast.makeText(appContext, "保存失败", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(appContext, "保存到本地" + finalPath, Toast.LENGTH_LONG).show();
                                }


                            }
                        }
                    }


                });

    }

    /**
     * initDirs runs on every call before the storage flags are read. Secondary storage is used
     * when present, the folder is created, and the returned path ends in "/" so a file name can be
     * appended directly.
     */
    public String getSavePath(String folder) {
        String savePath;
        StorageUtils.initDirs(this);
        if (StorageUtils.hasSecondaryStorage) {
            StorageUtils.mkdir(StorageUtils.secondaryStorageDir + folder + "/");
            savePath = StorageUtils.secondaryStorageDir + folder + "/";
        } else {
            StorageUtils.mkdir(StorageUtils.primaryStorageDir + folder + "/");
            savePath = StorageUtils.primaryStorageDir + folder + "/";
        }
        return savePath;
    }

    private String buildFileName() {
        Date date = new Date(System.currentTimeMillis());    //获取当前时间
        // Every part of the pattern is quoted or non-letter text, so the output holds no date
        // fields. For example, titleId 7 on page 2 gives "IMG_7_2", to which ".jpg" is appended,
        // and saving the same page twice yields the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_'" + titleId + "_" + picPager.getCurrentItem() + "'");
        String fileName = dateFormat.format(date);
        fileName += ".jpg";
        return fileName;
    }

    @Override
    public void onResumeExtra() {

    }

    @Override
    public void onPauseExtra() {

    }

    @Override
    public void releaseResources() {

    }

    /**
     * Does not call super. It always sets result 1001 with the current list under "resultPics" and
     * finishes. Both the back button and deleting the last local image end up here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("resultPics", picPaths);
        setResult(1001, intent);
        finish();
    }

    /**
     * Each page is a freshly inflated view returned as its own key object. That is why
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    class ImagePagerAdapter extends PagerAdapter {

        Context context;
        ArrayList<String> pics;
        boolean isLocal;


        public ImagePagerAdapter(Context context, ArrayList<String> pics, boolean isLocal) {
            this.context = context;
            this.pics = pics;
            this.isLocal = isLocal;
        }

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = LayoutInflater.from(context).inflate(R.layout.item_msj_show_pics, container, false);
            final PhotoDraweeView photoView = (PhotoDraweeView) imageLayout.findViewById(R.id.msj_sdv_show_pics);
            ProgressBarDrawable progressBar = new ProgressBarDrawable();
            progressBar.setColor(0xff2a85ff);
            // Local paths are loaded as file URIs. Remote ones load as plain URIs with a blue
            // progress bar and a listener that resizes the photo view to the decoded image's width
            // and height once the final image is set.
            if (isLocal) {
                //查看本地图片
                DraweeHelper.loadImage(context, photoView, DraweeHelper.fileUri(pics.get(position)), ScalingUtils.ScaleType.CENTER_INSIDE);
            } else {
                //网络图片
                DraweeHelper.loadImage(context, photoView, DraweeHelper.toUri(pics.get(position)), ScalingUtils.ScaleType.CENTER_INSIDE, progressBar, new BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable com.facebook.imagepipeline.image.ImageInfo imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        photoView.updateSize(imageInfo.getWidth(), imageInfo.getHeight());
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                    }
                });
            }
            container.addView(imageLayout);
            // A single tap on any page toggles the title bar between GONE and VISIBLE.
            photoView.setOnPhotoDraweeViewOneClickListener(new PhotoDraweeViewListener.OneClickListener() {
                @Override
                public void onOneClick() {
                    if (titleBar.getVisibility()!=View.GONE){
                        titleBar.setVisibility(View.GONE);
                    }else {
                        titleBar.setVisibility(View.VISIBLE);
                    }
                }
            });
            return imageLayout;
        }

        @Override
        public int getItemPosition(Object object) {
            // Tells the pager that no existing page keeps its position, so notifyDataSetChanged
            // after a deletion destroys and reinstantiates the pages.
            return POSITION_NONE;//刷新图片
        }
    }
}

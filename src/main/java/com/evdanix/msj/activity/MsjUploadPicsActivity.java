/*
 * Collects up to five photos from the camera or gallery in a three-column grid, lets the user
 * preview them, and uploads compressed copies together with the answer's ids and timing values.
 * After a successful upload it moves on to the next question held in JumpEntityHolder or, near the
 * end of that list, reloads the class data and opens the overview instead. The activity and
 * PicAdapter share the same picUris list, so every change to it must be followed by an adapter
 * notify call. The layout views only exist after onCreate, so refreshTitle builds the adapter and
 * dialog before bindClicks wires them, and onRestoreInstanceState relies on both already existing.
 */
package com.evdanix.msj.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.msj.R;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.BaseModle;
import com.evdanix.msj.entity.DoneEntity;
import com.evdanix.msj.entity.MainEntity;
import com.evdanix.msj.entity.MsjTitle;
import com.evdanix.msj.entity.ObjectEntity;
import com.evdanix.msj.entity.ObjectGroupEntity;
import com.evdanix.msj.entity.ObjectJumpEntity;
import com.evdanix.msj.entity.SubjectEntity;
import com.evdanix.msj.fragement.presenter.AnswerSubmitPresenter;
import com.evdanix.msj.fragement.mvp.view.AnswerView;
import com.evdanix.msj.http.ApiClient;
import com.evdanix.msj.http.ApiSubscriber;
import com.evdanix.msj.util.ActivityLauncher;
import com.evdanix.msj.util.BitmapUtils;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.util.DraweeHelper;
import com.evdanix.msj.util.JumpEntityHolder;
import com.evdanix.msj.util.NetworkUtils;
import com.evdanix.msj.util.StorageUtils;
import com.evdanix.msj.view.CustomViewDialog;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Also serves as the AnswerView for AnswerSubmitPresenter: of its callbacks, onDataLoaded and
 * hideLoading do real work, and both only matter after jumpNext starts a reload.
 */
@EActivity(R.layout.activity_msj_upload_pics)
public class MsjUploadPicsActivity extends BaseActivity implements AnswerView {
    @ViewById(R.id.msj_rv_uploadpics)
    RecyclerView recyclerPics;

    @ViewById(R.id.img_action_back)
    RelativeLayout backButton;
    @ViewById(R.id.textview_action_title)
    TextView titleText;
    @ViewById(R.id.text_action_new_book)
    RelativeLayout newBookButton;
    @ViewById(R.id.text_words_shengciben)
    TextView wordsText;



    /**
     * Points at this activity; anonymous listeners use it for toasts, adapters and intents.
     */
    public Context context;
    /**
     * titleId由上一页传递过来
     */
    public int titleId;
    /**
     * Created only in jumpNext, when the upload finished near the end of the question list.
     */
    AnswerSubmitPresenter answerPresenter;


    /**
     * A single dialog serves two purposes: notWifiLayout asks before uploading on mobile data and
     * uploadFailLayout offers a retry; callers show exactly one of the two layouts before show().
     */
    private CustomViewDialog submitDialog;
    private RelativeLayout notWifiLayout;     //非wifi下的提示弹窗
    private RelativeLayout uploadFailLayout;   //上传失败的弹窗
    private TextView laterUploadText;
    private TextView againUploadText;
    private TextView failLaterText;
    private TextView newUploadText;

    private MsjTitle.MsbTitleBean title;
    private File tempFile;
    private Uri tempUri;
    private long startTime;       //开始时间，从上一页传递过来
    private long endTime;        //结束时间，从上一页传递过来
    private long doTime;          //做题用时，从上一页传递过来
    private int answerType;

    /**
     * Holds the chosen pictures as content or file URIs; the same list instance is handed to
     * PicAdapter, and the add tile disappears once it reaches five entries.
     */
    private ArrayList<Uri> picUris;
    private PicAdapter adapter;

    private File imageDir;


    private ArrayList<DoneEntity> usersTitles = new ArrayList<>();
    private ArrayList<ObjectEntity> titleTypes = new ArrayList<>();
    private ArrayList<ObjectGroupEntity> titleGroups = new ArrayList<>();
    private ArrayList<SubjectEntity> subjects = new ArrayList<>();
    private MainEntity mainEntity;
    /**
     * Index into the subject list built after a reload; copied from the jump entity in jumpNext
     * and read in handleMainData.
     */
    private int itemPosition;           //记录按钮跳转的位置


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Creates the app-specific external directories on every storage volume; entries for
        // unavailable volumes are null and are skipped.
        File[] dirs = ContextCompat.getExternalFilesDirs(this, "");
        for (File dir : dirs) {
            if (null != dir && !dir.exists()) {
                dir.mkdirs();       //必须保证路径存在
            }
        }
        context = this;
        // Missing extras fall back to null for title and 0 for the ids and times; uploadPics calls
        // title's getters, so the caller must pass a title.
        title = (MsjTitle.MsbTitleBean) getIntent().getSerializableExtra("title");
        titleId = getIntent().getIntExtra("titleId", 0);
        answerType = getIntent().getIntExtra("answerType", 0);
        startTime = getIntent().getLongExtra("startTime", 0L);
        endTime = getIntent().getLongExtra("endTime", 0L);
        doTime = getIntent().getLongExtra("doTime", 0L);

        imageDir = new File(getSavePath("Image"));



        // If either permission is refused the user is told and the screen closes at once, so
        // nothing later runs without camera and storage access.
        new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                if (!result) {
                    Toast.makeText(context, "您还没有拍照或读取存储空间权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });



        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // 创建并返回指定名称的存储目录
    public String getSavePath(String dirName) {
        // Prefers secondary storage when StorageUtils reports one, else primary; e.g. "Image"
        // gives that root followed by Image/, created first, always ending in a slash.
        StorageUtils.initDirs(this);
        String path;
        if (StorageUtils.hasSecondaryStorage) {
            StorageUtils.mkdir(StorageUtils.secondaryStorageDir + dirName + "/");
            path = StorageUtils.secondaryStorageDir + dirName + "/";
        } else {
            StorageUtils.mkdir(StorageUtils.primaryStorageDir + dirName + "/");
            path = StorageUtils.primaryStorageDir + dirName + "/";
        }
        return path;
    }

    @Override
    public void readIntentExtras() {

    }

    @Override
    public void refreshTitle() {
        titleText.setText("提交图片");
        wordsText.setText("上传作业");
        wordsText.setVisibility(View.VISIBLE);
        // Order matters here: the adapter must exist before bindClicks attaches its listener, and
        // initDialog must run before bindClicks looks up the dialog's text views.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerPics.setLayoutManager(layoutManager);
        picUris = new ArrayList<>();
        adapter = new PicAdapter(context, picUris);
        recyclerPics.setAdapter(adapter);

        initDialog();
        bindClicks();
    }

    private void initDialog() {
        submitDialog = new CustomViewDialog(this, R.layout.dialog_submit_answer);
        notWifiLayout = (RelativeLayout) submitDialog.contentView.findViewById(R.id.relative_recoder_notwifi);
        uploadFailLayout = (RelativeLayout) submitDialog.contentView.findViewById(R.id.relative_recoder_uploadfail);
        laterUploadText = (TextView) submitDialog.contentView.findViewById(R.id.text_lateruploadnotWifi);
        againUploadText = (TextView) submitDialog.contentView.findViewById(R.id.text_againupload234g);
        failLaterText = (TextView) submitDialog.contentView.findViewById(R.id.text_fail_letaerup);
        newUploadText = (TextView) submitDialog.contentView.findViewById(R.id.text_newupload);
    }

    private void bindClicks() {
        // Both "later" buttons only close the dialog; the retry buttons upload the current picUris
        // again and then close it.
        RxView.clicks(laterUploadText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                submitDialog.dismiss();
            }
        });
        RxView.clicks(againUploadText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                uploadPics();
                submitDialog.dismiss();

            }
        });
        RxView.clicks(failLaterText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                submitDialog.dismiss();
            }
        });
        RxView.clicks(newUploadText).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                uploadPics();
                submitDialog.dismiss();
            }
        });

        // throttleFirst passes the first tap and drops further taps for three seconds, so quick
        // double taps do not start two uploads.
        RxView.clicks(newBookButton).throttleFirst(3L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (picUris.size()==0){
                    Toast.makeText(context, "还没有选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }



                // On mobile data the dialog is shown in its not-Wi-Fi form and the upload waits
                // for againUploadText; on other connections it starts at once.
                if (NetworkUtils.isMobile()){
                    notWifiLayout.setVisibility(View.VISIBLE);
                    uploadFailLayout.setVisibility(View.GONE);
                    submitDialog.show();
                }else {
                    uploadPics();
                }

            }
        });

        RxView.clicks(backButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });


        adapter.setOnPicClickListener(new PicAdapter.OnPicClickListener() {
            @Override
            public void onPicClick(View view, int position) {
                // The tile at index picUris.size() is the add tile, present only while fewer than
                // five pictures exist; e.g. with 3 pictures, tapping position 3 opens the source
                // chooser.
                if (position == picUris.size()) {
                    showChooseDialog();
                } else {
                    ArrayList<String> pics = new ArrayList<String>();
                    // Converts every URI to a file path because the preview screen receives plain
                    // path strings.
                    for (int i = 0; i < picUris.size(); i++) {
                        pics.add(StorageUtils.getPathFromUri(context, picUris.get(i)));
                    }
                    // The preview screen may return an edited list under request code 70, handled
                    // in onActivityResult.
                    startActivityForResult(new Intent(context, MsjShowPicsActivity_.class).putStringArrayListExtra("pics", pics).putExtra("index", position), 70);
                }
            }

            @Override
            public void onPicLongClick(View view, int position) {
            }
        });
    }


    public void uploadPics() {
        Map<String, RequestBody> paramsMap = new HashMap<>();

        // Each picture is compressed into imageDir/compress/ under its original file name, with 30
        // passed to BitmapUtils.compressImage, and the returned path is what gets sent.
        for (int i = 0; i < picUris.size(); i++) {
            String picPath = StorageUtils.getPathFromUri(context, picUris.get(i));
            String compressedPath = imageDir + "/compress/" + new File(picPath).getName();
            String filePath = BitmapUtils.compressImage(picPath, compressedPath, 30);
            File file = new File(filePath);

            RequestBody fileBody = RequestBody.create(MediaType.parse(StorageUtils.getMimeType(file.getName())), file);
            // Keys number the parts from 1 and append the file name after a quote-and-semicolon
            // clause; e.g. the second picture b.jpg becomes key file2"; filename="b.jpg, so keys
            // stay unique even when names repeat.
            paramsMap.put("file" + (i + 1) + "\"; filename=\"" + file.getName(), fileBody);
        }
        // The loading dialog appears only after all pictures are compressed, which runs on the
        // calling thread.
        showLoadingDialog();

        // The request runs on the io scheduler, results come back on the main thread, and
        // bindToLifecycle ties the subscription to this activity's lifecycle.
        ApiClient.getMsjService()
                .submitPictureJob(title.getTitleTypeId(), UserDao.getInstance().getUserId(true), title.getGruopId(), titleId,
                        startTime, endTime, doTime, answerType, paramsMap)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModle<String>>bindToLifecycle())
                .subscribe(new ApiSubscriber(context, false) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onFailure(Throwable throwable, Object o) {
                        // Network failures, error states and empty replies all end the same way:
                        // loading hidden, dialog switched to its upload-failed form, and an
                        // analytics event logged.
                        showUploadFailure(throwable, (BaseModle<String>) o);
                    }

                    @Override
                    public void onStateError(Object result) {
                        showStateError((BaseModle<String>) result);
                    }

                    @Override
                    public void onData(Object result) {
                        showUploadSuccess((BaseModle<String>) result);
                    }

                    public void showUploadSuccess(BaseModle<String> response) {
                        hideLoadingDialog();
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                        // Result code 100 reports the successful upload to whichever screen
                        // started this one for a result.
                        setResult(100);
                        jumpNext();
                    }

                    public void showUploadFailure(Throwable e, BaseModle<String> response) {
                        hideLoadingDialog();
                        notWifiLayout.setVisibility(View.GONE);
                        uploadFailLayout.setVisibility(View.VISIBLE);
                        submitDialog.show();
                        MobclickAgent.onEvent(context, "MSJ_PicUploadFail");
                    }

                    public void showStateError(BaseModle<String> response) {
                        hideLoadingDialog();
                        notWifiLayout.setVisibility(View.GONE);
                        uploadFailLayout.setVisibility(View.VISIBLE);
                        submitDialog.show();
                        MobclickAgent.onEvent(context, "MSJ_PicUploadFail");
                    }

                    @Override
                    public void onEmpty() {
                        hideLoadingDialog();
                        notWifiLayout.setVisibility(View.GONE);
                        uploadFailLayout.setVisibility(View.VISIBLE);
                        submitDialog.show();
                        MobclickAgent.onEvent(context, "MSJ_PicUploadFail");
                    }

                    @Override
                    public void onNoNetwork() {
                        hideLoadingDialog();
                        notWifiLayout.setVisibility(View.GONE);
                        uploadFailLayout.setVisibility(View.VISIBLE);
                        submitDialog.show();
                    }
                });
    }

    private void showChooseDialog() {


        View view = View.inflate(this, R.layout.photo_choose_dialog, null);
        Button btnExit = (Button) view.findViewById(R.id.btn_cancle);
        btnExit.getPaint().setFakeBoldText(true);
        // A bottom sheet with three buttons; each one dismisses the dialog before acting, so
        // nothing is left open when the gallery or camera starts.
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        //需自订动画与布局
        window.setWindowAnimations(R.style.msj_pic_select_animstyle);

        //在底部
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset equal to the screen height pushes the window to the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        //设置宽度为全screen
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button galleryButton = (Button) view.findViewById(R.id.btn_pics);
        Button cameraButton = (Button) view.findViewById(R.id.btn_paizhao);

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pickFromGallery();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takePhoto();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 60; the chosen image comes back as the result intent's data URI.
        startActivityForResult(intent, 60);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensures the target directory exists, since it may have been removed after onCreate.
        if (!imageDir.exists())
            imageDir.mkdirs();

        // The camera writes to this file. When EXTRA_OUTPUT is given the result carries no data,
        // so tempUri is kept in a field (and in the saved state) and read back in the 50 branch.
        tempFile = new File(imageDir, createImageFileName());
        tempUri = Uri.fromFile(tempFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        startActivityForResult(intent, 50);
    }


    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Text inside single quotes is literal, so titleId 42 gives IMG_42_ followed by the date
        // and time digits, then .jpg; two photos in the same second get the same name.
        SimpleDateFormat simpleDate = new SimpleDateFormat("'IMG'_'" + titleId + "'_yyyyMMdd_HHmmss");
        return simpleDate.format(date) + ".jpg";
    }


    // The screen may be recreated while the camera app is open: the photo's location and the
    // pictures so far are kept, and restored before the camera's result arrives.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tempUri", tempUri);
        outState.putParcelableArrayList("picUris", picUris);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tempUri = savedInstanceState.getParcelable("tempUri");
        // Adds to the list created in refreshTitle instead of replacing it, because the adapter
        // holds that same instance.
        picUris.addAll(savedInstanceState.<Uri>getParcelableArrayList("picUris"));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 50 camera, 60 gallery, 70 preview screen.
        switch (requestCode) {
            case 50://返回的是拍照
                // Only RESULT_CANCELED is skipped here; any other result adds tempUri.
                if (resultCode == RESULT_CANCELED) {
                    return;
                }

                picUris.add(tempUri);
                // Below five pictures the add tile shifts down, so the new picture is an
                // insertion; at the fifth the count stays five and the old add tile becomes the
                // picture, e.g. size 5 gives notifyItemChanged(4).
                if (picUris.size() < 5) {

                    adapter.notifyItemInserted(picUris.size() - 1);
                } else {
                    adapter.notifyItemChanged(picUris.size() - 1);
                }
                break;
            case 60://返回的是相册
                // A gallery result without a data URI is ignored.
                if (resultCode != RESULT_OK || data == null || data.getData() == null) {
                    return;
                }
                picUris.add(data.getData());
                if (picUris.size() < 5) {

                    adapter.notifyItemInserted(picUris.size() - 1);
                } else {
                    adapter.notifyItemChanged(picUris.size() - 1);
                }
                break;
            case 70://返回的是图片浏览页
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                // The preview returns file paths; when present they replace the whole list as file
                // URIs, so deletions made there carry over.
                ArrayList<String> pics = (ArrayList<String>) data.getSerializableExtra("resultPics");
                if (pics != null) {
                    picUris.clear();
                    for (String pic : pics) {
                        picUris.add(DraweeHelper.fileUri(pic));
                    }
                    adapter.notifyDataSetChanged();
                }


                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loadContent() {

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

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void showRequestError(Throwable e, int errorType, int source) {
        hideLoadingDialog();
    }

    @Override
    public void onDataLoaded(BaseModle<MainEntity> modle) {
        // Reached after jumpNext's reload; handleMainData opens the overview and finishes.
        mainEntity = modle.getResInfo();
        handleMainData();
        hideLoadingDialog();
    }

    private void jumpNext() {
        ObjectJumpEntity entity = JumpEntityHolder.jumpEntity;
        // Advances one position past the stored index; e.g. 10 entities and a stored index of 6
        // give currentpos 7 with 3 remaining.
        int currentpos = entity.getCurrentpos() + 1;
        ArrayList<ObjectEntity> entitys = entity.getEntitys();
        SubjectEntity info = entity.getInfo();
        itemPosition = entity.getItempositon();

        // With 10 entities, currentpos 8 or more leaves two or fewer, so the class data is
        // reloaded and the overview opens instead of another question.
        if ((entitys.size() - currentpos) <= 2) {       //剩余不超过2题时重新加载数据并打开总览页
            answerPresenter = new AnswerSubmitPresenter(this, true, this);
            answerPresenter.loadData(info.getClassId() + "", UserDao.getInstance().getUserId(true) + "", this);
            showLoadingDialog();
            return;
        }

        // The eighth argument is 1 for the first entity, 2 when exactly three entities remain from
        // currentpos, and 0 otherwise.
        if (currentpos==0){
            ActivityLauncher.openMsjAnswer(this, entitys.get(currentpos).getTitleId(),entitys.get(currentpos).getTiShowTab(),
                    entitys.get(currentpos).getAnswerShowTab(), entitys.get(currentpos).getReminderTime(),
                    entitys.get(currentpos).getCountDownTime(), entitys.get(currentpos).getCourseLimitTime(), 1,false,entitys.get(currentpos).getName());
        }else {
            if ((entitys.size() - currentpos)==3){
                ActivityLauncher.openMsjAnswer(this, entitys.get(currentpos).getTitleId(),entitys.get(currentpos).getTiShowTab(),
                        entitys.get(currentpos).getAnswerShowTab(), entitys.get(currentpos).getReminderTime(),
                        entitys.get(currentpos).getCountDownTime(), entitys.get(currentpos).getCourseLimitTime(),2, false,entitys.get(currentpos).getName());
            }else {
                ActivityLauncher.openMsjAnswer(this, entitys.get(currentpos).getTitleId(),entitys.get(currentpos).getTiShowTab(),
                        entitys.get(currentpos).getAnswerShowTab(), entitys.get(currentpos).getReminderTime(),
                        entitys.get(currentpos).getCountDownTime(), entitys.get(currentpos).getCourseLimitTime(),0, false,entitys.get(currentpos).getName());
            }
        }


        // The holder now stores the advanced index, so the next upload's jumpNext continues from
        // there.
        saveJumpEntity(entitys, currentpos, info, itemPosition);
        finish();

    }

    private void saveJumpEntity(ArrayList<ObjectEntity> entitys, int currentpos, SubjectEntity info,int itempositon) {
        // Builds a fresh entity rather than editing the one read from JumpEntityHolder.
        ObjectJumpEntity entity = new ObjectJumpEntity();
        entity.currentpos = currentpos;
        entity.entitys = entitys;
        entity.info = info;
        entity.setItempositon(itempositon);
        JumpEntityHolder.setJumpEntity(entity);
    }

    private void handleMainData() {
        // If mainEntity is null the three lists stay empty and buildSubjects returns an empty
        // list.
        usersTitles.clear();
        titleTypes.clear();
        titleGroups.clear();

        if (mainEntity != null) {
            // These assignments replace the list references; the getters may return null, which
            // buildSubjects checks.
            titleGroups = mainEntity.getMsbTitleGroups();
            titleTypes = mainEntity.getMsbTitleTypes();
            usersTitles = mainEntity.getMsbUsersTitle();
        }

        subjects = buildSubjects();
        // itemPosition must index an existing subject. If the reload yields no groups, the list is
        // empty and the screen just closes.
        if (itemPosition < subjects.size()) {
            ActivityLauncher.openTotalOverView(this, 0, subjects.get(itemPosition).getName(), subjects.get(itemPosition));
        }
        finish();
    }

    private ArrayList<SubjectEntity> buildSubjects() {
        ArrayList<SubjectEntity> subjects = new ArrayList<>();
        // Produces one subject per group, in group order, so itemPosition indexes groups directly.
        if (titleGroups != null && titleGroups.size() > 0) {
            for (int i = 0; i < titleGroups.size(); i++) {
                SubjectEntity subject = new SubjectEntity();
                ArrayList<ObjectEntity> objects = new ArrayList<>();
                ArrayList<DoneEntity> dones = new ArrayList<>();
                subject.setId(titleGroups.get(i).getId());
                subject.setClassId(titleGroups.get(i).getClassId());
                subject.setClassTypeId(titleGroups.get(i).getClassTypeId());
                subject.setName(titleGroups.get(i).getName());
                subject.setOrder(titleGroups.get(i).getOrder());
                subject.setOrderTime(titleGroups.get(i).getOrderTime());
                subject.setTiCount(titleGroups.get(i).getTiCount());
                subject.setType(titleGroups.get(i).getType());

                // Objects are set only when titleTypes is non-empty; then the group's types come
                // first, followed by two entries that carry only a name, so the list always has at
                // least two items.
                if (titleTypes != null && titleTypes.size() > 0) {
                    for (int j = 0; j < titleTypes.size(); j++) {
                        if (titleTypes.get(j).getTitleGroupId() == titleGroups.get(i).getId()) {
                            objects.add(titleTypes.get(j));
                        }
                    }

                    ObjectEntity teacherComment = new ObjectEntity();
                    teacherComment.setName("老师评语");
                    ObjectEntity rateTeacher = new ObjectEntity();
                    rateTeacher.setName("评价老师");

                    objects.add(teacherComment);
                    objects.add(rateTeacher);
                    subject.setObjects(objects);
                }

                // Dones are set only when at least one done entry matches the group's id, so
                // groups with none keep whatever SubjectEntity defaults to.
                if (usersTitles != null && usersTitles.size() > 0) {
                    for (int k = 0; k < usersTitles.size(); k++) {
                        if (usersTitles.get(k).getTitleGroupId() == titleGroups.get(i).getId()) {
                            dones.add(usersTitles.get(k));
                        }
                    }
                    if (dones != null && dones.size() > 0) {
                        subject.setDones(dones);
                    }

                }
                subjects.add(subject);
            }
        }


        return subjects;
    }

    /**
     * Grid adapter over the activity's picUris list, adding an add tile after the pictures while
     * there are fewer than five.
     */
    public static class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicViewHolder> {
        private Context context;
        private List<Uri> pics;
        private final LayoutInflater inflater;

        public PicAdapter(Context context, List<Uri> pics) {
            this.context = context;
            this.pics = pics;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_msj_uploadpics_recycler, parent, false);
            return new PicViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PicViewHolder holder, int position) {
            // Click handlers are attached at bind time and only if a listener is already set, so
            // holders bound earlier get none until rebound.
            if (holder != null) {
                if (listener != null) {
                    setItemClick(holder);
                    setItemLongClick(holder);
                }
                // Positions below pics.size() show a picture; the one at pics.size() shows the
                // add-image drawable, cropped to center; both use 7dp converted to pixels as the
                // fourth argument.
                if (position != pics.size()) {
                    DraweeHelper.loadImage(context, holder.picView, pics.get(position), DensityUtil.dip2px(context, 7f));
                } else {
                    DraweeHelper.loadImage(context,holder.picView, DraweeHelper.resourceUri(R.drawable.msj_add_image),DensityUtil.dip2px(context, 7f), ScalingUtils.ScaleType.CENTER_CROP);

                }
            }
        }

        @Override
        public int getItemCount() {
            // E.g. 3 pictures give 4 items and 5 pictures give 5, so the add tile vanishes at the
            // limit.
            return pics.size() < 5 ? pics.size() + 1 : pics.size();
        }

        class PicViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView picView;

            public PicViewHolder(View itemView) {
                super(itemView);
                picView = (SimpleDraweeView) itemView.findViewById(R.id.msj_sdv_item_pic);
            }
        }

        private OnPicClickListener listener;

        public void setOnPicClickListener(OnPicClickListener listener) {
            this.listener = listener;
        }

        private void setItemClick(final RecyclerView.ViewHolder holder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time, not bind time, so it stays
                    // correct after inserts shift items.
                    int pos = holder.getPosition();
                    listener.onPicClick(holder.itemView, pos);
                }
            });
        }

        private void setItemLongClick(final RecyclerView.ViewHolder holder) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getPosition();
                    listener.onPicLongClick(holder.itemView, pos);
                    return true;
                }
            });
        }

        public interface OnPicClickListener {
            void onPicClick(View view, int position);

            void onPicLongClick(View view, int position);
        }
    }
}

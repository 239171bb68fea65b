/*
 * Shows a tracker's details from intent extras (name, last position time and address, a serialized
 * Tracker and a LatLng) and lets the tracker's super user replace its head picture. onCreate reads
 * the extras before init fills the views, so init and setDefaultIcon see the loaded tracker.
 * Changing the picture runs from changeHeadIcon to a camera or gallery request, whose result
 * reaches onActivityResult and goes to a 300x300 square crop through startPhotoZOOM. The cropped
 * bitmap is saved to a cache file, which setTrackerHead uploads once the user confirms. A shared
 * temp.jpg on external storage links the camera request to its result and is deleted when the
 * screen is destroyed.
 */
package com.selnetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.selnetra.data.sharedprefs.UserSP;
import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.http.AsyncHttpResponseHandlerReset;
import com.selnetra.http.HttpClientUsage;
import com.selnetra.http.HttpParams;
import com.selnetra.info.ReBaseObj;
import com.selnetra.info.Tracker;
import com.selnetra.utils.AsyncImageLoader;
import com.selnetra.utils.AsyncImageLoader.ImageCallback;
import com.selnetra.utils.Constants;
import com.selnetra.utils.DialogUtil;
import com.selnetra.utils.GsonParse;
import com.selnetra.utils.LogUtil;
import com.selnetra.utils.PopupWindowUtils;
import com.selnetra.utils.ProgressDialogUtil;
import com.selnetra.utils.ProgressDialogUtil.OnProgressDialogClickListener;
import com.selnetra.utils.ToastUtil;
import com.selnetra.utils.UserUtil;
import com.selnetra.utils.Utils;
import com.selnetra.view.CircleImageView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/***
 * 追踪器详细信息页面
 */
public class TrackerDetialInfoActivity extends BaseActivity implements OnClickListener, OnProgressDialogClickListener {
    private TextView tvLastCollectAddress, tvLastCollectTime;
    /**
     * These start empty, but getIntentString overwrites the name, time and address with
     * getStringExtra results, which are null when an extra is absent; sTrackerHeadUrl stays empty
     * unless the tracker has a head_portrait.
     */
    private String sTrackerHeadUrl = "", sTrackerName = "", sTrackerLastCollectTime = "", sTrackerLastCollectAddress = "";
    private RelativeLayout rlAddGenfence;
    private CircleImageView ivTracerHeadIcon;
    private PopupWindowUtils popupWindowUtils;
    /**
     * Tracker passed under the "TRACKER" extra; when it is null, changeHeadIcon does nothing and
     * setDefaultIcon uses the fallback icon.
     */
    private Tracker mTracker;
    /** 请求句柄 */
    private RequestHandle requestHandle;
    /** 当前位置定位点 */
    private LatLng curPointLocation;
    /**
     * Set after the back press is handled; only read by a log line in onActivityResult.
     */
    private Boolean isOnBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_tracker_detail_info);
        // Extras must be read before init, because init uses sTrackerName, the collect fields,
        // sTrackerHeadUrl and, through setDefaultIcon, mTracker.
        getIntentString();
        popupWindowUtils = new PopupWindowUtils(this);
        init();
    }

    @Override
    public void onProgressDialogBack() {
        LogUtil.i("onProgressDialogBack()");
        // Runs when the progress dialog shown during the upload reports a back action; it cancels
        // the upload only while it is still running, and the true argument allows interrupting it.
        if (requestHandle != null && !requestHandle.isFinished()) {
            requestHandle.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isOnBackPressed = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.iv_head_icon:
                changeHeadIcon();
                break;
            case R.id.rl_geofence_setting:
                Intent intent = new Intent();
                intent.setClass(this, FenceSettingOnMap.class);
                // Passes the location received from the launching intent on to the fence screen;
                // it is null if that extra was absent.
                intent.putExtra("curPointLocation", curPointLocation);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera is told to write to temp.jpg through EXTRA_OUTPUT, so this branch checks that
        // file rather than data and starts cropping only if the file exists.
        if(requestCode == PHOTO_GRAPH){
            LogUtil.i("IsBACK:"+isOnBackPressed);
            LogUtil.i("requestCode:"+requestCode);
            File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
            LogUtil.i("file:"+picture.exists());
            if(picture.exists()){
                startPhotoZOOM(Uri.fromFile(picture));
            }
        }
        // Gallery and crop results need the returned intent; with null data both branches and the
        // superclass call are skipped.
        if(data != null) {
            if (requestCode == PICK) {
                Uri uri = data.getData();
                startPhotoZOOM(uri);
            }
            if (requestCode == ZOOM) {
                // The crop was started with return-data set to true, so the cropped bitmap arrives
                // in the extras under "data" rather than as a file.
                Bitmap bitmap = data.getExtras().getParcelable("data");
                ivTracerHeadIcon.setImageBitmap(bitmap);
                // This is the same cache path that setTrackerHead reads, so the upload can only
                // send what was saved here, and only after the user confirms the dialog.
                File file = new File(Constants.CACHE_SAVE_PATH + "headPortrait.png");
                Utils.saveImage(bitmap, file);
                DialogUtil.show(this, R.string.prompt, R.string.head_portrait, R.string.confirm, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismiss();
                        setTrackerHead();
                    }
                }, R.string.cancel, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismiss();

                    }
                });
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void startPhotoZOOM(Uri uri){
        LogUtil.i("对图片进行框选");
        // Asks for a crop with a 1:1 aspect and 300x300 output, returned inline, so the result is
        // a square bitmap handled by the ZOOM branch of onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");									
        intent.setDataAndType(uri, "image/*");				
        //设置裁剪
        intent.putExtra("crop", "true");				
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);				
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);			
        startActivityForResult(intent, ZOOM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the camera output left on external storage when the screen goes away.
        File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        if(f.exists()){
            f.delete();
        }
    }

    private void changeHeadIcon() {
        if (mTracker != null) {
            LogUtil.i("mTracker.super_user:" + mTracker.super_user + ",userName:" + UserSP.getInstance().getUserName(this));
            // Only the tracker's super_user, compared case-insensitively with the stored user
            // name, may change the picture; anyone else gets a toast.
            if (!mTracker.super_user.equalsIgnoreCase(UserSP.getInstance().getUserName(this))) {
                ToastUtil.show(this, R.string.no_super_user);
            } else {
                popupWindowUtils.initPopupWindow(getString(R.string.photograph), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                            //调用系统相机
                        File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                        // An old temp.jpg is deleted first so that the existence check in
                        // onActivityResult reflects only the new capture.
                        if(f.exists()){
                            f.delete();
                        }
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                        startActivityForResult(captureIntent, PHOTO_GRAPH);
                        LogUtil.i("拍照");
                        popupWindowUtils.dismiss();
                    }
                }, getString(R.string.select_from_the_phone_album), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the system picker over external images; the chosen image's Uri
                        // comes back as data in the PICK branch.
                        Intent pickIntent = new Intent(Intent.ACTION_PICK);
                        pickIntent.setDataAndType(Media.EXTERNAL_CONTENT_URI,"image/*");
                        startActivityForResult(pickIntent, PICK);
                        popupWindowUtils.dismiss();
                    }
                }, getString(R.string.cancel), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindowUtils.dismiss();
                    }
                });
            }
        }

    }

    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart,
     * so they must stay distinct.
     */
    private final static int PHOTO_GRAPH = 0;//拍照
    private final static int PICK = 1;//本地相册
    private final static int ZOOM = 2;

    private void init() {
        setBaseBackTextVisible(false);
        setBaseTitleVisible(View.VISIBLE);
        setBaseTitleTextSize(17);
        setBaseTitleText(sTrackerName);
        getBaseTitleLeftBack().setOnClickListener(this);
        tvLastCollectAddress = (TextView) findViewById(R.id.tv_last_collect_address);
        tvLastCollectTime = (TextView) findViewById(R.id.tv_last_collect_time);
        rlAddGenfence = (RelativeLayout) findViewById(R.id.rl_geofence_setting);
        ivTracerHeadIcon = (CircleImageView) findViewById(R.id.iv_head_icon);
        rlAddGenfence.setOnClickListener(this);
        tvLastCollectAddress.setText(sTrackerLastCollectAddress);
        tvLastCollectTime.setText(getResources().getString(R.string.last_position_time) + sTrackerLastCollectTime);
        ivTracerHeadIcon.setOnClickListener(this);

        // The default icon shows at once and is replaced only if the download yields a bitmap; on
        // failure it stays and the URL is logged.
        setDefaultIcon();
        AsyncImageLoader loader = new AsyncImageLoader(
                this.getApplicationContext());
        // Downloaded images are also cached as files under the app's cache directory.
        loader.setCache2File(true);
        loader.setCachedDir(this.getCacheDir().getAbsolutePath());
        loader.downloadImage(sTrackerHeadUrl, true, new ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    ivTracerHeadIcon.setImageBitmap(bitmap);
                } else {
                    LogUtil.e("head icon download failed :" + sTrackerHeadUrl);
                }
            }
        });

    }

    private void setDefaultIcon() {
        int iDefaultHeadIconDrawableID;

        // without a tracker the fallback icon is used
        int iType = mTracker != null ? mTracker.ranges : 0;
        // For example, ranges 4 picks image_motorcycle, while 3, 0 and any value not listed all
        // end up on image_car.
        if (1 == iType || 5 == iType) {
            iDefaultHeadIconDrawableID = R.drawable.image_preson_sos;
        } else if (2 == iType) {
            iDefaultHeadIconDrawableID = R.drawable.image_pet;
        } else if (3 == iType) {
            iDefaultHeadIconDrawableID = R.drawable.image_car;
        } else if (4 == iType) {
            iDefaultHeadIconDrawableID = R.drawable.image_motorcycle;
        } else {
            iDefaultHeadIconDrawableID = R.drawable.image_car;
        }

        ivTracerHeadIcon.setImageResource(iDefaultHeadIconDrawableID);
    }

    private void getIntentString() {
        Intent intent = getIntent();
        sTrackerName = intent.getStringExtra("tracker name");
        sTrackerLastCollectTime = intent.getStringExtra("tracker last collect time");
        sTrackerLastCollectAddress = intent.getStringExtra("tracker last collect address");
        mTracker = (Tracker) getIntent().getSerializableExtra("TRACKER");
        // The head URL is the server image base plus the tracker's head_portrait path; it stays
        // empty when there is no tracker or no path.
        if (mTracker != null && !Utils.isEmpty(mTracker.head_portrait))
            sTrackerHeadUrl = Utils.getImageUrl(this) + mTracker.head_portrait;

        curPointLocation = intent.getParcelableExtra("curPointLocation");

        LogUtil.v("tracker info " + sTrackerName + " " + sTrackerLastCollectTime + " " + sTrackerLastCollectAddress + " " + sTrackerHeadUrl);
    }

    private void setTrackerHead() {
        // mTracker is set here, since the crop that leads to this call can only be started from
        // changeHeadIcon, which requires a tracker.
        String strTrackerNo = mTracker.device_sn;
        File file = new File(Constants.CACHE_SAVE_PATH + "headPortrait.png");
        if (!file.exists()) {
            ToastUtil.show(this, R.string.file_no_find);
        } else {
            String url = UserUtil.getServerUrl(this);
            RequestParams params = new RequestParams();
            // If building the params throws, the stack trace is printed and the empty
            // RequestParams created above is posted instead.
            try {
                params = HttpParams.trackerPicture(strTrackerNo, file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The handle is kept so that onProgressDialogBack can cancel this upload.
            requestHandle = HttpClientUsage.getInstance().postFile(this, url, params, new AsyncHttpResponseHandlerReset() {

                @Override
                public void onStart() {
                    super.onStart();
                    // Passing this activity as the listener links the dialog's back action to
                    // onProgressDialogBack.
                    ProgressDialogUtil.showNoCanceled(TrackerDetialInfoActivity.this, null, TrackerDetialInfoActivity.this);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    super.onSuccess(statusCode, headers, response);
                    // The body is parsed twice: first as a generic result for code and message,
                    // then, only when code is 0, for the new head_portrait path.
                    ReBaseObj obj = GsonParse.reBaseObjParse(new String(response));
                    if (obj != null) {
                        if (obj.code == 0) {
                            mTracker.head_portrait = GsonParse.headPortraitParse(new String(response)).headPortrait;
                            // The new path is stored against the device_sn, and a broadcast with
                            // action com.action.tracker.picture.change is sent.
                            UserUtil.saveTrackerportrait(TrackerDetialInfoActivity.this, strTrackerNo, mTracker.head_portrait);
                            sendBroadcast(new Intent("com.action.tracker.picture.change"));
                        }
                        // The server's message is shown for success and error codes alike; if
                        // parsing gives null, nothing is shown.
                        ToastUtil.show(TrackerDetialInfoActivity.this, obj.what);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                    super.onFailure(statusCode, headers, errorResponse, throwable);
                    ToastUtil.show(TrackerDetialInfoActivity.this, R.string.net_exception);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish closes the progress dialog after both success and failure.
                    ProgressDialogUtil.dismiss();
                }
            });
        }
    }
}

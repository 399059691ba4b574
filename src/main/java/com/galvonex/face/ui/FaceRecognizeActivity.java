/*
 * Runs the face recognition screen: it shows a front-camera preview, captures a photo when the
 * sign-in button is pressed, compares it through FaceCompareHelper and returns the result on
 * success. onCreate reads the config, gets the view model, wires the views and records the start
 * time. The first layout pass checks the camera permission and starts the camera. Before each
 * capture the button handler checks the network and a throttle rule, and the comparing flag blocks
 * a second capture until the current one ends. A capture flows through processCapturedPhoto and
 * verifyPhoto to handleCompareResult. After 650 ms a pass posts an EventBus event and finishes,
 * and a fail restarts the preview.
 */
package com.galvonex.face.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kdweibo.android.ui.ActivityUtils;
import com.kdweibo.android.ui.KDWeiboFragmentActivity;
import com.kdweibo.android.util.ObjectUtils;
import com.kdweibo.android.util.ToastUtils;
import com.galvonex.permission.PermissionCallbacks;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.utils.FileUtils2;
import com.galvonex.common.util.HandlerUtils;
import com.kdweibo.android.util.network.NetworkUtils;
import com.galvonex.resource.face.ResourceIds;
import com.galvonex.face.compare.CompareCallback;
import com.galvonex.face.compare.CompareResult;
import com.galvonex.face.data.FaceCompareData;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.util.FaceProcessHelper;
import com.galvonex.face.util.RecognizeThrottle;
import com.galvonex.face.util.ScreenOrientationListener;
import com.galvonex.face.util.compare.FaceCompareHelper;
import com.galvonex.face.util.image.CameraCallback;
import com.galvonex.face.util.image.CameraController;
import com.galvonex.face.util.image.PhotoUtils;
import com.galvonex.face.viewmodel.FaceRecognizeViewModel;
import com.galvonex.face.widget.view.RecognizeStatusLayout;
import com.galvonex.face.callback.FaceResultCallback;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.ImageFileUtils;
import com.galvonex.log.Logger;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * 人脸识别页面
 */
public class FaceRecognizeActivity extends KDWeiboFragmentActivity implements SurfaceHolder.Callback,
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, PermissionCallbacks {
    /**
     * Its measured size becomes the camera preview size, so the camera is built only after layout.
     */
    private SurfaceView previewSurface;
    private RecognizeStatusLayout statusLayout;
    private View closeButton;
    private TextView btnAction;
    private ScreenOrientationListener orientationListener;
    /**
     * Set by recordStartTime in onCreate so the first onResume does not touch the camera, which
     * onGlobalLayout starts; cleared after one skip.
     */
    private boolean skipResume;
    /**
     * Null when the intent has no config extra; it is passed to the throttle check and its
     * watermark is stamped on each photo.
     */
    protected FaceRecognizeConfig config;
    private FaceRecognizeViewModel viewModel;
    /**
     * Creation time in milliseconds, set in onCreate; -1 only before that.
     */
    private long startTime = -1;
    /**
     * True from the moment a capture is requested until the photo path turns out empty or the
     * delayed result runs, so extra button presses are ignored meanwhile.
     */
    private AtomicBoolean comparing = new AtomicBoolean(false);
    private CameraController cameraController;
    /**
     * Path of the last processed photo, deleted by retryCapture after a failed comparison.
     */
    private String photoPath;
    /**
     * Holds only the latest capture task so onDestroy can dispose it.
     */
    private Disposable disposable;

    /**
     * Leaves config null when the intent or the extra is missing.
     */
    private void loadConfig() {
        Intent intent = getIntent();
        if (intent != null
                && intent.getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG") != null) {
            config = ObjectUtils
                    .cast(intent.getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG"));
        }
    }

    private void initViews() {
        previewSurface = findViewById(ResourceIds.id.previewView);
        SurfaceHolder holder = previewSurface.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        // The listener fires after layout, when the preview has a measured size, and removes
        // itself on its first call.
        previewSurface.getViewTreeObserver().addOnGlobalLayoutListener(this);

        orientationListener = new ScreenOrientationListener(this);

        closeButton = findViewById(ResourceIds.id.btnClose);
        statusLayout = findViewById(ResourceIds.id.recognizeStatusLayout);
        btnAction = findViewById(ResourceIds.id.btnAction);

        closeButton.setOnClickListener(this);
        btnAction.setOnClickListener(this);
    }

    private void deletePhoto() {
        if (!TextUtils.isEmpty(photoPath)) {
            FileUtils2.deleteFile(photoPath);
        }
    }

    private void releaseCamera() {
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
    }

    /**
     * Builds a front-facing controller with autofocus off and cropping to the preview on, sized to
     * the measured preview and the current display rotation, then calls init before start.
     */
    private void startCamera() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final CameraCallback cameraCallback = new CameraCallback() {
            @Override
            public void onCameraOpened(Camera camera, int imageWidth, int imageHeight, boolean flip) {
                Logger.d("yzj_face", "onCameraOpened: " + imageWidth + "  " + imageHeight + " " + flip);
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();
                Logger.d("yzj_face", "onCameraOpened preview height=" + size.height + ",width =" + size.width);
            }

            @Override
            public void onPictureTaken(byte[] data, int sensorDegrees, boolean flip) {
                // The screen rotation is read at the moment the picture arrives and passed along
                // with the sensor rotation and flip flag.
                Logger.d("yzj_face", "take picture: cameraRotation=" + sensorDegrees + ",screenAngle=" + orientationListener.getRotation());
                processCapturedPhoto(data, sensorDegrees, flip, orientationListener.getRotation());
            }

            @Override
            public void onCameraError(Exception e) {
                Logger.d("yzj_face", "onCameraError: " + e.getMessage());
            }

            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                //不进行任何处理
            }

            @Override
            public void onCameraClosed() {
                Logger.d("yzj_face", "onCameraClosed: ");
            }
        };
        cameraController = new CameraController.CameraControllerBuilder()
                .setPreviewSize(new Point(previewSurface.getMeasuredWidth(), previewSurface.getMeasuredHeight()))
                .setDisplayRotation(getWindowManager().getDefaultDisplay().getRotation())
                .setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setAutoFocus(false)
                .setPreviewSurface(previewSurface)
                .setCropToPreview(true)
                .setCallback(cameraCallback).build();
        cameraController.init();
        cameraController.start();
    }

    /**
     * Acts only when the button shows the sign-in string. A missing network shows a toast; a
     * throttled attempt hands control to FaceProcessHelper.checkLimit, whose leave code closes the
     * screen. Otherwise the comparing flag is raised before takePicture so repeated presses during
     * a comparison do nothing.
     */
    private void onActionClicked() {
        String text = btnAction.getText().toString();
        if (TextUtils.equals(ObjectUtils.getString(ResourceIds.string.face_btn_recognize_sign_in), text)) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.show(this, ResourceIds.string.face_tips_net_available);
                return;
            }
            // The throttle rule gets the config and the creation time; when it applies, no picture
            // is taken.
            if (RecognizeThrottle.shouldThrottle(config, startTime)) {//频率检测
                FaceProcessHelper.checkLimit(this, new FaceResultCallback() {
                    @Override
                    public void onResult(int code) {
                        if (code == FaceResultCallback.CODE_LEAVE) {
                            finish();
                        }
                    }
                });
                return;
            }
            if (!comparing.get()) {
                comparing.set(true);
                takePicture();
            }
        }
    }

    private void initViewModel() {
        viewModel = FaceRecognizeViewModel.getInstance(this);
    }

    /**
     * Both outcomes go to finishWithResult; only a successful comparison with authentication
     * passed counts as success.
     */
    private void handleCompareResult(FaceCompareWrapper result) {
        if (result.compareSuccess && result.isAuthPassed()) {
            statusLayout.showSuccess();
        } else {
            statusLayout.showFailure();
        }
        finishWithResult(result);
    }

    /**
     * The 650 ms delay keeps the success or failure status on screen. comparing is cleared first
     * so the next press can capture again. A pass posts the result on the default EventBus, sets
     * it as the activity result and finishes; a fail deletes the photo, restarts the preview and
     * hides the status.
     */
    private void finishWithResult(final FaceCompareWrapper result) {
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                comparing.set(false);
                if (result.compareSuccess && result.isAuthPassed()) {
                    //人脸验证成功的事件
                    EventBus.getDefault().post(result);
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_FACE_RECOGNIZE_RESULT", result);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    retryCapture();
                    statusLayout.dismiss();
                }
            }
        }, 650L);
    }

    /**
     * An empty path means the photo could not be processed, so comparing is cleared and a toast
     * shown. Otherwise the file is scanned, the comparing status shown, and the comparison outcome
     * wrapped with its similarity, group number, error code and data.
     */
    private void verifyPhoto(final String path) {
        if (TextUtils.isEmpty(path)) {
            comparing.set(false);
            ToastUtils.show(this, ResourceIds.string.face_take_picture_error);
        } else {
            ImageFileUtils.scanFile(path);
            statusLayout.showComparing();
            FaceCompareHelper.compare(path, new CompareCallback() {
                @Override
                public void onCompareResult(boolean compareSuccess,
                                            String faceGroupNo,
                                            String errorCode,
                                            FaceCompareData compareObj,
                                            CompareResult compareResult) {
                    handleCompareResult(FaceCompareWrapper.wrap(compareSuccess, compareResult.similarity, faceGroupNo, errorCode, compareObj));
                }
            });
        }
    }

    /**
     * Besides the start time, sets skipResume for the first onResume.
     */
    public void recordStartTime() {
        skipResume = true;
        startTime = System.currentTimeMillis();
    }


    /**
     * screenAngle is only logged; PhotoUtils gets the sensor rotation, a false flag, the inverse
     * of flipped and the config's watermark, and its path goes to verifyPhoto.
     */
    public void processCapturedPhoto(final byte[] data, final int cameraRotation, final boolean flipped, final int screenAngle) {
        Logger.d("yzj_face", "recognize photo capture:screenAngle =" + screenAngle + ",cameraRotation=" + cameraRotation);
        disposable = AsyncUtils.runAsync(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String path = PhotoUtils.processCapturedPhoto(data, cameraRotation, false, !flipped, config.waterMark);
                photoPath = path;
                emitter.onNext(path);
                emitter.onComplete();
            }
        }, new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                verifyPhoto(s);
            }
        }, 0);
    }

    /**
     * Checks the controller first, since the delayed result can run after the camera was released.
     */
    public void retryCapture() {
        deletePhoto();
        if (cameraController != null) {
            cameraController.restartPreview();
        }
    }

    /**
     * Does nothing before the camera starts or after release; the picture arrives through
     * onPictureTaken.
     */
    public void takePicture() {
        if (cameraController != null) {
            cameraController.takePicture();
        }
    }

    /**
     * Skips a missing or already disposed task.
     */
    public void cancelPhotoTask() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // 4097 matches the request made in onGlobalLayout.
        if (requestCode == 4097) {
            startCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Only logged, so the screen stays without a camera preview.
        Logger.d("yzj_face", "on request permission result failed.");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(ResourceIds.anim.hold, ResourceIds.anim.anim_top_to_bottom_out);
    }

    @Override
    public void onClick(View v) {
        // The close button is the only on-screen way out, since onKeyDown swallows the back key.
        if (v == closeButton) {
            finish();
        } else if (v == btnAction) {
            onActionClicked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.layout.act_face_recognize);
        ActivityUtils.setFullScreenBar(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        loadConfig();
        initViewModel();
        initViews();
        recordStartTime();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera before disposing any pending capture task.
        releaseCamera();
        cancelPhotoTask();
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener keeps later layout passes from starting the camera again.
        previewSurface.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            requestPermission(4097, this, Manifest.permission.CAMERA);
        } else {
            startCamera();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (skipResume) {
            skipResume = false;
            return;
        }
        if (null != cameraController
                && cameraController.isStopped()) {
            cameraController.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.d("yzj_face", "camera preview surface changed.");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Rotation tracking runs only while the preview surface exists.
        Logger.d("yzj_face", "camera preview surface created.");
        orientationListener.enable();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the rotation tracking that surfaceCreated began.
        Logger.d("yzj_face", "camera preview surface destroyed.");
        orientationListener.disable();
    }
}

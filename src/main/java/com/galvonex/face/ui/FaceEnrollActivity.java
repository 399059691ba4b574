/*
 * Runs the face enrollment screen: it shows a mirrored front-camera preview, captures one photo,
 * lets FaceProcessHelper choose between uploading and retaking it, and returns the upload result
 * to the caller. onCreate reads the config, subscribes to the view model's result, wires the views
 * and may show the guide. The preview's first layout pass then checks the camera permission and
 * starts the camera at the measured preview size. A capture flows from onPictureTaken through
 * processCapturedPhoto and verifyPhoto to viewModel.uploadPhoto, and the outcome returns through
 * the LiveData observer. photoPath and disposable are shared by the capture task, retry and
 * teardown.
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.kdweibo.android.ui.ActivityUtils;
import com.kdweibo.android.ui.KDWeiboFragmentActivity;
import com.kdweibo.android.util.ObjectUtils;
import com.kdweibo.android.util.ToastUtils;
import com.galvonex.permission.PermissionCallbacks;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.utils.FileUtils2;
import com.galvonex.common.util.HandlerUtils;
import com.galvonex.resource.face.ResourceIds;
import com.galvonex.face.callback.FaceResultCallback;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.util.FaceProcessHelper;
import com.galvonex.face.util.ScreenOrientationListener;
import com.galvonex.face.util.image.CameraCallback;
import com.galvonex.face.util.image.CameraController;
import com.galvonex.face.util.image.PhotoUtils;
import com.galvonex.face.viewmodel.FaceEnrollViewModel;
import com.galvonex.face.widget.view.EnrollGuideLayout;
import com.galvonex.face.widget.view.EnrollStatusLayout;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.ImageFileUtils;
import com.galvonex.log.Logger;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 照片上传
 */
public class FaceEnrollActivity extends KDWeiboFragmentActivity implements SurfaceHolder.Callback,
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, PermissionCallbacks {
    /**
     * Its measured width and height become the camera preview size, so the camera can only be
     * built after this view has been laid out.
     */
    private SurfaceView previewSurface;
    private EnrollGuideLayout guideLayout;
    private EnrollStatusLayout statusLayout;
    private TextView btnAction;
    private TextView cancelButton;
    /**
     * Enabled only while the preview surface exists; its current rotation is logged with each
     * capture.
     */
    private ScreenOrientationListener orientationListener;
    /**
     * Stays null when the intent carries no config extra, and in that case the guide is never
     * shown.
     */
    private FaceEnrollConfig config;
    /**
     * Set during onCreate so the first onResume does not try to start the camera, which
     * onGlobalLayout starts instead; it is cleared after one skip, so later resumes restart a
     * stopped camera.
     */
    private boolean skipResume;
    private FaceEnrollViewModel viewModel;
    private CameraController cameraController;
    /**
     * Path of the last processed photo, written by the capture task and deleted by retryCapture.
     */
    private String photoPath;
    /**
     * Holds only the most recent capture task; onDestroy disposes it so a late result is not
     * delivered to verifyPhoto.
     */
    private Disposable disposable;

    /**
     * Leaves config untouched, so null, when the intent or the extra is missing.
     */
    private void loadConfig() {
        Intent intent = getIntent();
        if (intent != null
                && intent.getSerializableExtra("EXTRA_FACE_ENROLL_CONFIG") != null) {
            config = ObjectUtils
                    .cast(intent.getSerializableExtra("EXTRA_FACE_ENROLL_CONFIG"));
        }
    }

    private void initViews() {
        previewSurface = findViewById(ResourceIds.id.previewView);
        SurfaceHolder holder = previewSurface.getHolder();
        // The platform ignores this surface type from API 11 on and picks the buffer type itself.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        // The camera needs the measured preview size, which is only known once layout has run;
        // onGlobalLayout removes this listener so the camera starts once.
        previewSurface.getViewTreeObserver().addOnGlobalLayoutListener(this);

        orientationListener = new ScreenOrientationListener(this);

        cancelButton = findViewById(ResourceIds.id.btnCancel);
        guideLayout = findViewById(ResourceIds.id.enrollGuideLayout);
        statusLayout = findViewById(ResourceIds.id.enrollProgressLayout);
        btnAction = findViewById(ResourceIds.id.btnAction);

        // Both layouts get the same two buttons; onActionClicked later picks its step only from
        // the text btnAction currently shows.
        statusLayout.bindButtons(btnAction, cancelButton);
        guideLayout.bindButtons(btnAction, cancelButton);

        cancelButton.setOnClickListener(this);
        btnAction.setOnClickListener(this);
    }

    private void deletePhoto() {
        if (!TextUtils.isEmpty(photoPath)) {
            FileUtils2.deleteFile(photoPath);
        }
    }

    /**
     * Nulling the field makes a second call, and any later takePicture, do nothing.
     */
    private void releaseCamera() {
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
    }

    /**
     * Builds a front-facing controller with autofocus off and mirroring on, sized to the measured
     * preview and the display's current rotation, and must therefore run after layout: from
     * onGlobalLayout or after the permission is granted.
     */
    private void startCamera() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        CameraCallback cameraCallback = new CameraCallback() {
            @Override
            public void onCameraOpened(Camera camera, int imageWidth, int imageHeight, boolean flip) {
                Logger.d("yzj_face", "onCameraOpened: " + imageWidth + "  " + imageHeight + " " + flip);
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();
                Logger.d("yzj_face", "onCameraOpened preview height=" + size.height + ",width =" + size.width);
            }

            @Override
            public void onPictureTaken(byte[] data, int sensorDegrees, boolean flip) {
                Logger.d("yzj_face", "take picture: cameraRotation=" + sensorDegrees + ",screenAngle=" + orientationListener.getRotation());
                processCapturedPhoto(data, sensorDegrees, flip, orientationListener.getRotation());
            }

            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                //不做处理
            }

            @Override
            public void onCameraError(Exception e) {
                Logger.d("yzj_face", "onCameraError: " + e.getMessage());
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
                .setMirror(true)
                .setCallback(cameraCallback).build();
        // init must come before start on the newly built controller.
        cameraController.init();
        cameraController.start();
    }

    /**
     * Chooses the step by comparing the button text with three string resources; for example, when
     * it reads the capture-again string, the error status is dismissed, the old photo deleted and
     * the preview restarted. Text matching none of them does nothing.
     */
    private void onActionClicked() {
        String text = btnAction.getText().toString();
        if (TextUtils.equals(ObjectUtils.getString(ResourceIds.string.face_btn_enroll_now), text)) {
            guideLayout.dismiss();
        } else if (TextUtils.equals(ObjectUtils.getString(ResourceIds.string.face_btn_capture_register), text)) {
            startCapture();
        } else if (TextUtils.equals(ObjectUtils.getString(ResourceIds.string.face_btn_capture_again), text)) {
            statusLayout.dismiss();
            retryCapture();
        }
    }

    private void startCapture() {
        takePicture();
    }

    /**
     * The observer is tied to this activity's lifecycle, so results are only delivered while it is
     * started. Success shows the success state and finishes after a delay; failure shows the error
     * code and keeps the screen open for another attempt.
     */
    private void observeViewModel() {
        viewModel = FaceEnrollViewModel.getInstance(this);
        viewModel.getResultLiveData().observe(this, new Observer<FaceEnrollWrapper>() {
            @Override
            public void onChanged(FaceEnrollWrapper wrapper) {
                handleResult(wrapper);
            }

            private void handleResult(FaceEnrollWrapper wrapper) {
                if (wrapper.success) {
                    statusLayout.showSuccess();
                    finishWithResult(wrapper);
                } else {
                    statusLayout.showError(wrapper.errCode);
                }
            }
        });
    }

    /**
     * Posts to the main handler with a 650 ms delay, so the status shown just before stays visible
     * before the result is set and the activity closes.
     */
    private void finishWithResult(final FaceEnrollWrapper wrapper) {
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_FACE_ENROLL_RESULT", wrapper);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 650L);
    }

    /**
     * An empty path means the captured photo could not be processed, so only a toast is shown.
     * Otherwise FaceProcessHelper's code decides: upload sends the file to the view model and
     * shows loading, retake deletes the file, removes it from the image records and restarts the
     * preview, and any other code does nothing.
     */
    private void verifyPhoto(final String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(this, ResourceIds.string.face_take_picture_error);
        } else {
            ImageFileUtils.scanFile(path);
            FaceProcessHelper.process(this, path, new FaceResultCallback() {
                @Override
                public void onResult(int code) {
                    if (code == FaceResultCallback.CODE_UPLOAD) {
                        viewModel.uploadPhoto(path);
                        statusLayout.showLoading();
                    } else if (code == FaceResultCallback.CODE_RETAKE) {
                        FileUtils2.deleteFile(path);
                        ImageFileUtils.removeFile(path);
                        cameraController.restartPreview();
                    }
                }
            });
        }
    }

    /**
     * skipResume is set whether or not the guide is shown.
     */
    public void showGuideIfNeeded() {
        skipResume = true;
        if (config != null && config.showGuide) {
            guideLayout.show();
        }
    }

    /**
     * screenAngle is only logged; PhotoUtils gets the sensor rotation, a true flag, the inverse of
     * flipped and no watermark, and its path, possibly empty, goes to verifyPhoto through the
     * consumer.
     */
    public void processCapturedPhoto(final byte[] data, final int cameraRotation, final boolean flipped, final int screenAngle) {
        Logger.d("yzj_face", "enroll photo capture:screenAngle =" + screenAngle + ",cameraRotation=" + cameraRotation);
        disposable = AsyncUtils.runAsync(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String path = PhotoUtils.processCapturedPhoto(data, cameraRotation, true, !flipped, null);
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
     * Deletes the previous photo before the preview restarts so that only the next capture's file
     * remains.
     */
    public void retryCapture() {
        deletePhoto();
        cameraController.restartPreview();
    }

    /**
     * Does nothing until the camera has been started or after it is released; the picture arrives
     * later through onPictureTaken.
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
        if (requestCode == 4097) {
            startCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        Logger.d("yzj_face", "on request permission result failed.");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(ResourceIds.anim.hold, ResourceIds.anim.anim_top_to_bottom_out);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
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
        setContentView(ResourceIds.layout.act_face_enroll);
        ActivityUtils.setFullScreenBar(this);
        // Locks the orientation the screen has at this moment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        loadConfig();
        observeViewModel();
        initViews();
        showGuideIfNeeded();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        cancelPhotoTask();
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        previewSurface.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            requestPermission(4097, this, Manifest.permission.CAMERA);
        } else {
            startCamera();
        }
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
        Logger.d("yzj_face", "camera preview surface created.");
        orientationListener.enable();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d("yzj_face", "camera preview surface destroyed.");
        // Stops the rotation tracking that surfaceCreated began.
        orientationListener.disable();
    }


}

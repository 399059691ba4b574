/*
 * Runs the main meeting screen. The static entry points build an intent that carries the meeting
 * model and the create/resume flags, and onCreate turns that into a MeetingViewModel. It then
 * wires the views, the LiveData observers and permission handling in that order, because each of
 * those steps reads the view model. The view model's EventHub drives the screen from then on:
 * observers swap the central fragment and the orientation when sharing changes, show dialogs and
 * toasts, and toggle the calling overlay. Lifecycle callbacks, key events, activity results and
 * configuration changes are passed on to the view model and to MeetingManager.
 */
package com.zennoria.meeting.app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.kdweibo.android.ui.ActivityUtils;
import com.kdweibo.android.ui.KDWeiboFragmentActivity;
import com.kdweibo.android.util.ObjectUtils;
import com.kingdee.xuntong.lightapp.runtime.sa.model.KeyboardHelper;
import com.galvonex.log.Logger;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.meeting.common.permission.PermissionCallback;
import com.galvonex.meeting.common.permission.PermissionHelper;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.galvonex.utils.ClickUtils;
import com.galvonex.utils.NavigationHelper;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.loading.LoadingManager;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.apply.ApplyController;
import com.zennoria.meeting.app.ui.attendee.action.AttendeeAction;
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionBinder;
import com.zennoria.meeting.app.ui.event.DialogTipEvent;
import com.zennoria.meeting.app.ui.model.ShareSwitchModel;
import com.zennoria.meeting.app.ui.main.MeetingToastHelper;
import com.zennoria.meeting.app.ui.main.audio.AudioNormalFragment;
import com.zennoria.meeting.app.ui.main.live.LivePortraitContainerFragment;
import com.zennoria.meeting.app.ui.main.video.VideoNormalFragment;
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment;
import com.zennoria.meeting.app.ui.share.screen.ShareScreenFragment;
import com.zennoria.meeting.app.ui.social.SocialBinder;
import com.zennoria.meeting.app.ui.social.SocialViewModelAdapter;

/**
 * 会议主界面
 *
 */
public class MeetingActivity extends KDWeiboFragmentActivity implements AttendeeAction.Host, SocialViewModelAdapter.Host {
    private static final String TAG = MeetingActivity.class.getSimpleName();

    /**
     * 会议逻辑依赖实体
     */
    private MeetingViewModel viewModel;

    private MeetingToastHelper mainController;

    private ApplyController applyController;

    // 权限
    private PermissionHelper permissionHelper;

    /**
     * This overlay is hidden or shown by the calling-state observer. Its two child views either
     * exit the meeting or rejoin it.
     */
    private ViewGroup callingLayout;

    private View callingExitView;

    private View callingRejoinView;

    /**
     * 启动界面
     */
    public static void start(Context context, boolean isCreate, MeetingCtoModel model) {
        Intent intent = new Intent(context, MeetingActivity.class);
        intent.putExtra("Model", model);
        intent.putExtra("Create", isCreate);
        intent.putExtra("Resume", false);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 恢复会议界面
     */
    public static void resume(Context context) {
        context.startActivity(createResumeIntent(context));
    }

    /**
     * This intent carries no Model extra. With Resume set to true, initViewModel takes the model
     * from MeetingManager instead.
     */
    public static Intent createResumeIntent(Context context) {
        Intent intent = new Intent(context, MeetingActivity.class);
        intent.putExtra("Create", false);
        intent.putExtra("Resume", true);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private boolean initViewModel() {
        // The default is true, so an intent without the Resume extra is treated as a resume and
        // the model is looked up in MeetingManager.
        boolean isResume = getIntent().getBooleanExtra("Resume", true);
        MeetingCtoModel model;
        if (isResume) {
            model = MeetingManager.getInstance().getMeetingModel();
        } else {
            model = (MeetingCtoModel) getIntent().getSerializableExtra("Model");
        }
        // When there is no model, whether none was stored in the manager or the intent lacked one,
        // the manager is destroyed and false tells onCreate to finish.
        if (model == null) {
            MeetingManager.getInstance().destroy();
            return false;
        }
        viewModel = MeetingViewModel.create(
                this,
                getIntent().getBooleanExtra("Create", false),
                isResume,
                model
        );
        return true;
    }

    private void initView() {
        callingLayout = findViewById(R.id.meeting_act_main_ly_calling);
        callingExitView = findViewById(R.id.meeting_act_main_calling_exit);
        callingRejoinView = findViewById(R.id.meeting_act_main_calling_rejoin);
        ClickUtils.setOnClickListener(callingLayout, new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
            }
        });
        // The exit button ends the meeting through the view model and then closes this screen.
        ClickUtils.setOnClickListener(callingExitView, new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                viewModel.finishMeeting();
                finish();
            }
        });
        // Rejoining is possible only in calling state 2; in state 1 the calling-state observer
        // disables this view.
        ClickUtils.setOnClickListener(callingRejoinView, new ClickUtils.OnClickListener() {
            @Override
            public void onClick() {
                viewModel.resetMeetingState();
            }
        });
        mainController = new MeetingToastHelper(this);

        applyController = new ApplyController();
        ViewStub applyStub = findViewById(R.id.meeting_act_main_vs_apply);
        // The apply controller receives this activity both as the context and as the host, along
        // with the view model. This is why initView must run after initViewModel.
        applyController.init(this, applyStub, this, viewModel);

        // The keyboard listener is registered only for live meetings. Its height is forwarded to
        // the view model, and 0 is passed when the keyboard hides.
        if (viewModel.getMeetingModel().isLiveMeeting()) {
            // 监听软键盘
            KeyboardHelper.getInstance().addListener(findViewById(android.R.id.content), new KeyboardHelper.Listener() {
                @Override
                public void onKeyboardHidden() {
                    viewModel.changeViewHeight(0);
                }

                @Override
                public void onKeyboardShown(int height) {
                    viewModel.changeViewHeight(height);
                }

                @Override
                public void onKeyboardIdle() {
                }
            }, true);
        }
    }

    private void observeViewModel() {
        // Every observer below is bound to this activity's lifecycle. The finish event closes the
        // screen whatever Boolean value it carries.
        viewModel.getEventHub().getFinishData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                finish();
            }
        });

        viewModel.getEventHub().getErrorData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String errMsg) {
                showErrorDialog(errMsg);
            }

            private void showErrorDialog(@Nullable String errMsg) {
                // The dialog has a single button and back is disabled, so the only way out is to
                // tap the button, which exits the meeting and finishes the screen.
                new MeetingDialogFragment.Builder()
                        .setTitle(errMsg)
                        .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                        .setSure(R.string.meeting_dialog_i_known)
                        .setOnSureClickListener(new MeetingDialogFragment.Builder.OnClickListener() {
                            @Override
                            public void onClick(MeetingDialogFragment fragment) {
                                viewModel.exit();
                                finish();
                            }
                        })
                        .setDisableBack(true)
                        .create()
                        .show(getSupportFragmentManager(), MeetingDialogFragment.TAG);

            }
        });

        // Toasts go through observeEvent with an EventObserver, not a plain Observer, and are
        // shown by the MeetingToastHelper created in initView.
        viewModel.getEventHub().getToastData().observeEvent(this, new ThreadMutableLiveData.EventObserver<String>() {
            @Override
            public void onChanged(@NonNull String message) {
                showToast(message);
            }

            private void showToast(@NonNull String message) {
                mainController.showToast(message);
            }
        });

        viewModel.getEventHub().getDialogTipData().observe(this, new Observer<DialogTipEvent>() {

            @Override
            public void onChanged(DialogTipEvent dialogModel) {
                showDialog(dialogModel);
            }

            private void showDialog(DialogTipEvent dialogModel) {
                new MeetingDialogFragment
                        .Builder()
                        .setTitle(dialogModel.getTitle())
                        .setTip(dialogModel.getMsg())
                        .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                        .setSure(dialogModel.getSureText())
                        .setOnSureClickListener(new MeetingDialogFragment.Builder.OnClickListener() {
                            @Override
                            public void onClick(MeetingDialogFragment fragment) {
                                // Tapping the confirm button closes the meeting only when the
                                // event asks for it; otherwise the dialog is just dismissed.
                                if (dialogModel.isExitOnSure()) {
                                    viewModel.exit();
                                    finish();
                                }
                            }
                        })
                        .setDisableBack(dialogModel.isDisableBack())
                        .create()
                        .show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
            }
        });

        viewModel.getEventHub().getShareSwitchEvent().observe(this, new Observer<ShareSwitchModel>() {
            @Override
            public void onChanged(ShareSwitchModel shareSwitchModel) {
                handleShareSwitch(shareSwitchModel);
            }

            private void handleShareSwitch(ShareSwitchModel shareModel) {

                // In a portrait live meeting the live container fragment always takes the main
                // slot, whatever the share type. If that fragment is already there under
                // MAIN_FRAGMENT_TAG, it is kept rather than rebuilt.
                if (viewModel.getMeetingModel().isLiveMeeting() && shareModel.isPortrait()) {

                    Fragment current = getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_TAG");

                    if (current instanceof LivePortraitContainerFragment) {
                        return;
                    }

                    replaceFragment(LivePortraitContainerFragment.newInstance(), true);
                    return;
                }
                Fragment fragment;
                // The order of the checks matters. For example, a landscape main-page switch in a
                // video meeting yields VideoNormalFragment and forces landscape. A model that is
                // neither main page, file nor screen share leaves the current fragment in place.
                if (shareModel.isMainPage()) {
                    fragment = createMainFragment();
                } else if (shareModel.isFile()) {
                    fragment = ShareFileFragment.newInstance(
                            shareModel.getFilePath(),
                            shareModel.getIndex(),
                            shareModel.isPortrait()
                    );
                } else if (shareModel.isScreenShare()) {
                    fragment = ShareScreenFragment.newInstance(
                            shareModel.getScreenShareId(),
                            shareModel.isPortrait()
                    );
                } else {
                    return;
                }
                replaceFragment(fragment, shareModel.isPortrait());
            }
        });

        viewModel.getEventHub().getActionData().observe(this, new ThreadMutableLiveData.EntityObserver<Integer>() {
            @Override
            protected void onEntityChanged(@NonNull Integer type) {
                handleDialogType(type);
            }

            private void handleDialogType(@NonNull Integer type) {
                // Only the types 1, 4, 5, 8, 11 and 12 are handled; any other value is ignored.
                // The types 4 and 5 use the tag DIALOG_CONNECTED_TAG so that the dismiss event can
                // close them later.
                switch (type) {
                    case 1:
                        HostOutDialogFragment.newInstance()
                                .show(getSupportFragmentManager(), "HostOutDialogFragment");
                        break;
                    case 4: {
                        new MeetingDialogFragment.Builder()
                                .setTitle(R.string.meeting_dialog_agree_overtime_title)
                                .setTip(ObjectUtils.formatWithStringRes(
                                        R.string.meeting_dialog_agree_overtime_msg,
                                        viewModel.isAudioMeeting()
                                                ? R.string.meeting_dialog_open_device_for_audio
                                                : R.string.meeting_dialog_open_device_for_live
                                ))
                                .setLeft(R.string.meeting_dialog_invite_left)
                                .setRight(R.string.meeting_dialog_open_mike)
                                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnClickListener() {
                                    @Override
                                    public void onClick(MeetingDialogFragment fragment) {
                                        viewModel.toggleMicrophone();
                                    }
                                })
                                .create()
                                .show(getSupportFragmentManager(), "DIALOG_CONNECTED_TAG");
                    }
                    break;
                    case 5: {
                        new MeetingDialogFragment.Builder()
                                .setTitle(R.string.meeting_dialog_invite_title)
                                .setTip(ObjectUtils.formatWithStringRes(
                                        R.string.meeting_dialog_invite_msg,
                                        viewModel.isAudioMeeting()
                                                ? R.string.meeting_dialog_open_device_for_audio
                                                : R.string.meeting_dialog_open_device_for_live
                                ))
                                .setLeft(R.string.meeting_dialog_invite_left)
                                .setRight(R.string.meeting_dialog_open_mike)
                                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnClickListener() {
                                    @Override
                                    public void onClick(MeetingDialogFragment fragment) {
                                        viewModel.toggleMicrophone();
                                    }
                                })
                                .create()
                                .show(getSupportFragmentManager(), "DIALOG_CONNECTED_TAG");
                    }
                    break;
                    case 8: {
                        new MeetingDialogFragment.Builder()
                                .setTitle(R.string.meeting_dialog_destroy_msg)
                                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnClickListener() {
                                    @Override
                                    public void onClick(MeetingDialogFragment fragment) {
                                        viewModel.exit();
                                        finish();
                                    }
                                })
                                .create()
                                .show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
                    }
                    break;
                    case 11: {
                        new MeetingDialogFragment.Builder()
                                .setTitle(R.string.meeting_dialog_auto_relate_error_title)
                                .setTip(R.string.meeting_dialog_auto_relate_error_msg)
                                .setLeft(R.string.meeting_dialog_auto_relate_error_left)
                                .setRight(R.string.meeting_dialog_auto_relate_error_right)
                                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnClickListener() {
                                    @Override
                                    public void onClick(MeetingDialogFragment fragment) {
                                        // The right button starts the social adapter's auto-relate
                                        // flow, with this activity as the context.
                                        viewModel.getSocialAdapter().autoRelate(MeetingActivity.this);
                                    }
                                })
                                .create()
                                .show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
                    }
                    break;
                    case 12: {
                        new MeetingDialogFragment.Builder()
                                .setTitle(ObjectUtils.formatString(R.string.meeting_dialog_leave_msg, viewModel.getMeetingModel().getTitle()))
                                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnClickListener() {
                                    @Override
                                    public void onClick(MeetingDialogFragment fragment) {
                                        viewModel.exit();
                                        finish();
                                    }
                                })
                                .create()
                                .show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
                    }
                    break;
                }
            }
        });

        viewModel.getEventHub().getCallingData().observe(this, new ThreadMutableLiveData.EntityObserver<Integer>() {
            @Override
            protected void onEntityChanged(@NonNull Integer callingState) {
                handleCallingState(callingState);
            }

            protected void handleCallingState(@NonNull Integer callingState) {
                // State 0 hides the overlay. State 1 shows it with the rejoin view dimmed to 0.5
                // alpha and disabled. State 2 shows it with the rejoin view fully opaque and
                // enabled. Any other value leaves the overlay as it is.
                switch (callingState) {
                    case 0:
                        callingLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        callingLayout.setVisibility(View.VISIBLE);
                        callingRejoinView.setAlpha(0.5f);
                        callingRejoinView.setEnabled(false);
                        break;
                    case 2:
                        callingLayout.setVisibility(View.VISIBLE);
                        callingRejoinView.setAlpha(1.0f);
                        callingRejoinView.setEnabled(true);
                        break;
                }
            }
        });

        viewModel.getEventHub().getDismissDialogEvent().observe(this, new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onEntityChanged(@NonNull Boolean aBoolean) {
                dismissConnectedDialog(aBoolean);
            }

            // The Boolean value is ignored, so any event dismisses the dialog.
            // dismissAllowingStateLoss lets this work even after the activity state has been
            // saved.
            protected void dismissConnectedDialog(@NonNull Boolean aBoolean) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("DIALOG_CONNECTED_TAG");
                if (fragment instanceof MeetingDialogFragment) {
                    ((MeetingDialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        });

        // Both binders receive this activity as their Host. Through the interface methods at the
        // end of this class, they reach the same adapters the view model holds.
        SocialBinder.instance.bind(this, viewModel.getSocialAdapter());

        AttendeeActionBinder.instance.bind(this, viewModel.getAttendeeAction());
    }

    /**
     * Denying a permission closes the meeting, and granting it starts the meeting. This helper
     * only stores the callback, the tip and the permission list; permissionHelper.onResume is
     * called later from onResume.
     */
    private void initPermissions() {
        permissionHelper = new PermissionHelper(this);
        permissionHelper.setCallback(new PermissionCallback() {
            @Override
            public void onPermissionDenied() {
                viewModel.close();
            }

            @Override
            public void onPermissionGranted() {
                viewModel.start();
            }
        });
        String tip;
        String[] permissions;
        // An audio meeting needs only the microphone and uses a fixed tip. Any other meeting type
        // also needs the camera, and its tip includes the meeting title.
        if (viewModel.getMeetingModel().isAudioMeeting()) {
            tip = ObjectUtils.getString(R.string.meeting_format_permission_tip_audio);
            permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        } else {
            tip = ObjectUtils.formatString(R.string.meeting_format_permission_tip_video, viewModel.getMeetingModel().getTitle());
            permissions = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
            };
        }
        permissionHelper.setTip(tip);
        permissionHelper.setPermissions(permissions);
    }


    @SuppressLint("SourceLockedOrientationActivity")
    private void replaceFragment(Fragment fragment, boolean isPortrait) {
        Logger.d(TAG, "replaceFragment: " + fragment.getClass().getName());
        // The orientation and window flags change only when the requested orientation differs, so
        // repeated swaps in the same orientation only replace the fragment. Portrait clears
        // fullscreen, while landscape sets fullscreen and also hides the navigation bar.
        if (isPortrait) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                new NavigationHelper(this).hide();
            }
        }
        // The tag MAIN_FRAGMENT_TAG is what handleShareSwitch looks up to avoid rebuilding the
        // live container. commitAllowingStateLoss lets the swap go through after
        // onSaveInstanceState instead of throwing.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.meeting_act_main_fra, fragment, "MAIN_FRAGMENT_TAG")
                .commitAllowingStateLoss();
    }

    /**
     * The audio check comes first, so an audio meeting gets AudioNormalFragment even if it is also
     * a live meeting. The same order picks the navigation bar color in onCreate.
     */
    private Fragment createMainFragment() {
        if (viewModel.isAudioMeeting()) {
            return AudioNormalFragment.newInstance();
        }
        if (viewModel.getMeetingModel().isLiveMeeting()) {
            return LivePortraitContainerFragment.newInstance();
        }
        return VideoNormalFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityUtils.setFullScreenBar(this);
            ActivityUtils.setStatusBarColor(this, android.R.color.transparent, false);
        }
        // The loading indicator is dismissed before the model check, so it is also cleared when
        // the screen finishes at once for lack of a model.
        LoadingManager.getInstance().dismiss();
        if (!initViewModel()) {
            finish();
            return;
        }
        // The order is required: initView and observeViewModel dereference the view model, and
        // initPermissions sets the callbacks that start or close the meeting.
        initView();
        observeViewModel();
        initPermissions();
        // The screen is kept on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int bottomColor;
            if (viewModel.isAudioMeeting()) {
                bottomColor = R.color.meeting_audio_bottom_navigation;
            } else if (viewModel.getMeetingModel().isLiveMeeting()) {
                bottomColor = R.color.meeting_live_bottom_navigation;
            } else {
                bottomColor = R.color.meeting_video_bottom_navigation;
            }
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, bottomColor));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it does not close the activity by default; the view model's
        // requestPermissions method decides what to do.
        viewModel.requestPermissions(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // permissionHelper is null when onCreate finished early because no meeting model was
        // found.
        if (permissionHelper != null) {
            permissionHelper.onResume();
        }
        // Paired with pauseRemoteVideo in onPause, so remote video stops while the screen is in the
        // background.
        MeetingManager.getInstance().resumeMeeting();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MeetingManager.getInstance().pauseRemoteVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "onConfigurationChanged: ");
        viewModel.onConfigurationChanged(newConfig);
        if (applyController != null) {
            applyController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the view model does not consume the key, the default handling runs first and
        // onKeyDownOver is called afterwards. When it does consume the key, the default handling
        // still runs and its result is returned.
        if (!viewModel.onKeyDown(keyCode)) {
            boolean result = super.onKeyDown(keyCode, event);
            viewModel.onKeyDownOver(keyCode);
            return result;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both Host methods hand out the view model's instances, so the binders in observeViewModel
     * and this activity share one AttendeeAction and one SocialViewModelAdapter.
     */
    @Override
    public AttendeeAction getAttendeeAction() {
        return viewModel.getAttendeeAction();
    }

    @Override
    public SocialViewModelAdapter getSocialAdapter() {
        return viewModel.getSocialAdapter();
    }

}

/*
 * Reads a photo file, Base64-encodes it and sends it with the current user's id as a POST
 * JsonRequest to the server's /face/enroll path. The outcome is published through resultLiveData
 * as a FaceEnrollWrapper holding the success flag and, on failure, an error code. A file that
 * cannot be read is reported as a failure and nothing is sent.
 */
package com.galvonex.face.viewmodel;

import android.util.Base64;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.JsonRequest;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Request;
import com.galvonex.networksdk.network.Response;
import com.kdweibo.android.config.ServerConfig;
import com.kingdee.eas.eclite.model.Me;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Enrols the user's face: uploads the photo to the server ({@code /face/enroll}) and posts the
 * outcome.
 */
public class FaceEnrollViewModel extends ViewModel {
    /**
     * Holds only the latest result; observers of getResultLiveData see each new wrapper.
     */
    private final MutableLiveData<FaceEnrollWrapper> resultLiveData = new MutableLiveData<>();

    /** The view model of this screen. */
    public static FaceEnrollViewModel getInstance(FragmentActivity activity) {
        // Scoped to the activity, so every fragment of that activity gets the same instance.
        return ViewModelProviders.of(activity).get(FaceEnrollViewModel.class);
    }

    public LiveData<FaceEnrollWrapper> getResultLiveData() {
        return resultLiveData;
    }

    public void uploadPhoto(String path) {
        String photo;
        try {
            // NO_WRAP keeps the Base64 text on one line, without the line breaks of the default
            // flags.
            photo = Base64.encodeToString(FileUtils.readFileToByteArray(new File(path)), Base64.NO_WRAP);
        } catch (IOException e) {
            // Reported with the network error code, and no request is sent.
            post(false, String.valueOf(NetworkException.CODE_NETWORK));
            return;
        }
        Request<String> request = new JsonRequest<>(Request.POST, ServerConfig.getServerUrl("/face/enroll"),
                String.class, new Request.Listener<String>() {
            @Override
            public void onResponse(Response<String> response) {
                // Success carries a null errCode; otherwise the code comes from the response's
                // exception.
                post(response.isSuccess(), response.isSuccess() ? null : String.valueOf(response.getException().getErrorCode()));
            }
        });
        request.addParam("userId", Me.get().getUserId()).addParam("photo", photo);
        NetworkClient.getInstance().send(request);
    }

    private void post(boolean success, String errCode) {
        FaceEnrollWrapper wrapper = new FaceEnrollWrapper();
        wrapper.success = success;
        wrapper.errCode = errCode;
        // setValue must run on the main thread; on a read failure it is called directly from
        // uploadPhoto.
        resultLiveData.setValue(wrapper);
    }
}

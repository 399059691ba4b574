/*
 * Reads the photo file, encodes it as Base64 and posts it together with the current user's id. The
 * network listener turns the response into a CompareCallback call, with a fresh CompareResult each
 * time.
 */
package com.galvonex.face.util.compare;

import android.util.Base64;

import com.galvonex.face.compare.CompareCallback;
import com.galvonex.face.compare.CompareResult;
import com.galvonex.face.data.FaceCompareData;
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
 * Compares a sign-in photo with the user's enrolled face on the server ({@code /face/compare}).
 */
public final class FaceCompareHelper {

    private FaceCompareHelper() {
    }

    /** Sends the photo; the callback hears the server's answer on the main thread. */
    public static void compare(String photoPath, final CompareCallback callback) {
        String photo;
        try {
            // NO_WRAP keeps the encoded photo on one line with no line breaks.
            photo = Base64.encodeToString(FileUtils.readFileToByteArray(new File(photoPath)), Base64.NO_WRAP);
        } catch (IOException e) {
            // An unreadable file is reported synchronously with the network error code, before any
            // request is made.
            callback.onCompareResult(false, null, String.valueOf(NetworkException.CODE_NETWORK), null, new CompareResult());
            return;
        }
        Request<FaceCompareData> request = new JsonRequest<>(Request.POST, ServerConfig.getServerUrl("/face/compare"),
                FaceCompareData.class, new Request.Listener<FaceCompareData>() {
            @Override
            public void onResponse(Response<FaceCompareData> response) {
                CompareResult result = new CompareResult();
                FaceCompareData data = response.getResult();
                // Only a successful response with a body counts as compared, and its score is
                // copied into the result.
                if (response.isSuccess() && data != null) {
                    result.similarity = data.similarity;
                    callback.onCompareResult(true, data.faceGroupNo, null, data, result);
                } else {
                    // A success with no body carries no error code.
                    String errorCode = response.isSuccess() ? null : String.valueOf(response.getException().getErrorCode());
                    callback.onCompareResult(false, null, errorCode, null, result);
                }
            }
        });
        // Both parameters go with the POST; the user id comes from the signed-in user.
        request.addParam("userId", Me.get().getUserId()).addParam("photo", photo);
        // Returns at once; the listener is called when the answer arrives.
        NetworkClient.getInstance().send(request);
    }
}

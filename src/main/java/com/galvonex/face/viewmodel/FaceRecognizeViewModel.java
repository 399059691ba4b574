/*
 * Holds no state; it gives the sign-in screen one view model scoped to its activity.
 */
package com.galvonex.face.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

/**
 * The view model of the sign-in screen.
 */
public class FaceRecognizeViewModel extends ViewModel {

    public static FaceRecognizeViewModel getInstance(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(FaceRecognizeViewModel.class);
    }
}

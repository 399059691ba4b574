/*
 * Serializable text pair, so it can travel inside the sign-in screen's config.
 */
package com.galvonex.face.data;

import java.io.Serializable;

/**
 * The texts drawn on a sign-in photo: the user's name and a description under it.
 */
public class SignWaterMark implements Serializable {
    public String userName;
    public String contentMsg;
}

/*
 * Mutable score holder; similarity stays 0 until a caller sets it.
 */
package com.galvonex.face.compare;

/**
 * The similarity score of a comparison, 0 to 1.
 */
public class CompareResult {
    public float similarity;
}

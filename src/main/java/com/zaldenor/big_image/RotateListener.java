/*
 * Receives a rotation step in degrees and the midpoint of two touches.
 */
package com.zaldenor.big_image;

interface RotateListener {
    void onRotate(float pRotate, float pMiddleX, float pMiddleY);
}

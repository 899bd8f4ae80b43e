/*
 * Extends JsonCallback with two hooks the presenter calls with lists of image paths.
 */
package com.telrodor.sensenow.view.javascript;

import com.telrodor.sensenow.base.callback.JsonCallback;

import java.util.List;

public interface JWWebView extends JsonCallback
{
    public void showUploadedPaths(List<String> paths);
    public void setImagePaths(List<String> paths);
}

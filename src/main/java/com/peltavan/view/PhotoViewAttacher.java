package com.peltavan.view;

/**
 * Listener types of {@link PhotoView}, as the served PhotoView library's attacher declares them.
 */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
    }
}

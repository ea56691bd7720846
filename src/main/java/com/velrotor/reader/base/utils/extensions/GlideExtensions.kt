package com.velrotor.reader.base.utils.extensions

import android.widget.ImageView
import com.bumptech.glide.RequestManager

/** Loads the image at the URL into the view. */
fun RequestManager.loadImage(imageView: ImageView, url: String) {
    load(url).into(imageView)
}

package com.velrotor.reader.base.utils

import com.bumptech.glide.Glide
import com.velrotor.reader.base.view.AspectImageView

/** Keeps the image's proportions from its size, then loads it. */
fun AspectImageView.loadImage(url: String, width: Int, height: Int) {
    if (width > 0) aspectRatio = height.toFloat() / width
    Glide.with(this).load(url).into(this)
}

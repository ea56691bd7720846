/*
 * Sets a card's corner radius from whole pixels, converted to float.
 */
package com.velrotor.reader.base.utils.extensions

import androidx.cardview.widget.CardView

fun CardView.setCornerRadius(radius: Int) {
    this.radius = radius.toFloat()
}

/*
 * Holds the resource text in a mutable field. Each replace swaps every occurrence of the
 * placeholder and returns the same builder, so calls chain.
 */
package com.velrotor.reader.base.utils

import com.velrotor.reader.Application

/**
 * Fills placeholders of a string resource: Replace.of(id).replace("TITLE", value).build().
 */
class Replace private constructor(private var text: String) {

    fun replace(placeholder: String, value: String): Replace = apply { text = text.replace(placeholder, value) }

    fun build(): CharSequence = text

    companion object {
        @JvmStatic
        fun of(resId: Int): Replace = Replace(Application.getAppContext().getString(resId))
    }
}

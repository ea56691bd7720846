package com.velrotor.reader.base.model

import java.io.Serializable

/** An article of an issue that its kiosk card points to. */
class Teaser(val title: String, val url: String?) : Serializable

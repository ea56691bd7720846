/*
 * An Android service that returns null from onBind, so no client can bind.
 */
package com.velrotor.reader.base.audio.utils

import android.app.Service
import android.content.Intent
import android.os.IBinder

class AudioStreamingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null
}

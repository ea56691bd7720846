/*
 * Declares an activity with no members beyond those of AppCompatActivity.
 */
package com.velrotor.reader.audio.universe.queue

import androidx.appcompat.app.AppCompatActivity

class AudioQueueActivity : AppCompatActivity()

/*
 * Declares an activity with no members beyond those of AppCompatActivity.
 */
package com.velrotor.reader.audio.universe

import androidx.appcompat.app.AppCompatActivity

class AudioUniverseActivity : AppCompatActivity()

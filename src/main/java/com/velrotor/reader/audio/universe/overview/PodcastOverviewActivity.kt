/*
 * Declares an activity with no members beyond those of AppCompatActivity.
 */
package com.velrotor.reader.audio.universe.overview

import androidx.appcompat.app.AppCompatActivity

class PodcastOverviewActivity : AppCompatActivity()

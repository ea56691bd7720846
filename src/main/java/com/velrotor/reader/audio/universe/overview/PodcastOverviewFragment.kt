/*
 * Declares a fragment with no members beyond those of Fragment.
 */
package com.velrotor.reader.audio.universe.overview

import androidx.fragment.app.Fragment

class PodcastOverviewFragment : Fragment()

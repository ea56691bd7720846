/*
 * Declares a fragment with no members beyond those of Fragment.
 */
package com.velrotor.reader.audio.universe.queue

import androidx.fragment.app.Fragment

class AudioQueueFragment : Fragment()

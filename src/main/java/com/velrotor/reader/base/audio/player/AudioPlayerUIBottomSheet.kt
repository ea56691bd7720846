/*
 * A bottom-sheet dialog fragment that adds nothing to BottomSheetDialogFragment itself.
 */
package com.velrotor.reader.base.audio.player

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AudioPlayerUIBottomSheet : BottomSheetDialogFragment()

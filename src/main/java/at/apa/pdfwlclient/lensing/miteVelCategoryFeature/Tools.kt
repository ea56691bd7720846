/*
 * Helpers for a lazily downloaded premium badge bitmap and the screen width in pixels. The icon
 * getter returns the cached bitmap at once, and while it is missing it starts a background
 * download that stores the decoded result for later reads.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Build
import android.view.WindowManager

import com.velrotor.reader.base.utils.L

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.IOException
import java.net.URL

object Tools {
    val premiumIconURL = "https://static.example/assets/pluslogos/rn.png"

    /**
     * Volatile so the bitmap written by the download coroutine is seen by other threads; every
     * read while it is still null launches another download.
     */
    @Volatile
    var premiumIcon: Bitmap? = null
        get() {
            // Starts a background download; returns null until the icon is loaded
            if (field == null) {
                CoroutineScope(Dispatchers.Default).launch {
                    try {
                        val iconByte = URL(premiumIconURL).readBytes()
                        premiumIcon = BitmapFactory.decodeByteArray(iconByte, 0, iconByte.size)
                    } catch (e: IOException) {
                        // icon stays null and is requested again on next access
                    }
                }
            }
            return field
        }
    fun getScreenWidth(context: Context): Int {
        val windowsManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // From API 30 the display comes from the context and may be null; the point then stays at
        // 0, so 0 is returned.
        val display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.display
        } else {
            windowsManager.defaultDisplay
        }
        val point = Point()
        display?.getSize(point)
        val screenWidthPx = point.x
        L.debug("screenSize", "width: $screenWidthPx height: ${point.y}" )
        return screenWidthPx
    }
}

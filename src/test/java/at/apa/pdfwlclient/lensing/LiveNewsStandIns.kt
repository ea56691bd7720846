package at.apa.pdfwlclient.lensing

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import app.mitevel.LensingComponentHolder
import assetsserver.AssetsServer
import at.apa.pdfwlclient.lensing.hybrid.FeedConfig
import at.apa.pdfwlclient.lensing.hybrid.model.ApiMiteVel
import at.apa.pdfwlclient.lensing.hybrid.model.Data
import at.apa.pdfwlclient.lensing.miteVel.MiteVelActivity
import com.velrotor.reader.base.utils.AppConfig
import feedserver.FeedServer
import java.io.Closeable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The feed and assets stand-ins of a run, with the app's settings pointed at them. The app's singletons that
 * outlive one Robolectric application are reset, as a new process would have them.
 */
class LiveNewsStandIns : Closeable {

    val feed = "ruhrnachrichten_live"
    val feedServer = FeedServer(File.createTempFile("feed", ".json").apply { delete() }).start()
    val assets = AssetsServer()

    /** Home screens of the run: their first sync and clean-up write the shared preferences, so they end before the next run. */
    private val homes = mutableListOf<MiteVelActivity>()

    init {
        FeedConfig.baseUrl = feedServer.baseUrl
        LensingSplashScreenActivity.assetsBaseUrl = assets.baseUrl
        assets.trust()
        LensingComponentHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppConfig.pendingCleverPushNotifications.clear()
        MiteVelActivity.setCleanUpRunning(false)
        AppConfig::class.java.getDeclaredField("configuration").apply { isAccessible = true }.set(AppConfig.getInstance(), null)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { if (activity is MiteVelActivity) homes.add(activity) }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun article(id: String, title: String, categories: List<String>, hoursAgo: Int = 1, breaking: String = "False", paid: Int = 0) =
        ApiMiteVel(id, title, published(hoursAgo), 1, published(hoursAgo), "https://www.ruhrnachrichten.example/$title-$id/",
            Data("https://www.ruhrnachrichten.example/$id", categories, "Kurz: $title", "<p>$title im Text.</p>", "", paid,
                "Dortmund", "False", breaking, "Dachzeile", "Redaktion", "2", id, title, "", "", ""))

    fun put(vararg articles: ApiMiteVel) = articles.forEach { feedServer.putArticle(feed, it) }

    override fun close() {
        waitFor { homes.all { it.updateStatus.isCompleted && it.cleanUpStatus.isCompleted } }
        feedServer.stop()
        assets.stop()
    }

    companion object {
        fun published(hoursAgo: Int): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(System.currentTimeMillis() - hoursAgo * 3_600_000L))

        /** Runs the main looper until the condition holds, while background work goes on (30 s unless told). */
        fun waitFor(millis: Long = 30_000, condition: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + millis
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return true
                Thread.sleep(20)
            }
            return false
        }

        /** Writes a 480 x 800 picture of the activity's window to target/screens/NAME.png (needs @GraphicsMode NATIVE). */
        fun shoot(activity: Activity, name: String) = shoot(activity.window.decorView, name)

        /** The same for one window's view, e.g. a dialog's `dialog.window!!.decorView`. */
        fun shoot(view: View, name: String) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 480, 800)
            val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/screens").apply { mkdirs() }.resolve("$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}

/*
 * Customizes the reader's kiosk screen for this edition. It supplies its own pager adapter and
 * grid fragment, and can swap the normal issue list for a related-content query. It also hides
 * toolbar text, animates the status bar between transparent and solid header states, and loads a
 * bundled top graphic into the header image. setupViews must run before setTopGraphic, because
 * headerImage is only looked up there. Each resume shows a one-time topics dialog and then drains
 * any queued push-notification results.
 */
package at.apa.pdfwlclient.lensing

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import at.apa.pdfwlclient.lensing.miteVel.MiteVelActivity
import at.apa.pdfwlclient.lensing.ui.MiteVelFragment
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R

import com.bumptech.glide.Glide
import com.velrotor.reader.Application
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.UIHelper
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.utils.android.getNavDrawerItems
import com.velrotor.reader.base.utils.android.getNavItemId
import com.velrotor.reader.ui.KioskActivity
import com.velrotor.reader.ui.kioskcontent.KioskFragmentPagerAdapter
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment

import pager.LensingKioskPagerAdapter

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.Single

class LensingKiosk : KioskActivity() {

    private var headerImage: ImageView? = null

    companion object TopicDialogKeys {
        fun getTopicDialogKey(): String {
            return SHOULD_SHOW_TOPIC_DIALOG
        }

        private const val SHOULD_SHOW_TOPIC_DIALOG = "should_show_topic_dialog"
    }

    override fun createFragmentPagerAdapter(): KioskFragmentPagerAdapter {
        return LensingKioskPagerAdapter(supportFragmentManager, KioskFragmentPagerAdapterArguments(), this)
    }

    override fun createGridFragment(args: Bundle?): KioskGridFragment {
        return MiteVelFragment.newInstance(args)
    }

    override fun getProvisionalRx(): Single<ProvisionalKt> {
        // With related_only set, titles come from the nav drawer item stored under
        // nav_drawer_item_start, or from mTitles when that setting is -1. If no drawer item
        // matches, titles keeps its initial one-element array.
        return if (mConfig.optBoolean("related_only")) {
            var titles = arrayOf("")
            val navitem = UserConfig.getInt("nav_drawer_item_start")
            if (navitem != -1) {
                AppConfig.getInstance().getConfiguration().getJson().getNavDrawerItems().apply {
                    for (i in 0 until this.length()) {
                        // Ids are compared as strings, so a stored 5 matches a drawer item whose
                        // id is "5". Only the first match is used.
                        if (this.getJSONObject(i)?.getNavItemId() == navitem.toString()) {
                            titles = JSONHelper.toStringArray(this.getJSONObject(i).optJSONArray("titles"))
                            break
                        }
                    }
                }
            } else titles = mTitles
            kioskRepository.getRelatedProvisional(
                titles,
                arrayOf<String>(),
                mConfig.optString("related_tags"),
                mConfig.optString("related_match_tags"),
                mConfig.optString("related_tags_mode"),
                30
            )
        } else super.getProvisionalRx()
    }

    // Text views in the toolbar are always hidden, regardless of the requested visibility
    override fun setToolbarTitleVisibility(visible: Boolean) {
        for (i in 0 until mToolbar.childCount) {
            if (mToolbar.getChildAt(i) is TextView) mToolbar.getChildAt(i).visibility =
                View.GONE
        }
    }

    override fun showSolidHeaderColors() {
        // The flag makes the animation run only on a real state change, so repeated calls do not
        // restart it.
        if (defaultColors) {
            UIHelper.animateStatusBarColor(window, R.color.invisible, R.color.semi_dark_grey)
            defaultColors = false
        }
    }

    override fun showTransparentHeaderColors() {
        if (!defaultColors) {
            UIHelper.animateStatusBarColor(window, R.color.semi_dark_grey, R.color.invisible)
            defaultColors = true
        }
    }

    override fun setTopGraphic(resource: Drawable) {
        // headerImage is only assigned in setupViews, so calling this earlier throws a
        // NullPointerException.
        headerImage!!.setImageDrawable(resource)
        headerImage!!.scaleType = ImageView.ScaleType.CENTER_INSIDE
        headerImage!!.setColorFilter(
            appResources.getColor(R.color.invisible)
        )
    }

    override fun setupViews() {
        super.setupViews()
        headerImage = findViewById(R.id.header_image)
    }

    override fun onResume() {
        super.onResume()

        val shouldShowTopicDialogKey = TopicDialogKeys.getTopicDialogKey()
        if (ReaderPreferenceUtilities.getBoolean(shouldShowTopicDialogKey, true)) {
            // The dialog theme depends on the API level: up to Android R it uses the push
            // library's DayNight dialog theme, and newer versions use the app's alert dialog
            // theme.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                cleverPush.showTopicsDialog(this,null, com.cleverpush.R.style.Theme_AppCompat_DayNight_Dialog)
            } else {
                cleverPush.showTopicsDialog(this,null, R.style.Theme_AppCompat_Dialog_Alert)
            }
            // The preference defaults to true, so the first resume shows the dialog. Storing false
            // keeps it from appearing again.
            ReaderPreferenceUtilities.putBoolean(shouldShowTopicDialogKey, false)
        }

        AppConfig.pendingCleverPushNotifications?.let {
            if (it.size > 0) {
                // Iterating over a copy lets each handled result be removed from the shared list
                // without a ConcurrentModificationException.
                for (cleverpushOpenedResult in ArrayList(it)) {
                    handleNotificationOpened(cleverpushOpenedResult)
                    it.remove(cleverpushOpenedResult)
                }
            }
        }
    }

    /**
     * true means the transparent header state, which the color-switching methods toggle.
     */
    private var defaultColors = true
    private val topGraphicPath: String
        get() = "drawable/top_graphic"

    public override fun loadTopPhoto(topPhotoUrl: String) {
        // The topPhotoUrl argument is not used. The graphic is resolved by name from this
        // package's drawables, and getIdentifier returns 0 if no such resource exists.
        val resourceID = Application.getAppContext().resources.getIdentifier(
            topGraphicPath,
            null,
            Application.getAppContext().packageName
        )
        // Glide loads asynchronously, and the result reaches the header only through
        // setTopGraphic.
        Glide.with(Application.getAppContext()).load(resourceID).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                setTopGraphic(resource)

            }
        })

    }

    fun openMiteVel() {
        startActivity(Intent(this, MiteVelActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        })
        overridePendingTransition(R.animator.flip_in, R.animator.flip_out)
    }
}

/*
 * Tests the category dialogs shown over the home screen. One is the my-categories dialog, which
 * checks, orders and push-subscribes categories; the other is the my-interests dialog, which picks
 * the start page categories. Every test must call startHome() first: it sets the push topics, puts
 * three articles into standIns, builds the home screen, syncs, and waits for three tabs. Each
 * dialog splits the categories over two lists, rv_mycategories_dialog and rv_mycategories_dialog1.
 * Tests tap check boxes, drag rows, save or cancel, then compare the tabs and the stored favourite
 * rows.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.time.Duration
import at.apa.pdfwlclient.lensing.LiveNewsStandIns
import at.apa.pdfwlclient.lensing.LiveNewsStandIns.Companion.waitFor
import at.apa.pdfwlclient.lensing.miteVel.MiteVelActivity
import at.apa.pdfwlclient.lensing.miteVel.MiteVelCategoryPagerAdapter
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository
import at.apa.pdfwlclient.lensing.miteVel.MiteVelViewModel
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.cleverpush.CleverPush
import com.cleverpush.CleverPushTopic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CategoryDialogsTest {

    private val standIns = LiveNewsStandIns()
    private lateinit var home: MiteVelActivity
    private lateinit var repository: MiteVelRepository

    init {
        // Tools.getScreenWidth asks the activity for its display, which only activity contexts have.
        System.setProperty("robolectric.createActivityContexts", "true")
    }

    @After
    fun stop() {
        standIns.close()
        System.clearProperty("robolectric.createActivityContexts")
    }

    private fun startHome() {
        // Only Sport and Kultur have push topics, so bell taps can be matched to topic ids.
        CleverPush.getInstance(RuntimeEnvironment.getApplication())
            .setAvailableTopics(setOf(CleverPushTopic("t-sport", "Sport"), CleverPushTopic("t-kultur", "Kultur")))
        standIns.put(
            standIns.article("a1", "Stadtfest", listOf("Lokales", "Kultur")),
            standIns.article("a2", "Derby", listOf("Sport")),
            standIns.article("a3", "Konzert", listOf("Kultur")))
        home = Robolectric.buildActivity(MiteVelActivity::class.java).setup().get()
        repository = home.getViewModel(MiteVelViewModel::class.java).getRepository()
        sync()
        assertTrue(waitFor { tabs().size == 3 })
    }

    private fun sync() {
        // Waits for the activity's clean-up to finish, so it does not overlap the sync.
        waitFor { !MiteVelActivity.isCleanUpRunning() }
        runBlocking(Dispatchers.IO) { repository.getMiteVelFeed() }
    }

    /**
     * Item 0 of the pager list is the start page and is dropped, which leaves the category tabs in
     * order.
     */
    private fun tabs() = (home.findViewById<ViewPager>(R.id.vp_live_news).adapter as MiteVelCategoryPagerAdapter)
        .getMiteVelList().drop(1).map { it.category }

    private fun stored() = runBlocking(Dispatchers.IO) { repository.getDatabase().categoryFeatureDao().getFavourites() }

    private fun open(dialog: DialogFragment): View {
        dialog.show(home.supportFragmentManager, "dialog")
        // The three categories are split across the dialog's two lists, so the wait ends once both
        // lists together show all three.
        assertTrue(waitFor { list(dialog.requireView(), R.id.rv_mycategories_dialog).size + list(dialog.requireView(), R.id.rv_mycategories_dialog1).size == 3 })
        return dialog.requireView()
    }

    private fun recycler(view: View, id: Int) = view.findViewById<RecyclerView>(id)

    /**
     * The lists use different adapters, and anything that is neither CategorySortAdapter nor
     * CategoryDialogAdapter is taken to be StartpageCategoryAdapter.
     */
    private fun list(view: View, id: Int): List<String?> = when (val adapter = recycler(view, id).adapter) {
        is CategorySortAdapter -> adapter.categories.map { it.category }
        is CategoryDialogAdapter -> adapter.categories.map { it.category }
        else -> (adapter as StartpageCategoryAdapter).categories.map { it.category }
    }

    /** Taps the row's box as a finger would: pressed while the click runs. */
    private fun tap(view: View, listId: Int, category: String, boxId: Int) {
        val position = list(view, listId).indexOf(category)
        // Scrolling to the row first makes sure its view holder exists.
        recycler(view, listId).scrollToPosition(position)
        settle()
        val row = recycler(view, listId).findViewHolderForAdapterPosition(position)!!.itemView
        row.findViewById<CheckBox>(boxId).apply { isPressed = true; performClick(); isPressed = false }
        settle()
    }

    /** Lets the frames run that lay out the lists. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** A long press on the row, then a finger moving it down past the target row. */
    private fun drag(list: RecyclerView, from: Int, to: Int) {
        settle()
        val row = list.findViewHolderForAdapterPosition(from)!!.itemView
        val x = row.width / 2f
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, atY: Float) = list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, atY, 0))
        send(MotionEvent.ACTION_DOWN, y)
        // Holding still for a second after the down event makes it a long press, which starts the
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Ends half a row beyond the target. For from 0, to 2 and 100-pixel rows, the finger ends
        // 250 pixels below the centre of row 0.
        val end = y + row.height * (to - from + 0.5f)
        // Eight small moves, with frames run between them, let the drag follow the finger.
        for (step in 1..8) {
            send(MotionEvent.ACTION_MOVE, y + (end - y) * step / 8)
            settle()
        }
        send(MotionEvent.ACTION_UP, end)
        settle()
    }

    private fun save(view: View) = view.findViewById<View>(R.id.btn_save_mycategories).performClick()

    @Test
    fun uncheckedCategoryLosesItsTabAndStaysUncheckedAfterTheNextSync() {
        startHome()
        val dialog = MiteVelMycategoriesDialogFragment()
        val view = open(dialog)
        // All three categories start in the first list, compared sorted so that their shown order
        // does not matter.
        assertEquals(listOf("Kultur", "Lokales", "Sport"), list(view, R.id.rv_mycategories_dialog).sortedBy { it })

        // Unchecking Sport moves it to the second list.
        tap(view, R.id.rv_mycategories_dialog, "Sport", R.id.cb_my_category)
        assertEquals(listOf("Sport"), list(view, R.id.rv_mycategories_dialog1))
        LiveNewsStandIns.shoot(dialog.dialog!!.window!!.decorView, "mycategories_dialog")
        save(view)

        assertTrue(waitFor { tabs().sorted() == listOf("Kultur", "Lokales") })
        // A new Sport article and another sync must not check Sport again.
        standIns.put(standIns.article("a4", "Pokal", listOf("Sport")))
        sync()
        assertTrue(stored().filter { it.category == "Sport" }.none { it.checked })
        assertEquals(listOf("Sport"), list(open(MiteVelMycategoriesDialogFragment()), R.id.rv_mycategories_dialog1))
        assertEquals(listOf("Kultur", "Lokales"), tabs().sorted())
    }

    @Test
    fun cancelKeepsTheStoredChoice() {
        startHome()
        val view = open(MiteVelMycategoriesDialogFragment())
        tap(view, R.id.rv_mycategories_dialog, "Sport", R.id.cb_my_category)
        view.findViewById<View>(R.id.btn_cancel_mycategories).performClick()
        settle()

        // The second list is empty again, so the cancelled tap was never stored.
        assertEquals(emptyList<String>(), list(open(MiteVelMycategoriesDialogFragment()), R.id.rv_mycategories_dialog1))
        assertTrue(stored().all { it.checked })
    }

    @Test
    fun reorderingAndSavingChangesTheTabOrder() {
        startHome()
        val before = tabs()
        val view = open(MiteVelMycategoriesDialogFragment())
        // Moves the first row down past the third.
        drag(recycler(view, R.id.rv_mycategories_dialog), 0, 2)
        val shown = list(view, R.id.rv_mycategories_dialog)
        // shown is the order after the drag, which differs from the tabs before it.
        assertNotEquals(before, shown)
        save(view)

        // Saving makes the tabs follow the dialog's order.
        assertTrue(waitFor { tabs() == shown })
    }

    @Test
    fun bellSubscribesAndUnsubscribesThePushTopic() {
        startHome()
        val view = open(MiteVelMycategoriesDialogFragment())
        val push = CleverPush.getInstance(home)

        // The bell box of Sport subscribes its topic t-sport, and a second tap unsubscribes it.
        tap(view, R.id.rv_mycategories_dialog, "Sport", R.id.cb_my_push)
        assertEquals(setOf("t-sport"), push.subscriptionTopics)
        tap(view, R.id.rv_mycategories_dialog, "Sport", R.id.cb_my_push)
        assertEquals(emptySet<String>(), push.subscriptionTopics)
    }

    @Test
    fun chosenStartPageCategoriesAreWhatTheStartPageLists() {
        startHome()
        val dialog = MiteVelMyInterestsDialogFragment()
        val view = open(dialog)
        // In this dialog all three start in the second list, with none yet chosen for the start
        // page.
        assertEquals(listOf("Kultur", "Lokales", "Sport"), list(view, R.id.rv_mycategories_dialog1))

        tap(view, R.id.rv_mycategories_dialog1, "Kultur", R.id.cb_my_category)
        // Checking Kultur moves it to the first list.
        assertEquals(listOf("Kultur"), list(view, R.id.rv_mycategories_dialog))
        LiveNewsStandIns.shoot(dialog.dialog!!.window!!.decorView, "myinterests_dialog")
        save(view)

        assertTrue(waitFor { stored().filter { it.startpage_checked }.map { it.category } == listOf("Kultur") })
        // Saving changes flags only, so all three category rows remain.
        assertEquals(3, stored().size)
        val startPage = stored().filter { it.startpage_checked }.mapNotNull { it.category }
        // The start page query for Kultur returns a1 and a3, with a1 matching through its second
        // category.
        assertEquals(listOf("a1", "a3"), runBlocking(Dispatchers.IO) { repository.getMiteVelFromDbForFavoritesCategorys(startPage) }.map { it.guid }.sorted())
    }
}

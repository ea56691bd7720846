/*
 * Shows a full-screen dialog where the user sorts news categories into a chosen list, which can be
 * reordered by dragging, and an available list kept in name order, then saves both. onViewCreated
 * injects dependencies, builds one RecyclerView per list, and observes the view model's
 * favouriteCategories, whose every emission rebuilds both lists through updateCategoryLists.
 * Ticking or unticking a row in either adapter runs moveCategory, which moves that entry to the
 * other list and re-sorts both. The checkedCategories and uncheckedCategories fields mostly point
 * at the adapters' own lists, so edits made through either side are seen by the other. Save clears
 * the stored favourites, writes both lists as one, and tracks the checked names.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.cleverpush.CleverPush
import com.google.android.material.button.MaterialButton
import com.velrotor.reader.base.di.factory.ViewModelFactory
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import app.mitevel.LensingComponentHolder
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Touching outside does not close the dialog, so it ends through the cancel or save button, or
 * through the default cancel handling.
 */
class MiteVelMycategoriesDialogFragment : DialogFragment() {
    /**
     * Created on first use in onViewCreated and attached only to the sorting list, because
     * ItemTouchCallback.onMove casts that list's adapter to CategorySortAdapter.
     */
    private val itemTouchHelper by lazy {
        ItemTouchHelper(ItemTouchCallback())
    }

    /**
     * Holds the checked entries, which can be dragged; availableAdapter holds the unchecked
     * entries in name order.
     */
    private lateinit var adapter: CategorySortAdapter
    private lateinit var availableAdapter: CategoryDialogAdapter
    /**
     * Save writes these two lists. Each click callback and each LiveData emission points them at
     * the adapters' lists again.
     */
    private var checkedCategories: MutableList<UserFavouriteCategories> = mutableListOf()
    private var uncheckedCategories: MutableList<UserFavouriteCategories> = mutableListOf()

    /**
     * Filled by the injection call at the start of onViewCreated.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Set as a side effect of createViewModel, so it holds the same instance as
     * miteVelDialogViewModel once that has been read.
     */
    lateinit var viewModel: MiteVelCategoryDialogViewModel
    /**
     * The provider is scoped to this fragment, so every read after the first returns the same view
     * model.
     */
    private val miteVelDialogViewModel: MiteVelCategoryDialogViewModel by lazy {
        createViewModel(MiteVelCategoryDialogViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // A window feature has to be requested before the dialog gets its content, which is
            // why it is set here and not after the view is inflated.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.live_news_mycategories_dialog_fragment, container, false)
    }

    override fun onResume() {
        // The size is set again on every resume. If the fragment has no dialog or window, the
        // non-null assertions throw.
        val params = dialog!!.window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = params
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection has to come before anything touches miteVelDialogViewModel. Its lazy
        // initializer needs viewModelFactory, and splitCategories() below is the first caller.
        requireActivity().application.let {
            LensingComponentHolder.getComponent(it).injectMiteVelMycategoriesDialogFragment(this)
        }

        // Gives drag-to-reorder to the sorting list only. The available list never gets the
        // helper.
        itemTouchHelper.attachToRecyclerView(view.findViewById(R.id.rv_mycategories_dialog))

        // Application resources supply the colour for the image tint below.
        var resource = com.velrotor.reader.Application.getAppContext().resources
        val tv_title: TextView = view.findViewById<TextView>(R.id.tv_title_mycategories)
        val functionImage: ImageView = view.findViewById<ImageView>(R.id.function_image)
        val functionDisc: TextView = view.findViewById<TextView>(R.id.function_describtion)
        val rc1Cat: TextView = view.findViewById<TextView>(R.id.rc1_cat)
        val rc1Push: TextView = view.findViewById<TextView>(R.id.rc1_push)
        val rc1Sort: TextView = view.findViewById<TextView>(R.id.rc1_sort)
        val rc2: TextView = view.findViewById<TextView>(R.id.rc2)
        tv_title.text = "Web-Bereich personalisieren"
        functionDisc.text = "Sortieren Sie die Anordnung der\nRessorts und organisieren Sie Ihre\nEinstellungen f\u00fcr Push-Nachrichten."
        functionImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_symbol_sort_topics))
        functionImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        functionImage.setColorFilter(resource.getColor(R.color.invisible))


        // Picks text size and padding from the first threshold the width fits. A width of 600
        // matches the third branch: 10sp text, with 122 start padding on rc1Cat and rc2. Widths
        // above 1080 match no branch and keep the layout's values. setPaddingRelative takes
        // pixels.
        val screenSize = Tools.getScreenWidth(view.getContext())
        if (screenSize <= 320) {
            L.log("screenSize", "we are in <= 320 ")
            rc1Cat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            rc1Push.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            rc1Sort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            rc2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            rc1Cat.setPaddingRelative(62, 20, 0, 0)
            rc1Sort.setPaddingRelative(0, 20, 35, 0)
            rc1Push.setPaddingRelative(0, 20, 27, 0)
            rc2.setPaddingRelative(55, 20, 0, 0)
        } else if (screenSize <= 480) {
            L.log("screenSize", "we are in <= 480 ")
            rc1Cat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            rc1Push.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            rc1Sort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            rc2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            rc1Cat.setPaddingRelative(62, 20, 0, 0)
            rc1Sort.setPaddingRelative(0, 20, 25, 0)
            rc1Push.setPaddingRelative(0, 20, 28, 0)
            rc2.setPaddingRelative(58, 20, 0, 0)
        } else if (screenSize <= 720) {
            L.log("screenSize", "we are in <= 720 ")
            rc1Cat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            rc1Push.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            rc1Sort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            rc2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            rc1Cat.setPaddingRelative(122, 20, 0, 0)
            rc1Sort.setPaddingRelative(0, 20, 67, 0)
            rc1Push.setPaddingRelative(0, 20, 49, 0)
            rc2.setPaddingRelative(122, 20, 0, 0)
        } else if (screenSize <= 1080) {
            L.log("screenSize", "we are in <= 1080 ")
            rc1Cat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            rc1Push.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            rc1Sort.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            rc2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            rc1Cat.setPaddingRelative(165, 20, 0, 0)
            rc1Sort.setPaddingRelative(0, 20, 85, 0)
            rc1Push.setPaddingRelative(0, 20, 65, 0)
            rc2.setPaddingRelative(165, 20, 0, 0)
        }

        super.onViewCreated(view, savedInstanceState)

        // This reads the LiveData value as it stands now and appends to the lists without clearing
        // them. The observer below replaces both lists.
        splitCategories()

        // Only viewId 0, the checkbox, is handled, and any other id is ignored. The casts need the
        // adapters' lists to be mutable at runtime, which holds for the lists that
        // updateCategoryLists and moveCategory assign.
        adapter = CategorySortAdapter { viewId, position, checked ->
            val category = adapter.getCategory(position)
            checkedCategories = adapter.categories as MutableList<UserFavouriteCategories>
            uncheckedCategories = availableAdapter.categories as MutableList<UserFavouriteCategories>

            when (viewId) {
                0 -> {
                    category.checked = checked
                    // Unticking the entry at position 2 of the chosen list sets checked to false.
                    // moveCategory then removes it from the chosen list, appends it to the
                    // available list and sorts that list by name.
                    checkedCategories[position] = category
                    moveCategory(category)
                }
            }
        }

        // Mirrors the sorting adapter's callback. Ticking an entry here moves it into the chosen
        // list with sortingPriority 100.
        availableAdapter = CategoryDialogAdapter { viewId, position, checked ->
            val category = availableAdapter.getCategory(position)
            uncheckedCategories = availableAdapter.categories as MutableList<UserFavouriteCategories>
            checkedCategories = adapter.categories as MutableList<UserFavouriteCategories>

            when (viewId) {
                0 -> {
                    category.checked = checked
                    uncheckedCategories[position] = category
                    moveCategory(category)
                }
            }
        }

        val recyclerViewSorting: RecyclerView = view.findViewById(R.id.rv_mycategories_dialog)
        val recyclerViewAvailable: RecyclerView = view.findViewById(R.id.rv_mycategories_dialog1)

        // The available list has a plain vertical layout with dividers and no drag helper.
        recyclerViewAvailable.adapter = availableAdapter
        recyclerViewAvailable.layoutManager = LinearLayoutManager(activity)
        recyclerViewAvailable.addItemDecoration(
            DividerItemDecoration(
                context,
                LinearLayoutManager.VERTICAL
            )
        )

        // This adapter must stay a CategorySortAdapter, because ItemTouchCallback.onMove casts to
        // that type.
        recyclerViewSorting.adapter = adapter
        recyclerViewSorting.layoutManager = LinearLayoutManager(activity)
        recyclerViewSorting.addItemDecoration(
            DividerItemDecoration(
                context,
                LinearLayoutManager.VERTICAL
            )
        )

        // Every emission rebuilds both adapter lists from scratch and points the two fields at them.
        getMiteVelViewModel().favouriteCategories.observe(viewLifecycleOwner, Observer<List<UserFavouriteCategories>> { categories ->
            updateCategoryLists(categories)
        })

        setupButtons(view)
    }

    private fun setupButtons(view: View) {
        val cancelButton: MaterialButton =
            view.findViewById(R.id.btn_cancel_mycategories)
        val saveButton: MaterialButton =
            view.findViewById(R.id.btn_save_mycategories)

        cancelButton.setOnClickListener { onCancelClicked(it) }
        saveButton.setOnClickListener { onSaveClicked(it) }
    }

    /**
     * Only dismisses the dialog and writes nothing, so the edits made on the copied entries are
     * dropped.
     */
    private fun onCancelClicked(v: View) {
        dismiss()
    }

    /**
     * The dialog is dismissed first. The save runs on the IO dispatcher in its own scope, which is
     * not tied to the fragment, so it keeps going after the view is gone.
     */
    private fun onSaveClicked(v: View) {
        dismiss()
        CoroutineScope(Dispatchers.IO).launch {
            getMiteVelViewModel().apply {
                // Clearing has to come before saving, otherwise the clear would wipe the list that
                // was just written.
                clearFavouriteCategories()
                // Checked and unchecked entries are saved together as one new list, leaving the
                // adapters' lists alone. Each item's checked flag is what marks it as selected.
                saveFavouriteCategories((checkedCategories + uncheckedCategories).toMutableList())
                // Tracking reads the LiveData's value at this point, not the lists that were just
                // saved.
                trackSelectedCategories(getMiteVelViewModel().favouriteCategories.value)
            }
        }
    }

    /**
     * The view model is registered as a lifecycle observer of this fragment, so it receives this
     * fragment's lifecycle events. If its type matches, the viewModel field is filled as well.
     */
    private fun <T : BaseViewModel<*>> createViewModel(modelClass: Class<T>): T {
        return ViewModelProvider(this, viewModelFactory).get(modelClass).also {
            lifecycle.addObserver(it)
            if (it is MiteVelCategoryDialogViewModel) {
                this.viewModel = it
            }
        }
    }

    private fun getMiteVelViewModel(): MiteVelCategoryDialogViewModel {
        return miteVelDialogViewModel
    }


    /**
     * A null value is ignored. Example: [A checked prio 2, B unchecked, A unchecked, C checked
     * prio 1] keeps A, B and C. This gives chosen [C, A] and available [B].
     */
    private fun updateCategoryLists(categories: List<UserFavouriteCategories>?) {
        categories?.let {
            val uniqueCategories: MutableList<UserFavouriteCategories> = mutableListOf()
            val distinctCategories: HashSet<String?> = HashSet()
            for (category in it) {
                // HashSet.add returns false for a name it has already seen, so the first entry
                // with a given category name wins. Later duplicates are dropped. The dialog edits
                // copies, so a cancel leaves the shared LiveData entries as stored.
                if (distinctCategories.add(category.category)) {
                    uniqueCategories.add(category.copy())
                }
            }

            val checked: MutableList<UserFavouriteCategories> = mutableListOf()
            val unchecked: MutableList<UserFavouriteCategories> = mutableListOf()

            // Push topics are only compared with each entry's guid for logging and do not change
            // which list an entry goes into.
            val cleverPush: CleverPush = CleverPush.getInstance(requireContext())
            val topics: Set<String> = cleverPush.subscriptionTopics

            for (category in uniqueCategories) {
                if (topics.contains(category.guid)) L.log("push", " Enable push  ${category.category}")

                // Entries with an empty or missing category name go into neither list.
                if (
                    !category.category.isNullOrEmpty()
                ) {
                    if (category.checked) {
                        checked.add(category)
                    } else {
                        unchecked.add(category)
                    }
                }
            }

            // sortWith is stable, so entries with equal sortingPriority keep the order they had in
            // the emitted list.
            if (checked.size > 1) {
                checked.sortWith(SortingPriorityComparator())
            }

            //available categories sort alphabetically
            if (unchecked.size > 1) {
                unchecked.sortWith(CategoryNameComparator())
            }

            adapter.categories = checked
            availableAdapter.categories = unchecked
            checkedCategories = checked
            uncheckedCategories = unchecked
        }
    }

    /**
     * compareValues puts null below any value, so an entry with a null priority or name sorts
     * first.
     */
    private class SortingPriorityComparator : Comparator<UserFavouriteCategories> {
        override fun compare(e1: UserFavouriteCategories, e2: UserFavouriteCategories): Int {
            return compareValues(e1.sortingPriority, e2.sortingPriority)
        }
    }

    private class CategoryNameComparator : Comparator<UserFavouriteCategories> {
        override fun compare(e1: UserFavouriteCategories, e2: UserFavouriteCategories): Int {
            return compareValues(e1.category, e2.category)
        }
    }

    /**
     * Allows drag up or down only. The swipe flags are 0, so onSwiped is never triggered by a
     * gesture.
     */
    private class ItemTouchCallback : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN,
        0
    ) {
        override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
            // We don't support swiping
        }

        override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // Dims the row while it is dragged. clearView puts the alpha back to 1 when the
                // drag ends.
                viewHolder?.itemView?.alpha = 0.5f
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.alpha = 1.0f
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: ViewHolder,
            target: ViewHolder
        ): Boolean {
            val adapter = recyclerView.adapter as CategorySortAdapter

            // Only the order of the list changes here. Each item's sortingPriority stays as it
            // was.
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition

            adapter.moveCategory(fromPosition, toPosition)
            adapter.notifyItemMoved(fromPosition, toPosition)

            // Returning true tells the helper that the move was done, so the drag can carry on to
            // the next position.
            return true
        }
    }

    /**
     * The local lists shadow the fields and are the adapters' own lists, so the changes are made
     * in place. For a ticked entry, sorting by priority with a stable sort puts it after every
     * chosen entry with a priority below 100 and before any entry above it.
     */
    private fun moveCategory(category: UserFavouriteCategories) {
        val availableCategories: MutableList<UserFavouriteCategories> =
            availableAdapter.categories as MutableList<UserFavouriteCategories>
        val checkedCategories: MutableList<UserFavouriteCategories> =
            adapter.categories as MutableList<UserFavouriteCategories>

        if (category.checked) {
            // 100 is the priority given to any newly ticked entry. Entries that already carry 100
            // stay ahead of it because the sort is stable.
            category.sortingPriority = 100
            availableCategories.remove(category)
            checkedCategories.add(category)
        } else {
            checkedCategories.remove(category)
            availableCategories.add(category)
        }

        if (checkedCategories.size > 1) {
            checkedCategories.sortWith(SortingPriorityListComparator())
        }

        //available categories sort alphabetically
        if (availableCategories.size > 1) {
            availableCategories.sortWith(CategoryNameListComparator())
        }
        // The sorted lists are handed back to the adapters so that they show the new order.
        adapter.categories = checkedCategories
        availableAdapter.categories = availableCategories
    }

    /**
     * Compares the same way as SortingPriorityComparator, but is used by moveCategory.
     */
    private class SortingPriorityListComparator : Comparator<UserFavouriteCategories> {
        override fun compare(e1: UserFavouriteCategories, e2: UserFavouriteCategories): Int {
            return compareValues(e1.sortingPriority, e2.sortingPriority)
        }
    }

    private class CategoryNameListComparator : Comparator<UserFavouriteCategories> {
        override fun compare(e1: UserFavouriteCategories, e2: UserFavouriteCategories): Int {
            return compareValues(e1.category, e2.category)
        }
    }

    /**
     * Adds the LiveData's own entries, not copies, and does not remove duplicates. The observer's
     * first delivery replaces both lists.
     */
    fun splitCategories() {
        val categories = getMiteVelViewModel().favouriteCategories.value
        categories?.let {
            for (category in it) {
                if (category.checked) {
                    checkedCategories.add(category)
                } else {
                    uncheckedCategories.add(category)
                }
            }
        }
    }

    /**
     * Names of checked entries are sent together with the current time. A null name is sent as
     * "null", and a null list still sends an empty list.
     */
    fun trackSelectedCategories(categories: List<UserFavouriteCategories>?) {
        val timeStamp = System.currentTimeMillis()
        val known: MutableList<String> = mutableListOf<String>()
        categories?.let {
            for (category in it) {
                if (category.checked) known.add(category.category.toString())
            }
        }
        TrackingUtilities.trackMiteVelCategories(known, timeStamp)
    }
}

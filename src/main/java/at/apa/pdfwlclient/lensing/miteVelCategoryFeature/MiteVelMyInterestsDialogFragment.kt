package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mitevel.LensingComponentHolder
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.google.android.material.button.MaterialButton
import com.velrotor.reader.base.di.factory.ViewModelFactory
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MiteVelMyInterestsDialogFragment : DialogFragment() {

    private lateinit var adapter: StartpageCategoryAdapter
    private lateinit var availableAdapter: StartpageCategoryAdapter

    private var startpageCategories = mutableListOf<UserFavouriteCategories>()
    private var availableCategories = mutableListOf<UserFavouriteCategories>()

    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Created on first access, so viewModelFactory must already be injected by then. Creating it
     * also stores the same instance in viewModel.
     */
    private val miteVelDialogViewModel by lazy { createViewModel(MiteVelCategoryDialogViewModel::class.java) }
    lateinit var viewModel: MiteVelCategoryDialogViewModel

    private fun <T : BaseViewModel<*>?> createViewModel(modelClass: Class<T>?): T {
        // A null modelClass throws here rather than falling back to a default.
        val viewModel = ViewModelProvider(this, viewModelFactory).get(modelClass!!)
        // The view model is registered as a lifecycle observer of this fragment.
        lifecycle.addObserver(viewModel!!)
        if (viewModel is MiteVelCategoryDialogViewModel) {
            this.viewModel = viewModel
        }
        return viewModel
    }

    private fun setupButtons(view: View) {
        val btnCancel = view.findViewById<MaterialButton>(R.id.btn_cancel_mycategories)
        val btnSave = view.findViewById<MaterialButton>(R.id.btn_save_mycategories)

        btnCancel.setOnClickListener { dismissDialog(it) }

        btnSave.setOnClickListener { saveAndDismiss(it) }
    }

    private fun dismissDialog(view: View) {
        dialog?.dismiss()
    }

    private fun saveAndDismiss(view: View) {
        // The dialog closes first. The save runs afterwards on the IO dispatcher and still reads
        // this fragment's lists.
        dismiss()

        CoroutineScope(Dispatchers.IO).launch {
            miteVelDialogViewModel.clearFavouriteCategories()

            // The save receives both lists combined in a new list, so every category is stored
            // and only its startpage_checked flag tells them apart; the adapters' lists stay as
            // they are.
            miteVelDialogViewModel.saveFavouriteCategories((startpageCategories + availableCategories).toMutableList())

            // Tracking reads the view model's value after the save call and reports only entries
            // with startpage_checked set.
            trackStartpageCategories(miteVelDialogViewModel.favouriteCategories.value)
        }
    }


    // use this method to split list of categories into startpage and available categories
    private fun onCategoriesChanged(favouriteCategories: List<UserFavouriteCategories>?) {
        // A null update leaves both adapters unchanged.
        favouriteCategories ?: return

        // Duplicates are removed before splitting, so a name appears in at most one list. The
        // first entry for each name wins and the order is kept.
        val initialCategories = removeDuplicatedCategories(favouriteCategories)
        val categoriesStartpage = getCategoriesWithStartpage(initialCategories)
        val categoriesAvailable = getCategoriesAvailable(initialCategories)

        // order startpage categories by sorting priority
        if (categoriesStartpage.size > 1) categoriesStartpage.sortWith(StartpageSortingPriorityComparator())

        // order available categories alphabetically
        if (categoriesAvailable.size > 1) categoriesAvailable.sortWith(AvailableCategoryNameComparator())

        // update adapters
        adapter.categories = categoriesStartpage
        availableAdapter.categories = categoriesAvailable
        startpageCategories = categoriesStartpage
        availableCategories = categoriesAvailable
    }

    /**
     * compareValues puts null priorities before any number. sortWith is stable, so equal
     * priorities keep their current order.
     */
    class StartpageSortingPriorityComparator : Comparator<UserFavouriteCategories> {
        override fun compare(o1: UserFavouriteCategories?, o2: UserFavouriteCategories?): Int {
            return compareValues(o1?.sortingPriority, o2?.sortingPriority)
        }
    }

    /**
     * Names compare with String ordering, which is case-sensitive: "B" sorts before "a".
     */
    class AvailableCategoryNameComparator : Comparator<UserFavouriteCategories> {
        override fun compare(o1: UserFavouriteCategories?, o2: UserFavouriteCategories?): Int {
            return compareValues(o1?.category, o2?.category)
        }
    }


    private fun removeDuplicatedCategories(
        initialCategories: List<UserFavouriteCategories>
    ): MutableList<UserFavouriteCategories> {
        // A null name counts as one key, so only the first null-named entry survives here; the
        // filters drop it afterwards anyway. Copies, so a cancel leaves the shared entries as stored.
        val visited = hashSetOf<String?>()
        val categoriesNonDuplicates = mutableListOf<UserFavouriteCategories>()

        initialCategories.forEach { currentCategory ->
            if (visited.add(currentCategory.category)) {
                categoriesNonDuplicates.add(currentCategory.copy())
            }
        }

        return categoriesNonDuplicates
    }


    /**
     * Null or empty names are excluded from both lists. Otherwise each entry lands in exactly one
     * list, decided by startpage_checked.
     */
    private fun getCategoriesAvailable(
        categoriesNonDuplicates: MutableList<UserFavouriteCategories>
    ): MutableList<UserFavouriteCategories> {
        return categoriesNonDuplicates.filter {
            (it.category != null && it.category!!.isNotEmpty() && !it.startpage_checked)
        }.toMutableList()
    }

    private fun getCategoriesWithStartpage(
        categoriesNonDuplicates: MutableList<UserFavouriteCategories>
    ): MutableList<UserFavouriteCategories> {
        return categoriesNonDuplicates.filter {
            (it.category != null && it.category!!.isNotEmpty() && it.startpage_checked)
        }.toMutableList()
    }


    // if/when a category is checked / unchecked, this method is responsible for moving the category to the corresponding active or inactive list and
    // updating the adapters
    private fun moveCategory(categoryUpdate: UserFavouriteCategories) {
        // get current lists of categories
        val newAvailableCategories = availableAdapter.categories as MutableList<UserFavouriteCategories>
        // Both adapter lists must be mutable lists, or these casts throw. A newly checked entry
        // gets priority 100, so with existing priorities 1, 2 and 100 it sorts last, after the
        // existing 100.
        val newStartpageCategories = adapter.categories as MutableList<UserFavouriteCategories>

        // check if specific categorie is now activated or deactivated
        when {
            // if checked it is now "startpage -> active"
            categoryUpdate.startpage_checked -> {
                // set sorting priority for the newly activated category
                categoryUpdate.sortingPriority = 100
                // remove it from available list
                newAvailableCategories.remove(categoryUpdate)
                // add toggled categorie to list with active categories
                newStartpageCategories.add(categoryUpdate)
            }
            // if not checked anymore it is now "available / inactive"
            else -> {
                // remove it from active list
                newStartpageCategories.remove(categoryUpdate)
                // add newly inactive category to list
                newAvailableCategories.add(categoryUpdate)
            }
        }

        // order active categories by sorting priority
        if (newStartpageCategories.size > 1) newStartpageCategories.sortWith(StartpageSortingPriorityComparator())
        // order inactive categories alphabetically
        if (newAvailableCategories.size > 1) newAvailableCategories.sortWith(
            AvailableCategoryNameComparator()
        )

        // update adapters with the new lists for active and inactive categories
        adapter.categories = newStartpageCategories
        availableAdapter.categories = newAvailableCategories
    }

    /**
     * Appends to the current lists without filtering or removing duplicates. If the view model has
     * no value yet, both lists stay empty.
     */
    fun splitCategories() {
        miteVelDialogViewModel.favouriteCategories.value?.forEach { category ->
            if (category.startpage_checked) startpageCategories.add(category)
            else availableCategories.add(category)
        }
    }


    fun trackStartpageCategories(initialCategories: List<UserFavouriteCategories>?) {
        val timestamp = System.currentTimeMillis()
        val currentStartpageCategories = ArrayList<String>()

        initialCategories?.forEach { category ->
            if (category.startpage_checked)
                // A null name is recorded as the string "null".
                currentStartpageCategories.add(category.category.toString())
        }

        TrackingUtilities.trackStartpageCategories(currentStartpageCategories, timestamp)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requesting no title has to happen before the dialog's content view is set, which
        // DialogFragment does later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // disable hide dialog after touch outside of the dialog
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.live_news_mycategories_dialog_fragment,
                container,
                false
            )
    }

    override fun onResume() {
        // Widened in every onResume so the dialog fills the screen. This throws if the fragment is
        // not shown as a dialog.
        val params = dialog!!.window!!.attributes

        params.width = ViewGroup.LayoutParams.MATCH_PARENT

        params.height = ViewGroup.LayoutParams.MATCH_PARENT

        dialog!!.window!!.attributes = params

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection has to come before the first use of miteVelDialogViewModel, because its lazy
        // creation needs viewModelFactory.
        LensingComponentHolder.getComponent(requireActivity().application).injectMiteVelMyInterestsDialogFragment(this)
        val resources = com.velrotor.reader.Application.getInstance().resources

        val imageViewIcon: ImageView = view.findViewById(R.id.function_image)
        val headingText: TextView = view.findViewById(R.id.rc1_cat)
        val notificationStatus: TextView = view.findViewById(R.id.rc1_push)
        val lastArrow: TextView = view.findViewById(R.id.rc1_sort)
        val funcDescription: TextView = view.findViewById(R.id.function_describtion)
        val funcTitle: TextView = view.findViewById(R.id.tv_title_mycategories)

        notificationStatus.visibility = View.GONE
        lastArrow.visibility = View.GONE

        funcTitle.text = "Meine Startseite"
        funcDescription.text = "Personalisieren Sie sich Ihren\nNewsfeed, indem Sie\nInteressenbereiche hinzufügen."
        imageViewIcon.setImageDrawable(this.resources.getDrawable(R.drawable.ic_symbol_personal_newsfeed))
        imageViewIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageViewIcon.setColorFilter(resources.getColor(R.color.invisible))
        headingText.text = "MEINE THEMEN"

        super.onViewCreated(view, savedInstanceState)

        // Fills the fields used by save, so saving works even when nothing is toggled.
        splitCategories()

        // initialize adapters for both RecyclerViews
        adapter = StartpageCategoryAdapter { viewId, position, checked ->
            val categoryUpdate = adapter.getCategory(position)

            // The fields are re-pointed to the adapters' lists, so a later save sees the toggled
            // state.
            startpageCategories = adapter.categories as MutableList<UserFavouriteCategories>
            availableCategories = availableAdapter.categories as MutableList<UserFavouriteCategories>

            if (viewId == 0) {
                categoryUpdate.startpage_checked = checked
                // The entry is written back at its index before moveCategory removes it from this
                // list.
                startpageCategories[position] = categoryUpdate

                moveCategory(categoryUpdate)
            }
        }

        availableAdapter = StartpageCategoryAdapter { viewId, position, checked ->
            val categoryUpdate = availableAdapter.getCategory(position)

            // Same re-pointing for a toggle coming from the available list.
            availableCategories = availableAdapter.categories as MutableList<UserFavouriteCategories>
            startpageCategories = adapter.categories as MutableList<UserFavouriteCategories>

            if (viewId == 0) {
                categoryUpdate.startpage_checked = checked
                availableCategories[position] = categoryUpdate

                moveCategory(categoryUpdate)
            }
        }

        // get RecyclerViews
        val rvActive = view.findViewById<RecyclerView>(R.id.rv_mycategories_dialog)
        val rvAvailable = view.findViewById<RecyclerView>(R.id.rv_mycategories_dialog1)

        // set adapters for RecyclerViews
        rvAvailable.adapter = availableAdapter
        rvAvailable.layoutManager = LinearLayoutManager(activity)
        rvAvailable.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))

        rvActive.adapter = adapter
        rvActive.layoutManager = LinearLayoutManager(activity)
        rvActive.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))

        // update the categories whenever they change
        miteVelDialogViewModel.favouriteCategories.observe(viewLifecycleOwner) {
            onCategoriesChanged(it)
        }

        setupButtons(view)
    }

}

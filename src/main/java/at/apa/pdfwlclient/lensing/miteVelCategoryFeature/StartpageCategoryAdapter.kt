/*
 * Binds category rows for choosing which categories appear on the start page. Each row shows the
 * name and one checkbox driven by startpage_checked, and the push and sort boxes are hidden.
 * Assigning categories rebinds every row. A user tap on the checkbox reports (0, position,
 * checked) through checkboxListener. The adapter does not change startpage_checked itself, so the
 * owner must update it for the next bind to show the new state.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R

class StartpageCategoryAdapter(listenerCheckbox: (Int, Int, Boolean) -> Unit): RecyclerView.Adapter<StartpageCategoryAdapter.StartpageViewHolder>() {

    val checkboxListener = listenerCheckbox
    /**
     * Only reassigning the whole list triggers notifyDataSetChanged; in-place edits to the
     * categories are not shown until the next rebind.
     */
    var categories: List<UserFavouriteCategories> = emptyList()
        set(userFavourites) {
            field = userFavourites
            notifyDataSetChanged()
        }

    /**
     * Uses List.get, so an out-of-range position throws IndexOutOfBoundsException.
     */
    fun getCategory(position: Int): UserFavouriteCategories {
        return categories.get(position)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StartpageViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.live_news_category_dialog_item, parent, false)
        return StartpageViewHolder(view)
    }

    override fun onBindViewHolder(holder: StartpageViewHolder, position: Int) {
        val category = categories.get(position)
        holder.categoryText.text = category.category
        holder.categoryCheckBox.setButtonDrawable(R.drawable.lensing_checkbox)
        // Set before bindStartpageListener; a recycled holder's old listener skips this change
        // because the box is not pressed.
        holder.categoryCheckBox.isChecked = category.startpage_checked
        holder.bindStartpageListener(position)
        holder.sortCheckBox.setButtonDrawable(R.drawable.ic_sort_icon)

        // GONE, unlike INVISIBLE, also frees the space these boxes would take in the row.
        holder.pushCheckBox.visibility = View.GONE
        holder.sortCheckBox.visibility = View.GONE

    }

    inner class StartpageViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val categoryCheckBox: CheckBox
            get() = field
        val categoryText: TextView
            get() = field
        val pushCheckBox: CheckBox
            get() = field
        val sortCheckBox: CheckBox
            get() = field
        /**
         * The position is captured at bind time and refreshed whenever categories is reassigned
         * and the rows rebind.
         */
        fun bindStartpageListener(position: Int) {
            val adapter = this@StartpageCategoryAdapter
            categoryCheckBox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if(!buttonView.isPressed) {
                    return@setOnCheckedChangeListener
                }
                if(isChecked) {
                    adapter.checkboxListener.invoke(0, position, true)
                } else {
                    adapter.checkboxListener.invoke(0, position, false)
                }
            }
        }


        /**
         * Views are looked up once per holder, so the getters only return these fields.
         */
        init {
            categoryText = itemView.findViewById(R.id.tv_category_dialog)
            categoryCheckBox = itemView.findViewById(R.id.cb_my_category)
            pushCheckBox = itemView.findViewById(R.id.cb_my_push)
            sortCheckBox =  itemView.findViewById(R.id.cb_my_sort)
        }
    }
}

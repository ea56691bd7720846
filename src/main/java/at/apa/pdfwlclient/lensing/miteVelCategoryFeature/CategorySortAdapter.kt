/*
 * Binds the same category rows as the dialog adapter, but shows the sort icon and lets the owner
 * reorder rows. moveCategory swaps two entries through swapItems and assigns the new list to
 * categories. That assignment notifies the adapter and rebinds every row, which refreshes the
 * positions captured in the listeners. It then renumbers each category's sortingPriority to its
 * new index. Taps on the favourite and push boxes reach checkboxListener as codes 0 and 1 with the
 * row position, and a push tap also edits the CleverPush topic list and writes it back.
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
import com.cleverpush.CleverPush
import com.velrotor.reader.base.utils.L

class CategorySortAdapter(listenerCheckbox: (Int, Int, Boolean) -> Unit): RecyclerView.Adapter<CategorySortAdapter.SortViewHolder>() {

    val checkboxListener = listenerCheckbox
    /**
     * Reassigning this list, as moveCategory does, calls notifyDataSetChanged; changes to elements
     * in place notify nothing.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.live_news_category_dialog_item, parent, false)
        val textView = view.findViewById<TextView>(R.id.tv_category_dialog)
        // Text size is 14 unless the width from Tools.getScreenWidth is at most 480, in which case
        // it is 10 (320 gives 10, 400 gives 10, 720 gives 14).
        val screenWidth = Tools.getScreenWidth(view.context)
        textView.textSize = 14F
        if (screenWidth <= 320) {
            textView.textSize = 10F
        } else if (screenWidth <= 480) {
            textView.textSize = 10F
        }
        return SortViewHolder(view)
    }

    override fun onBindViewHolder(holder: SortViewHolder, position: Int) {
        val category = categories.get(position)
        holder.categoryText.text = category.category
        holder.categoryCheckBox.setButtonDrawable(R.drawable.lensing_checkbox)
        // isChecked is set before the new listener is attached; any old listener left on a
        // recycled holder ignores this change because the box is not pressed.
        holder.categoryCheckBox.isChecked = category.checked
        holder.bindCategoryListener(position)

        val cleverPush = CleverPush.getInstance(holder.itemView.context)
        val pushSetup = cleverPush.subscriptionTopics

        if (pushSetup.contains(category.guid)) {
            holder.pushCheckBox.setButtonDrawable(R.drawable.ic_notification_icon_on)
        } else {
            holder.pushCheckBox.setButtonDrawable(R.drawable.ic_notification_icon_off)
        }

        // Subscription to the category's guid sets both the push icon and the box state.
        holder.pushCheckBox.isChecked = pushSetup.contains(category.guid)
        holder.bindPushListener(position)

        // Unlike the dialog variant, the sort box stays visible and shows the sort icon.
        holder.sortCheckBox.setButtonDrawable(R.drawable.ic_sort_icon)


    }

    /**
     * Example: with [A, B, C], moveCategory(0, 2) gives [C, B, A] and sets sortingPriority to C=0,
     * B=1, A=2.
     */
    fun moveCategory(indexOfChild: Int, indexSwitchWith: Int) {
        L.debug("sorting", "${indexOfChild} -> ${indexSwitchWith}")
        categories = categories.swapItems(indexOfChild, indexSwitchWith)
        categories.forEachIndexed { index, category ->
            category.sortingPriority = index
            L.debug("sort1 ", "index:$index   sorting:${category.sortingPriority}  - ${category.category}")
        }
    }

    /**
     * Both values are read from the original receiver, so the second write does not see the first.
     * The result is a new list and the receiver is left unchanged. Equal indices give an unchanged
     * copy, and an out-of-range index throws.
     */
    fun <T> List<T>.swapItems(
        index1: Int,
        index2: Int
    ): List<T> {
        val items = this
        return items
            .toMutableList()
            .apply {
                this[index1] = items[index2]
                this[index2] = items[index1]
            }
    }

    inner class SortViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val categoryCheckBox: CheckBox
            get() = field
        val categoryText: TextView
            get() = field
        val pushCheckBox: CheckBox
            get() = field
        val sortCheckBox: CheckBox
            get() = field

        /**
         * The position is fixed at bind time; it stays valid because moveCategory's reassignment
         * rebinds all rows.
         */
        fun bindCategoryListener(position: Int) {
            val adapter = this@CategorySortAdapter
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

        fun bindPushListener(position: Int) {
            val adapter = this@CategorySortAdapter
            pushCheckBox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if(!buttonView.isPressed) {
                    return@setOnCheckedChangeListener
                }

                val cleverPush = CleverPush.getInstance(itemView.context)
                val pushSetup = cleverPush.subscriptionTopics
                val category = categories[position]

                // When checking, the listener runs before the guid is added; when unchecking, the
                // guid is removed first.
                if (isChecked) {
                    adapter.checkboxListener.invoke(1, position, true)
                    pushSetup.add(category.guid)
                    pushCheckBox.setButtonDrawable(R.drawable.ic_notification_icon_on)
                    L.debug("push", "Push on")
                } else {
                    pushSetup.remove(category.guid)
                    adapter.checkboxListener.invoke(1, position, false)
                    pushCheckBox.setButtonDrawable(R.drawable.ic_notification_icon_off)
                    L.debug("push", "Push off")
                }

                // Non-null topics are copied into a String array for setSubscriptionTopics; slots
                // left by skipped nulls stay null at the end.
                val pushSetupToPass = arrayOfNulls<String>(pushSetup.size)
                var index = 0
                pushSetup.forEach { topic ->
                    if (topic != null) {
                        pushSetupToPass[index] = topic
                        index++
                    }
                }

                // This string is for the debug log only, with a comma after each entry: ["a", "b"]
                // gives "a,b,".
                var pushList = ""
                for(entry in pushSetupToPass) {
                    pushList += "$entry,"
                }

                L.debug("push", "pushlist: \n" + pushList)

                CleverPush.getInstance(itemView.context).setSubscriptionTopics(pushSetupToPass)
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

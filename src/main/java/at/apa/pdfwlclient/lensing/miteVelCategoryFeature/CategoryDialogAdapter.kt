/*
 * Fills a RecyclerView with category rows for a dialog. Each row has a name, a favourite checkbox
 * and a push-notification checkbox, and the sort box is kept invisible. When the owner assigns
 * categories, every row rebinds. onBindViewHolder sets the favourite box from the category's
 * checked flag and the push box from the CleverPush subscription topics, then attaches listeners.
 * These report user taps through checkboxListener with code 0 for the favourite box and 1 for the
 * push box. The push listener also rewrites the CleverPush topic list itself.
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

/**
 * checkboxListener receives (which box: 0 favourite, 1 push; row position; new checked state), and
 * the owner decides what to store.
 */
class CategoryDialogAdapter(listenerCheckbox: (Int, Int, Boolean) -> Unit): RecyclerView.Adapter<CategoryDialogAdapter.DialogViewHolder>() {

    val checkboxListener = listenerCheckbox;
    /**
     * Only reassigning the whole list calls notifyDataSetChanged and rebinds every row; changing
     * elements of the current list in place notifies nothing.
     */
    var categories: List<UserFavouriteCategories> = emptyList()
        set(userFavourites) {
            field = userFavourites
            notifyDataSetChanged()
        }

    /**
     * Uses List.get, so a position outside 0 until size throws IndexOutOfBoundsException.
     */
    fun getCategory(position: Int): UserFavouriteCategories {
        return categories.get(position)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.live_news_category_dialog_item, parent, false)
        val textView = view.findViewById<TextView>(R.id.tv_category_dialog)
        // Text size is 14 unless the width from Tools.getScreenWidth is at most 480, because both
        // narrow branches give 10: 320 gives 10, 400 gives 10, 720 gives 14.
        val screenWidth = Tools.getScreenWidth(view.context)
        textView.textSize = 14F
        if (screenWidth <= 320) {
            textView.textSize = 10F
        } else if (screenWidth <= 480) {
            textView.textSize = 10F
        }
        return DialogViewHolder(view)
    }

    override fun onBindViewHolder(holder: DialogViewHolder, position: Int) {
        val category = categories.get(position)
        holder.categoryText.text = category.category
        holder.categoryCheckBox.setButtonDrawable(R.drawable.lensing_checkbox)
        // isChecked is set before bindCategoryListener, so a recycled holder's previous listener
        // may fire here; its isPressed guard drops that change.
        holder.categoryCheckBox.isChecked = category.checked
        holder.bindCategoryListener(position)

        val cleverPush = CleverPush.getInstance(holder.itemView.context)
        // Whether the category's guid is among the subscription topics decides both the push icon
        // and the push box's checked state.
        val pushSetup = cleverPush.subscriptionTopics

        if (pushSetup.contains(category.guid)) {
            holder.pushCheckBox.setButtonDrawable(R.drawable.ic_notification_icon_on)
        } else {
            holder.pushCheckBox.setButtonDrawable(R.drawable.ic_notification_icon_off)
        }

        holder.pushCheckBox.isChecked = pushSetup.contains(category.guid)
        holder.bindPushListener(position)

        holder.sortCheckBox.visibility = View.INVISIBLE
    }

    inner class DialogViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val categoryCheckBox: CheckBox
        get() = field
        val categoryText: TextView
        get() = field
        val pushCheckBox: CheckBox
        get() = field
        val sortCheckBox: CheckBox
        get() = field
        /**
         * The position is captured when the row is bound. It stays current because any new list
         * goes through the categories setter, which rebinds every row.
         */
        fun bindCategoryListener(position: Int) {
            val adapter = this@CategoryDialogAdapter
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
            val adapter = this@CategoryDialogAdapter
            pushCheckBox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if(!buttonView.isPressed) {
                    return@setOnCheckedChangeListener
                }

                val cleverPush = CleverPush.getInstance(itemView.context)
                val pushSetup = cleverPush.subscriptionTopics
                val category = categories[position]

                // When checking, the listener runs before the guid is added; when unchecking, the
                // guid is removed first and the listener runs after.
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

                // The topics are copied into a String array for setSubscriptionTopics, skipping
                // nulls; slots left by skipped nulls stay null, so {"a", null} gives ["a", null].
                val pushSetupToPass = arrayOfNulls<String>(pushSetup.size)
                var index = 0
                pushSetup.forEach { topic ->
                    if (topic != null) {
                        pushSetupToPass[index] = topic
                        index++
                    }
                }

                // This string is built for the debug log only, with a comma after every entry:
                // ["a", "b"] gives "a,b,".
                var pushList = ""
                for(entry in pushSetupToPass) {
                    pushList += "$entry,"
                }

                L.debug("push", "pushlist: \n" + pushList)

                CleverPush.getInstance(itemView.context).setSubscriptionTopics(pushSetupToPass)
            }
        }

        /**
         * Views are looked up once per holder here, so the getters only return the stored fields.
         */
        init {
            categoryText = itemView.findViewById(R.id.tv_category_dialog)
            categoryCheckBox = itemView.findViewById(R.id.cb_my_category)
            pushCheckBox = itemView.findViewById(R.id.cb_my_push)
            sortCheckBox =  itemView.findViewById(R.id.cb_my_sort)
        }
    }
}

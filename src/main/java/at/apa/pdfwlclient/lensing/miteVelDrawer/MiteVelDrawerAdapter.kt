/*
 * Feeds a RecyclerView with MiteVel entries, showing each entry's category in an inflated row
 * whose TextView is filled by position. The list is either replaced as a whole by setMiteVel or
 * grown one entry at a time by addMiteVel, and both refresh every row. containsCategory is a
 * separate check for whether a category is already listed.
 */
package at.apa.pdfwlclient.lensing.miteVelDrawer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R

import com.velrotor.reader.base.utils.L

class MiteVelDrawerAdapter(context: Context) : RecyclerView.Adapter<MiteVelDrawerAdapter.CategoryViewHolder>() {

    private var items: MutableList<MiteVel> = mutableListOf()

    /**
     * Appends even when an entry with the same category is already listed; containsCategory is the
     * separate check for that.
     */
    fun addMiteVel(newMiteVel: MiteVel) {
        L.debug("sorting","LensingDrawerAdapter  addMiteVel")
        items.add(newMiteVel)
        notifyDataSetChanged()
    }

    /**
     * Matches on category alone, scanning in list order and returning at the first hit; an empty
     * list gives false.
     */
    fun containsCategory(newMiteVel: MiteVel) : Boolean {
        items.forEach{
            if (it.category == newMiteVel.category) return true
        }
        return false
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val news = items[position]
        holder.categoryText.text = news.category
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.nav_drawer_row_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setMiteVel(mitevel: List<MiteVel>) {
        L.debug("sorting","LensingDrawerAdapter setMiteVel")
        // toMutableList makes a new list, so later addMiteVel calls change the adapter's copy and
        // not the caller's list.
        items = mitevel.toMutableList()
        notifyDataSetChanged()
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryText: TextView = itemView.findViewById(R.id.tv_category)
    }

}

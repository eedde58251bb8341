package app.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One row of an ItemAdapter, with lookups of its views by id.
 */
class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun findView(id: Int): View? = itemView.findViewById<View>(id)

    fun setText2(id: Int, text: String) {
        (findView(id) as TextView).text = text
    }

    fun setTextColor2(id: Int, color: Int) {
        (findView(id) as TextView).setTextColor(color)
    }
}

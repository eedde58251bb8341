package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over a list: every row is inflated from itemLayoutId and filled by convert.
 */
abstract class ItemAdapter<T>(
    private val context: Context,
    private val data: List<T>,
    private val itemLayoutId: Int
) : RecyclerView.Adapter<ItemHolder>() {

    protected abstract fun convert(context: Context, holder: ItemHolder, item: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        convert(context, holder, data[position], position)
    }

    override fun getItemCount(): Int = data.size

    fun refresh() {
        notifyDataSetChanged()
    }
}

package app.adapter.divider

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * The theme's list divider between the items of a RecyclerView; orientation 0 is horizontal, 1
 * vertical.
 */
class DividerDecoration(context: Context, orientation: Int) : DividerItemDecoration(context, orientation)

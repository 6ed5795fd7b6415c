package com.valretro.library_base.hiitem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over HiDataItem rows. Each row's layout id is its view type; the holder is
 * a HiViewHolder on the inflated layout, and binding is left to the row.
 */
class HiAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val dataSets = ArrayList<HiDataItem<*, out RecyclerView.ViewHolder>>()
    private var recyclerView: RecyclerView? = null

    /**
     * Appends the rows; every element must be a HiDataItem.
     */
    fun addItems(items: List<Any>, notify: Boolean) {
        val start = dataSets.size
        items.forEach { dataSets.add(it as HiDataItem<*, out RecyclerView.ViewHolder>) }
        if (notify) notifyItemRangeInserted(start, items.size)
    }

    /**
     * Puts the rows before the ones already shown, in their own order.
     */
    fun addItemsAtStart(items: List<Any>, notify: Boolean) {
        dataSets.addAll(0, items.map { it as HiDataItem<*, out RecyclerView.ViewHolder> })
        if (notify) notifyItemRangeInserted(0, items.size)
    }

    fun clearItems() {
        dataSets.clear()
        notifyDataSetChanged()
    }

    /**
     * Taps the row at position: its view on screen if there is one, otherwise a freshly bound
     * copy. The tap goes to the row view, or to the first view inside it with a click listener.
     */
    fun onItemClick(position: Int) {
        val holder = recyclerView?.findViewHolderForAdapterPosition(position)
            ?: createViewHolder(FrameLayout(inflater.context), getItemViewType(position))
                .also { bindViewHolder(it, position) }
        clickTarget(holder.itemView)?.performClick()
    }

    private fun clickTarget(view: View): View? {
        if (view.hasOnClickListeners()) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                clickTarget(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    override fun getItemViewType(position: Int): Int {
        return dataSets[position].getItemLayoutRes()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HiViewHolder(inflater.inflate(viewType, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        (dataSets[position] as HiDataItem<*, RecyclerView.ViewHolder>).onBindData(holder, position)
    }

    override fun getItemCount(): Int {
        return dataSets.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }
}

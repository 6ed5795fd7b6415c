package com.valretro.library_base.hiitem

import androidx.recyclerview.widget.RecyclerView

/**
 * One row of a HiAdapter list: it names its layout and binds itself into the holder.
 */
abstract class HiDataItem<DATA, VH : RecyclerView.ViewHolder> {

    abstract fun getItemLayoutRes(): Int

    abstract fun onBindData(holder: VH, position: Int)
}

/*
 * Plain holder that HiAdapter wraps around each inflated row.
 */
package com.valretro.library_base.hiitem

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class HiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

/*
 * One selectable row of an attached popup list. The row shows its text, and a tap passes that text
 * to the caller's callback and then closes the popup, so the selection is reported before the
 * popup goes away.
 */
package com.valretro.library_base.items

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.AttachPopupView
import com.valretro.library_base.R
import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder

class ListItem(
    val context: Context,
    val text: String,
    val view: AttachPopupView,
    val ItemListener: (String) -> Unit
) : HiItemData<String, HiViewHolder>() {
    override fun onBindData(holder: HiViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.text).text = text
        holder.itemView.findViewById<TextView>(R.id.text).setOnClickListener {
            // The value passed is read back from the TextView, which holds the same text bound
            // just above.
            ItemListener.invoke(holder.itemView.findViewById<TextView>(R.id.text).text.toString())
            view.dismiss()
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.com_spinner
    }
}

/*
 * Fills a Spinner with a list of strings through an adapter built on the current activity,
 * preselects the first entry, and reports each later selection to a callback as its position in
 * that list.
 */
package com.valretro.library_base.utils

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.valretro.library_base.R

fun Spinner.dropdown(
    list: List<String>,
    selectClick: (Int) -> (Unit),
    isgreyout: Boolean? = null,
) {
    // 将可选内容与ArrayAdapter连接起来
    val adapter = CustomArrayAdapter(
        ActivityUtil.getActivity(),
        R.layout.com_spinner,
        isgreyout
    )
    adapter.setDropDownViewResource(R.layout.com_spinner)
    adapter.addAll(list)
    setAdapter(adapter)
    setSelection(0, true) // 设置默认选中项，此处为默认选中第一项

    //响应被选中的事件
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // position is an index into the list passed in, so list[position] is the chosen
            // string; nothing is reported when the selection is cleared.
            selectClick(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

}

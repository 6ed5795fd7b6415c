package com.valretro.library_base.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Calls block with the whole text after every change.
 */
fun EditText.setAddTextChangedListener(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            block(s.toString())
        }
    })
}

/**
 * Calls block with the whole text after every change made while the field has focus (the user's input).
 */
fun EditText.setAddOnFocusChangeListener(block: (String) -> Unit) {
    setAddTextChangedListener { if (hasFocus()) block(it) }
}

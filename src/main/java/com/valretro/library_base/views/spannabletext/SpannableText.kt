/*
 * setParam stores the text with exactly two targets and their urls at matching indices, and
 * setTargetStyle sets colour and underline. setTextView then builds a SpannableString with a
 * ClickableSpan over every occurrence of each non-empty target. Call the setters first, because
 * setTextView reads content, targets and urls only once. Each span reads color and underline again
 * every time it draws.
 */
package com.valretro.library_base.views.spannabletext

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Text in which two marked parts are links: tapping part i hands url i to the listener.
 */
class SpannableText(private val context: Context, private val listener: ITextListener) {

    private var content = ""
    private val targets = ArrayList<String>()
    private val urls = ArrayList<String>()
    /**
     * Null leaves the TextView's own link colour in place.
     */
    private var color: Int? = null
    private var underline = false

    fun setParam(content: String, target1: String, target2: String, url1: String, url2: String) {
        this.content = content
        targets.clear()
        targets.add(target1)
        targets.add(target2)
        urls.clear()
        urls.add(url1)
        urls.add(url2)
    }

    fun setTargetStyle(@ColorRes colorRes: Int, underline: Boolean) {
        color = ContextCompat.getColor(context, colorRes)
        this.underline = underline
    }

    /**
     * Every occurrence of a target becomes a link to its url.
     */
    fun setTextView(textView: TextView) {
        val spannable = SpannableString(content)
        for (i in targets.indices) {
            val target = targets[i]
            if (target.isEmpty()) continue
            // Each search resumes after the end of the last match, so matches never overlap.
            // Example: target "ab" in "abab ab" links 0–2, 2–4 and 5–7.
            var start = content.indexOf(target)
            while (start >= 0) {
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener.onClickText(urls[i])
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = color ?: ds.linkColor
                        ds.isUnderlineText = underline
                    }
                }, start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = content.indexOf(target, start + target.length)
            }
        }
        textView.text = spannable
        // LinkMovementMethod is what routes taps to ClickableSpan.onClick; without it the links do
        // not respond.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // No grey block behind a tapped link.
        textView.highlightColor = Color.TRANSPARENT
    }
}

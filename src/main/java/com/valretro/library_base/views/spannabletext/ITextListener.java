/*
 * Callback interface passing a clicked span's text to the listener.
 */
package com.valretro.library_base.views.spannabletext;

public interface ITextListener {
	void onClickText(String text);
}

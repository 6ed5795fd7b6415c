/*
 * Checks that SpannableText marks each target phrase in the full text with a clickable span. Each
 * span hands its own url to the callback passed in the constructor. Setup runs in order: text and
 * targets, then style, then the TextView.
 */
package com.valretro.library_base.views;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.valretro.library_base.R;
import com.valretro.library_base.views.spannabletext.SpannableText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpannableTextTest {

    @Test
    public void linksCallBackTheirUrls() {
        Application context = RuntimeEnvironment.getApplication();
        List<String> clicked = new ArrayList<>();
        TextView tv = new TextView(context);
        SpannableText spannableText = new SpannableText(context, clicked::add);
        // The targets are given in the same order as their urls: "《用户协议》" goes with "/user", and
        // "《隐私协议》" with "/privacy".
        spannableText.setParam("您同意并接受《用户协议》和《隐私协议》", "《用户协议》", "《隐私协议》", "/user", "/privacy");
        spannableText.setTargetStyle(R.color.colorAccent, false);
        spannableText.setTextView(tv);

        Spanned spanned = (Spanned) tv.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Sorting by start position keeps the checks independent of the order in which getSpans
        // returns spans.
        Arrays.sort(spans, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
        assertEquals(2, spans.length);
        assertEquals("《用户协议》", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        assertEquals("《隐私协议》", spanned.subSequence(spanned.getSpanStart(spans[1]), spanned.getSpanEnd(spans[1])).toString());
        // Clicks happen in text order, so the list must read "/user" then "/privacy" if each span
        // carries its own url.
        for (ClickableSpan span : spans) span.onClick(tv);
        assertEquals(Arrays.asList("/user", "/privacy"), clicked);
    }
}

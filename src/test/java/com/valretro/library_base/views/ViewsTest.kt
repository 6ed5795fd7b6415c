/*
 * Robolectric tests of the library's custom views, all using one resumed activity built per test
 * instance. The tests build a view and size it with measure and layout where it has no parent.
 * They then drive it with touch events, clicks or popups and check hit areas, drawn text sizes,
 * visibility, layout params, focus and the soft keyboard. Asynchronous steps, such as image
 * loading and dialog teardown, are finished by idling the main looper. Some tests poll the looper
 * until a drawable arrives.
 */
package com.valretro.library_base.views

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valretro.library_base.R
import com.valretro.library_base.utils.dropdownText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewsTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun chartPlacesImagesFromAxisValuesWithTwoDescendingYAxes() {
        val chart = ChartView(activity)
        // Zero paddings make the plot area the whole 200×100 view, so axis values map directly to
        // pixels.
        chart.setLeftxPadding(0)
        chart.setTopyPadding(0)
        chart.setBottomPadding(0)
        chart.setPaddingRight(0)
        chart.layout(0, 0, 200, 100)
        chart.setxAxes(listOf("0", "10", "20").map { ChartView.XAxis(it, true, 0) })
        // The first y label is the top row and the last is the bottom row, so values descend
        // downwards.
        chart.setyAxes(listOf(ChartView.YAxis("100"), ChartView.YAxis("0")))
        val hits = mutableListOf<String>()
        // from x 10 to 20 and from y 40 (between the rows 100 and 0) down to 0: 100..200 x 50..100 px
        chart.addDrawImgPoint(0, ChartView.DrawPoint(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
            "40", "10", "0", "20", { _, params -> hits.add(params[0]) }, "bar"))
        // The point (150, 25) is above the image rectangle, so no hit is recorded.
        chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150f, 25f, 0))
        // The point (50, 75) has the right height but lies left of x = 100.
        chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 75f, 0))
        assertEquals(listOf<String>(), hits)
        // Inside the rectangle, the callback receives the point's last argument as params[0].
        chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150f, 75f, 0))
        assertEquals(listOf("bar"), hits)
    }

    @Test
    fun chartTakesItsDefaultHeightInAScrollingParentAndDrawsPointTextAtItsSize() {
        val chart = ChartView(activity)
        // An UNSPECIFIED height, as given by a scrolling parent, must fall back to
        // ChartView.HEIGHT.
        chart.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertEquals(ChartView.HEIGHT, chart.measuredHeight)

        chart.layout(0, 0, 200, 100)
        chart.setxAxes(listOf("0", "10").map { ChartView.XAxis(it, true, 0) })
        chart.setyAxes(listOf(ChartView.YAxis("10"), ChartView.YAxis("0")))
        // The last DrawPoint argument, 40, is the text size expected for the label "5次".
        chart.setDrawPoints(mutableListOf(ChartView.DrawPoint("5次", null, "0", "0", Color.RED, true, 40)))
        val sizes = mutableMapOf<String, Float>()
        // The canvas records the Paint size for each text passed to this drawText overload. It
        // draws nothing itself.
        chart.draw(object : Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                sizes[text] = paint.textSize
            }
        })
        assertEquals(40f, sizes["5次"])
    }

    @Test
    fun emptyViewsShowTheirRefreshTextAndImagePlace() {
        var refreshed = 0
        val empty = EmptyView(activity)
        // The callback given with the title runs once for each tap on the refresh text.
        empty.setTitle("点击刷新", Color.RED, 14f) { refreshed++ }
        val refresh = empty.findViewById<TextView>(R.id.tv_empty_refresh)
        assertEquals(View.VISIBLE, refresh.visibility)
        refresh.performClick()
        assertEquals(1, refreshed)

        val pet = EmptyPetView(activity)
        // setImageTop changes only the top margin, and the image stays centred horizontally.
        pet.setImageTop(40)
        val params = pet.findViewById<ImageView>(R.id.iv_empty).layoutParams as android.widget.RelativeLayout.LayoutParams
        assertEquals(40, params.topMargin)
        assertEquals(android.widget.RelativeLayout.TRUE, params.rules[android.widget.RelativeLayout.CENTER_HORIZONTAL])
    }

    @Test
    fun dropdownTextOpensTheListBelowTheAnchorAndReturnsTheTappedRow() {
        val anchor = TextView(activity)
        // The anchor is placed in the activity so the dropdown list can be found under the
        // activity's decor view.
        activity.setContentView(anchor)
        var picked = ""
        anchor.dropdownText(anchor, mutableListOf("全部", "已完成")) { picked = it }
        anchor.performClick()
        val list = activity.window.decorView.findViewById<RecyclerView>(R.id.rv_text_dropdown)
        // A RecyclerView creates rows only when it is laid out, so it is measured and laid out by
        // hand before getChildAt(1) is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.getChildAt(1).findViewById<TextView>(R.id.text).performClick()
        assertEquals("已完成", picked)
        // After a row is tapped, the list is gone from the view tree.
        assertNull(activity.window.decorView.findViewById<RecyclerView>(R.id.rv_text_dropdown))
    }

    @Test
    fun imageListRowsOpenTheViewerWhichPlaysVideosThroughGsy() {
        // One picture and one video entry give one row each.
        val look = ImageListLookView(activity, listOf("file:///sdcard/a.png", "file:///sdcard/b.mp4"))
        look.show()
        val rows = look.findViewById<LinearLayout>(R.id.ll_images)
        assertEquals(2, rows.childCount)
        // Tapping the video row opens a viewer dialog with the player shown, its fullscreen button
        // hidden and the zoom view hidden.
        rows.getChildAt(1).findViewById<View>(R.id.img_item).performClick()
        val viewer = ShadowDialog.getLatestDialog()
        val video = viewer.findViewById<StandardGSYVideoPlayer>(R.id.video_view)
        assertEquals(View.VISIBLE, video.visibility)
        assertEquals(View.GONE, video.fullscreenButton.visibility)
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.zoomView).visibility)
        // Starting playback makes this player the manager's listener.
        video.startPlayLogic()
        assertSame(video, GSYVideoManager.instance().listener())
        // Cancelling the viewer and running the looper must leave no listener behind.
        viewer.cancel()
        ShadowLooper.idleMainLooper()
        assertNull(GSYVideoManager.instance().listener())
    }

    @Test
    fun imageListLoadsEachPictureAtTheDialogsWidth() {
        val file = File(activity.cacheDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val look = ImageListLookView(activity, listOf(file.path))
        look.show()
        val img = look.findViewById<LinearLayout>(R.id.ll_images).getChildAt(0).findViewById<ImageView>(R.id.img_item)
        // Waits up to 10 s for the decoded picture, pumping the looper between checks.
        val end = System.currentTimeMillis() + 10000
        while (img.drawable == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // A positive width shows that the row was laid out within the dialog.
        assertTrue(img.width > 0)
        assertTrue(img.drawable is BitmapDrawable)
        // the picture itself, not the error picture
        assertNotEquals(R.drawable.picture_error, shadowOf(img.drawable).createdFromResId)
    }

    @Test
    fun imageLookViewShowsAPictureAndBcsShowsTheChartForTheCase() {
        // With an empty string and a drawable, the picture view is shown and the video view is
        // hidden.
        val popup = XPopup.Builder(activity).asCustom(ImageLookView(activity, "", ColorDrawable(Color.BLUE))).show()
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.zoomView).visibility)
        assertEquals(View.GONE, popup.findViewById<View>(R.id.video_view).visibility)

        // Case 0 shows bcs_dog and case 1 shows bcs_cat.
        for ((case, chart) in listOf(0 to R.drawable.bcs_dog, 1 to R.drawable.bcs_cat)) {
            val bcs = BcsImageLookView(activity, case)
            bcs.show()
            assertEquals(chart, shadowOf(bcs.findViewById<ImageView>(R.id.zmimage).drawable).createdFromResId)
        }
    }

    @Test
    fun webViewGivesTouchesBackToItsParentAtTheTopAndScalesForTheDesignHeight() {
        // Records the last disallow flag that the child passes up, so the test can read it.
        class Parent(context: Context) : FrameLayout(context) {
            var disallow = false
            override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                disallow = disallowIntercept
                super.requestDisallowInterceptTouchEvent(disallowIntercept)
            }
        }
        // Exposes the protected onOverScrolled, with clampedY set to true.
        class Web(context: Context) : MWebView(context) {
            fun overScrolled(y: Int) = onOverScrolled(0, y, false, true)
        }
        val parent = Parent(activity)
        val web = Web(activity)
        parent.addView(web)
        val metrics = web.resources.displayMetrics
        // After the web view is built, its resources' density equals the screen height in pixels
        // divided by 705.5.
        assertEquals(metrics.heightPixels / 705.5f, metrics.density, 0.001f)
        web.requestDisallowInterceptTouchEvent(true)
        // Over-scrolling at y 30 keeps the parent's interception blocked.
        web.overScrolled(30)
        assertTrue(parent.disallow)
        // Clamped at y 0, the view hands touches back to its parent.
        web.overScrolled(0)
        assertFalse(parent.disallow)
    }

    @Test
    fun touchesOutsideAFocusedEditTextHideTheKeyboardAndInterceptLayoutKeepsTouches() {
        // The field is 100×50 at the layout's origin, so a touch at (300, 400) falls outside it.
        val layout = ClearFocusConstraintLayout(activity)
        val edit = EditText(activity)
        layout.addView(edit, ConstraintLayout.LayoutParams(100, 50))
        activity.setContentView(layout)
        ShadowLooper.idleMainLooper()
        edit.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edit, 0)
        // A down event outside the focused field hides the soft keyboard.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 400f, 0))
        assertFalse(shadowOf(imm).isSoftInputVisible)

        // below a bar: a touch inside the field keeps the keyboard
        val frame = FrameLayout(activity)
        // The 200 px top padding moves the field away from the screen origin. The touch below
        // lands inside the field only by its on-screen position.
        frame.setPadding(0, 200, 0, 0)
        // A view can have only one parent, so the field leaves the first layout before joining the
        // new one.
        layout.removeView(edit)
        frame.addView(ClearFocusConstraintLayout(activity).apply { addView(edit, ConstraintLayout.LayoutParams(100, 50)) })
        activity.setContentView(frame)
        ShadowLooper.idleMainLooper()
        edit.requestFocus()
        imm.showSoftInput(edit, 0)
        val at = IntArray(2).also { edit.getLocationOnScreen(it) }
        // The event is dispatched from the decor view at the field's screen position plus 10 px.
        activity.window.decorView.dispatchTouchEvent(
            MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10f, at[1] + 10f, 0))
        assertTrue(shadowOf(imm).isSoftInputVisible)
        assertTrue(edit.hasFocus())

        // With no children at all, InterceptLinearLayout still reports a down event as handled.
        assertTrue(InterceptLinearLayout(activity).dispatchTouchEvent(
            MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)))
    }
}

/*
 * Attaches click handlers to TextViews and Views that open pickers: a one-wheel option picker,
 * three-wheel pickers, time pickers, a date dialog and a popup list anchored under a view. The
 * click extensions only register listeners, and each click builds and shows a new picker, so
 * nothing is kept between clicks. The select and setLocationPicker helpers build the option
 * pickers and either write the choice into a target TextView or pass indices to a callback. The
 * remaining functions convert between epoch milliseconds and formatted strings in the device's
 * default time zone, and test a whole string against a regex.
 */
package com.valretro.library_base.utils

import android.view.View
import android.widget.TextView
import android.app.DatePickerDialog
import android.graphics.Color
import android.view.Gravity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.valretro.library_base.R
import com.valretro.library_base.views.TextViewDropDown

fun TextView.dropdownText(title: String, list: List<String>?, selectClick: (String) -> Unit) {
    this.setOnClickListener {
        // A null or empty list makes the click do nothing; otherwise select writes the chosen item
        // into this TextView and then passes that same text to selectClick.
        if (list != null && list.isNotEmpty()) {
            select(list, title, this, selectClick)
        }
    }
}

//下拉赋值刷新数据
fun View.dropdownText(
    view: View,
    list: List<String>?,
    selectClick: (String) -> Unit
) {
    // The listener belongs to the receiver, but the popup is anchored below the view argument,
    // which may be a different view.
    this.setOnClickListener {
        if (list != null && list.isNotEmpty()) {
            XPopup.Builder(view.context)
                .hasShadowBg(false) // 去掉半透明背景
                .isViewMode(true)
                .atView(view)
                .popupPosition(PopupPosition.Bottom)//手动指定弹窗的位置
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                .offsetX(0)
                .offsetY(0)
                .asCustom(
                    TextViewDropDown(
                        view, view.context, list, selectClick
                    )
                )
                .show()
        }
    }
}


fun TextView.setLeftDrawable(size: Int, res: Int) {
    val drawable = HiRes.getDrawable(res)
    // setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized to a size
    // by size square; a null drawable clears the left drawable.
    drawable?.setBounds(0, 0, size, size)
    this.setCompoundDrawables(drawable, null, null, null)
}

fun TextView.selectTime(selectTime: (Long) -> Unit?) {

    this.setOnClickListener {
        // Confirming passes the picked time as epoch milliseconds and does not write any text; the
        // callback must format it, for example with transToString, while cancelling empties the
        // text.
        val timePickerView =
            TimePickerBuilder(
                context,
                OnTimeSelectListener { date: Date?, _ ->// 选中事件回调
                    selectTime(date?.time!!)
                })
                .setTitleText("日期选择")
                .addOnCancelClickListener { this.text = "" }
                .build()
        timePickerView.show()
    }
}

fun TextView.selectDateTime(selectTime: (Long) -> Unit?) {
    this.setOnClickListener {
        val timePickerView =
            TimePickerBuilder(
                context,
                OnTimeSelectListener { date: Date?, _ ->// 选中事件回调
                    selectTime(date?.time!!)
                })
                .setType(booleanArrayOf(true, true, true, true, true, true))
                .setTitleText("日期选择")
                .addOnCancelClickListener { this.text = "" }
                .setGravity(Gravity.CENTER)
                .setSubmitColor(Color.RED)
                .build()
        timePickerView.show()
    }
}

//选择年月日
fun TextView.selectDate() {
    Calendar.getInstance().let {
        DatePickerDialog(context, R.style.BYDatePickerDialogTheme,
            { _, year, month, dayOfMonth ->
                var month = "${month + 1}"
                if (month.length == 1) {
                    month = "0$month"
                }
                var dayOfMonth = "$dayOfMonth"
                if (dayOfMonth.length == 1) {
                    dayOfMonth = "0$dayOfMonth"
                }
                this.text = "$year-$month-$dayOfMonth"
            },
            it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH)
        ).show()

    }
}


//地址级联
fun TextView.selectWheel(
    title: String,
    list1: List<String>,list2 : List<String>, list3: List<String>,
    textView: TextView,
    selectClick: (Int, Int,Int?) -> Unit?
) {
    this.setOnClickListener {
        // Uses the three-list select, whose wheels scroll independently of each other.
        select(list1, list2,list3,title, textView, selectClick)
    }
}

//自定义地区联动数据
fun TextView.selectWheel(
    options1Items: List<String>,
    options2Items: List<List<String>>,
    options3Items: List<List<List<String>>>,
    title: String,
    textView: TextView,
    selectClick: (Int, Int,Int?) -> Unit?
) {
    this.setOnClickListener {
        // The lists must be nested to match: options2Items[i] holds the second-level entries for
        // first-level item i, and options3Items[i][j] holds the third-level entries under that
        // pair.
        setLocationPicker(options1Items,options2Items,options3Items,title, textView, selectClick)
    }
}

fun select(
    list: List<String>,
    title: String,
    textView: TextView,
    selectClick: (String) -> Unit?
) {
    val optionsPickerView = OptionsPickerBuilder(
        textView.context
    ) { options1, _, _, _ ->
        textView.text = list[options1]
        selectClick(textView.text.toString())
    }
        .setTitleText(title)
        .setContentTextSize(20)
        .setDividerColor(Color.LTGRAY)
        .setSelectOptions(0, 0)
        .setBgColor(Color.BLACK)
        .setOutSideCancelable(true)
        .setTitleBgColor(HiRes.getColor(R.color.textColorWhite))
        .setSubmitColor(HiRes.getColor(R.color.colorAccent))
        .setCancelColor(HiRes.getColor(R.color.textnoclick))
        .setBgColor(HiRes.getColor(R.color.textColorWhite))
        .setTitleColor(HiRes.getColor(R.color.text_grey_01))
        .isRestoreItem(false)
        .setTextColorCenter(HiRes.getColor(R.color.textColor))
        .isCenterLabel(false)
        .setOutSideColor(HiRes.getColor(R.color.halfalpha))
        .build<Any>()
    optionsPickerView.setPicker(list as MutableList<Any>?)
    optionsPickerView.show()
}

fun select(
    list1: List<String>,
    list2: List<String>,
    list3: List<String>,
    title: String,
    textView: TextView,
    selectClick: (Int, Int,Int) -> Unit?
) {
    val optionsPickerView = OptionsPickerBuilder(
        textView.context
    ) { options1, options2,options3, _ ->
        var tx = "" + list1[options1]+list2[options2]+list3[options3]
        //返回的分别是三个级别的选中位置
        textView.text =tx
        selectClick(options1, options2,options3)
    }
        .setTitleText(title)
        .setContentTextSize(20)
        .setDividerColor(Color.LTGRAY)
        .setSelectOptions(0, 0)
        .setBgColor(Color.BLACK)
        .setOutSideCancelable(true)
        .setTitleBgColor(HiRes.getColor(R.color.textColorWhite))
        .setSubmitColor(Color.RED)
        .setCancelColor(HiRes.getColor(R.color.textnoclick))
        .setBgColor(HiRes.getColor(R.color.textColorWhite))
        .setTitleColor(HiRes.getColor(R.color.textColor))
        .isRestoreItem(false)
        .setTextColorCenter(HiRes.getColor(R.color.textColor))
        .isCenterLabel(false)
        .setOutSideColor(HiRes.getColor(R.color.halfalpha))
        .build<Any>()
    // setNPicker gives three unlinked wheels, so any index in one list can pair with any index in
    // the others.
    optionsPickerView.setNPicker(list1 as MutableList<Any>?, list2 as MutableList<Any>?, list3 as MutableList<Any>?)
    optionsPickerView.show()
}


fun setLocationPicker(
    options1Items: List<String>,
    options2Items: List<List<String>>,
    options3Items: List<List<List<String>>>,
    title: String,
    textView: TextView,
    selectClick: (Int, Int,Int?) -> Unit?
) {
    // 条件选择器
    val pvOptions = OptionsPickerBuilder(
        textView.context
    ) { opt1, opt2, opt3, _ ->
        //返回的分别是三个级别的选中位置
        selectClick(opt1, opt2,opt3)
    }
        .setTitleText(title)
        .setContentTextSize(20)
        .setDividerColor(Color.LTGRAY)
        .setSelectOptions(0, 0)
        .setBgColor(Color.BLACK)
        .setOutSideCancelable(true)
        .setTitleBgColor(HiRes.getColor(R.color.textColorWhite))
        .setSubmitColor(Color.RED)
        .setCancelColor(HiRes.getColor(R.color.textnoclick))
        .setBgColor(HiRes.getColor(R.color.textColorWhite))
        .setTitleColor(HiRes.getColor(R.color.textColor))
        .isRestoreItem(false)
        .setTextColorCenter(HiRes.getColor(R.color.textColor))
        .isCenterLabel(false)
        .setOutSideColor(HiRes.getColor(R.color.halfalpha))
        .build<Any>()

    //三级联动效果
    pvOptions.setPicker(
        options1Items as MutableList<Any>?,
        options2Items as MutableList<List<Any>>?,
        options3Items as MutableList<MutableList<List<Any>>>
    )
    pvOptions.show()
}

//时间转字符串
fun transToString(time: Long): String? { // 时间戳转字符串
    val date = Date(time)
    // A new formatter is made on each call and uses the default locale and time zone, so the same
    // timestamp can print differently on devices set to other zones.
    val format = SimpleDateFormat("yyyy-MM-dd")
    return format.format(date)
}

//时间转字符串
fun transToStringtime(time: Long): String? { // 时间戳转字符串
    val date = Date(time)
    // HH is the 24-hour clock, so a time in the afternoon prints as 14:30:00 rather than 02:30:00.
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return format.format(date)
}
//时间转字符串
fun transToTime(time: Long): String? { // 时间戳转字符串
    val date = Date(time)
    val format = SimpleDateFormat("HH:mm")
    // Only hours and minutes are kept; seconds and the date are dropped.
    return format.format(date)
}

//字符串转时间戳
fun getStringToDate(time: String): Long {
    // The input must match this whole pattern: text with only a date and no time part fails to
    // parse and falls back to 0.
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    var date = Date(0)
    try {
        // On a ParseException date keeps the Date(0) made above, so bad input returns 0 instead of
        // throwing.
        date = sdf.parse(time)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    // The result is epoch milliseconds, read in the default time zone.
    return date.time
}

 /**
  * rule is compiled as the pattern and text is the input tested; matches() needs the whole text to
  * match, so a partial hit returns false.
  */
 fun funMatcher(text:String, rule:String): Boolean {
    //Matches() 完全匹配返回：true  部分匹配返回：false
    return Pattern.compile(rule).matcher(text).matches();
}

/**
 * The extension compiles to a static funMatcher(String, String) that would clash with the
 * top-level function above, so it gets its own JVM name; Kotlin callers still write
 * text.funMatcher(rule).
 */
@JvmName("funMatcherOn")
fun String.funMatcher(rule: String): Boolean = funMatcher(this, rule)

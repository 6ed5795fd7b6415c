/*
 * Turns timestamps, Date values and date strings into fixed display patterns, reads parts of the
 * current time, and computes durations, ages, birthdays and Sunday-to-Saturday weeks. The week
 * functions share one text shape, "yyyy 第ww周": getCurrentYearAndWeek produces it,
 * navigateToPreviousOrNextWeek parses it and returns the neighbouring week in the same shape, and
 * navigateToPreviousOrNextWeekList lists that neighbour's seven days. Each call builds its own
 * formatter, so calls share no state.
 */
package com.valretro.library_base.utils

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {

    /**
     * 时间戳转字符串 yyyy-MM-dd HH:mm:ss
     */
    fun getDate(longTime: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(longTime))

    fun getDate(date: Date) = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)

    fun dateToString(time: String) = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).let {
        // Parsing is lenient and ignores trailing text: a single-digit month or day is padded, an
        // out-of-range day rolls into the next month, and a trailing time is dropped. Empty input
        // yields a fixed fallback date, while text that doesn't begin with a date throws
        // ParseException to the caller.
        if (time.isNotEmpty()) it.format(it.parse(time)!!) else it.format(it.parse("1900-01-01")!!)
    }

    fun dateTimeToString(time: String): String = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").let {
        val express = DateTimeFormatter.ofPattern("HH:mm")
        try {
            // The input must match the full pattern, seconds included; a valid value keeps only
            // hour and minute, and any mismatch returns "00:00".
            LocalDateTime.parse(time, it).format(express)
        }catch (e: DateTimeParseException) {
            e.printStackTrace()
            "00:00"
        }
    }

    fun dateTimeToStringN(time: String): String = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").let {
        val express = DateTimeFormatter.ofPattern("yyyy-MM-dd\nHH:mm:ss")
        try {
            // Parses the same way as dateTimeToString, but the output puts date and time on two
            // lines; on failure the text is still "00:00", not a date.
            LocalDateTime.parse(time, it).format(express)
        }catch (e: DateTimeParseException) {
            e.printStackTrace()
            "00:00"
        }
    }


    /**
     * @return
     * * true 开始时间与结束时间一致或早于结束时间
     * * false 开始时间晚于结束时间
     * @param startTime
     * @param endTime
     */
    fun compare(startTime: String, endTime: String): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        try {
            val dateBegin: Date = format.parse(startTime)!!
            val dateEnd: Date = format.parse(endTime)!!
            // Both dates parse to midnight in the default time zone, so equal days give a
            // difference of 0 and return true; any parse failure returns false.
            return dateEnd.time - dateBegin.time >= 0
        } catch (e: Exception) {
            return false
        }
    }

    fun getTime(longTime: Long) = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(longTime))

    /**
     * Each getCurnt function reads the clock on its own call, so values from separate calls can
     * straddle a boundary such as midnight.
     */
    fun getCurntDate() = Date().let { SimpleDateFormat("yyyy-MM-dd").format(it) }

    fun getCurntYear() = Date().let { SimpleDateFormat("yyyy").format(it) }

    fun getCurntMonth() = Date().let { SimpleDateFormat("MM").format(it) }

    fun getCurntDay() = Date().let { SimpleDateFormat("dd").format(it) }

    fun getCurntDateTime() = Date().let { SimpleDateFormat("HH:mm:ss").format(it) }

    fun getCurntMon() = Date().let { SimpleDateFormat("yyyy-MM").format(it) }

    /**
     * 获取系统当前完整时间
     */
    fun getCurntTime() = try {
        Date().let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(it) }
    } catch (e: Exception) {
        ""
    }

    //根据时间返回上午下午中午
    fun getTimePeriod(): String {
        // Formats the current time and parses it back only to read its hour of day.
        val timeStr = getCurntDateTime()
        // 将时间字符串解析为日期对象
        val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
        val date = simpleDateFormat.parse(timeStr)
        // 创建Calendar对象，并设置为解析后的时间
        val calendar = Calendar.getInstance()
        calendar.time = date!!
        // 判断当前时间属于上午、中午还是下午
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // For example, 13:59 still counts as 中午, and 14:00 is the first 下午 minute.
        return if (hour in 0..11) {
            "上午"
        } else if (hour in 12..13) {
            "中午"
        } else {
            "下午"
        }
    }

    /**
     * 转换时间戳(毫秒)为（时分秒）
     */
    fun convertTimeStampToString(timeStamp: Long): String {
        var timeStamp1 = timeStamp
        var timeString: String
        // Milliseconds below a whole second are dropped. For example, 3,725,000 ms is 3725 s,
        // which is 1 hour, 2 minutes and 5 seconds, giving "1 小时 2 分钟 5 秒". Lower units still
        // print as zero once a higher one is present, and anything under 1000 ms gives "0 秒".
        timeStamp1 /= 1000
        val hours: Long = timeStamp1 / 3600
        val minutes: Long = (timeStamp1 % 3600) / 60
        val seconds: Long = timeStamp1 % 60
        timeString = if (hours > 0) {
            String.format("%d 小时 %d 分钟 %d 秒", hours, minutes, seconds)
        } else if (minutes > 0) {
            String.format("%d 分钟 %d 秒", minutes, seconds)
        } else {
            String.format("%d 秒", seconds)
        }
        return timeString
    }

    // 获取出生年月日
    fun getBirthday(ageYear: Int, ageMonth: Int, ageDay: Int): String {
        // Subtracts years, then months, then days from today. The order matters because a month
        // step clamps the day: from the 31st, one month back lands on the last day of the previous
        // month. %tF prints yyyy-MM-dd.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -ageYear)
        calendar.add(Calendar.MONTH, -ageMonth)
        calendar.add(Calendar.DATE, -ageDay)

        return String.format("%tF", calendar.time)
    }

    //根据出生年月日计算出年月日
    /**
     * 传入出生年月日计算出距离现在的年龄
     * @param dateString "yyyy-MM-dd"
     */
    fun calculateAgeDifference(dateString: String): Triple<Int, Int, Int> {
        if (dateString.isBlank()) return Triple(0, 0, 0)
        return try {
            // LocalDate.parse needs strict yyyy-MM-dd with a two-digit month and day, and
            // malformed input returns zeros just like blank input. Period gives whole years, then
            // leftover months, then leftover days; a future date makes them negative.
            val date = LocalDate.parse(dateString)
            val currentDate = LocalDate.now()
            val period = Period.between(date, currentDate)

            val years = period.years
            val months = period.months
            val days = period.days

            Triple(years, months, days)
        } catch (e: DateTimeParseException) {
            Triple(0, 0, 0)
        }
    }

    /**
     * 获取本周为一年的第几周
     */
    fun getCurrentYearAndWeek(): String {
        val calendar: Calendar = Calendar.getInstance()

        //获取当前的年周次
        calendar.firstDayOfWeek = Calendar.SUNDAY
        // This week's Saturday, as the navigate functions take it: its year is the week's, so the
        // last days of December in week 1 give the next year.
        calendar[Calendar.DAY_OF_WEEK] = Calendar.SATURDAY
        // This output shape is what the navigate functions parse back.
        val sdf = SimpleDateFormat("yyyy 第ww周", Locale.getDefault())

        return sdf.format(calendar.time)
    }

    /**
     * Builds seven labels, Sunday through Saturday of the current week, in "(E) yyyy-MM-dd" form
     * with day names in the default locale. Both clones keep the same time of day, so the <= check
     * includes Saturday.
     */
    fun getCurrntWeekList(): List<String> {
        val sdf = SimpleDateFormat("(E) yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.SUNDAY
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = day

        // 将日历设置为本周的周日
        val startOfWeek = calendar.clone() as Calendar
        startOfWeek.firstDayOfWeek = Calendar.SUNDAY
        startOfWeek[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY

        // 将日历设置为本周的周六
        val endOfWeek = calendar.clone() as Calendar
        endOfWeek.firstDayOfWeek = Calendar.SUNDAY
        endOfWeek[Calendar.DAY_OF_WEEK] = Calendar.SATURDAY
        // 使用循环遍历本周的每一天
        val dateList: MutableList<String> = ArrayList()
        while (startOfWeek <= endOfWeek) {
            dateList.add(sdf.format(startOfWeek.time))
            // 增加一天，跳到下一天
            startOfWeek.add(Calendar.DAY_OF_MONTH, 1)
        }
        return dateList
    }

    fun navigateToPreviousOrNextWeek(dateText: String, isNextWeek: Boolean): String {
        try {
            val sdf = SimpleDateFormat("yyyy 第ww周", Locale.getDefault())
            // Parsing only a year and a week number resolves to a day inside that week.
            val currentDate = sdf.parse(dateText)
            val calendar = Calendar.getInstance()
            calendar.time = currentDate!!

            if (isNextWeek) {
                calendar.add(Calendar.WEEK_OF_YEAR, 1)
            } else {
                calendar.add(Calendar.WEEK_OF_YEAR, -1)
            }
            val endOfWeek = calendar.clone() as Calendar
            endOfWeek.firstDayOfWeek = Calendar.SUNDAY
            // As in getCurrentYearAndWeek, the Saturday of the week supplies the year, and the
            // week number is zero-padded to match the two-digit ww, so week 5 prints as 第05周.
            endOfWeek[Calendar.DAY_OF_WEEK] = Calendar.SATURDAY

            // 使用年份和周次构建新的文本
            val year = endOfWeek[Calendar.YEAR]
            val weekOfYear = endOfWeek[Calendar.WEEK_OF_YEAR]
            return "$year 第${String.format("%02d", weekOfYear)}周"

        } catch (e: Exception) {
            // On any failure the input label is returned unchanged.
            e.printStackTrace()
        }
        return dateText
    }

    fun navigateToPreviousOrNextWeekList(dateText: String, isNextWeek: Boolean): List<String> {
        val dateList: MutableList<String> = java.util.ArrayList()
        try {
            val sdf = SimpleDateFormat("yyyy 第ww周", Locale.getDefault())
            val currentDate = sdf.parse(dateText)
            val calendar = Calendar.getInstance()
            calendar.time = currentDate!!

            if (isNextWeek) {
                // Moves seven days from the parsed day, then lists the Sunday-to-Saturday week
                // that contains it, the same way getCurrntWeekList does. If the label cannot be
                // parsed, the list comes back empty.
                calendar.add(Calendar.DAY_OF_MONTH, 7)
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, -7)
            }
            val formatter = SimpleDateFormat("(E) yyyy-MM-dd", Locale.getDefault())
            val weekCalendar = calendar.clone() as Calendar
            weekCalendar.firstDayOfWeek = Calendar.SUNDAY
            val year = weekCalendar[Calendar.YEAR]
            val month = weekCalendar[Calendar.MONTH]
            val day = weekCalendar[Calendar.DAY_OF_MONTH]
            weekCalendar[Calendar.YEAR] = year
            weekCalendar[Calendar.MONTH] = month
            weekCalendar[Calendar.DAY_OF_MONTH] = day
            val startOfWeek = weekCalendar.clone() as Calendar

            // 将日历设置为本周的周日
            startOfWeek.firstDayOfWeek = Calendar.SUNDAY
            startOfWeek[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY

            // 将日历设置为本周的周六
            val endOfWeek = weekCalendar.clone() as Calendar
            endOfWeek.firstDayOfWeek = Calendar.SUNDAY
            endOfWeek[Calendar.DAY_OF_WEEK] = Calendar.SATURDAY

            // 使用循环遍历本周的每一天
            while (startOfWeek <= endOfWeek) {
                dateList.add(formatter.format(startOfWeek.time))
                // 增加一天，跳到下一天
                startOfWeek.add(Calendar.DAY_OF_MONTH, 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dateList
    }
}

/*
 * Formats numeric text and doubles as strings with two decimals, rounding half away from zero;
 * empty, unparseable or non-finite input becomes "0.00".
 */
package com.valretro.library_base.utils

import java.math.BigDecimal

object BigDecimalUtil {
    fun BigDecimals(string: String): String {
        // 检查字符串是否为空
        if (string.isEmpty()) {
            return "0.00"
        }
        // 检查字符串是否可以转换为BigDecimal（Double还接受空格、f/d后缀、NaN和Infinity，BigDecimal不接受）
        val number = string.toBigDecimalOrNull()
        return if (number != null) {
            // 如果可以转换，则使用BigDecimal进行四舍五入，保留两位小数
            number.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        } else {
            // 如果不能转换，则返回"0.00"表示无效的输入
            "0.00"
        }
    }

    fun isStringConvertibleToDouble(value: String): Boolean {
        try {
            value.toDouble()
            return true
        } catch (e: NumberFormatException) {
            return false
        }
    }

    fun doubleAsSting(value: Double?): String {
        if (value == null || !value.isFinite())
            return "0.00"
        // Converting through toString() keeps the short decimal form, so 1.005 rounds to "1.01";
        // BigDecimal(1.005) would start from the binary value just below it and give "1.00".
        return BigDecimal(value.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
    }
}

/*
 * Mutable holder for a number, a date, two flags and a background resource id, all nullable. Each
 * custom setter simply stores its value.
 */
package com.valretro.library_base.views

class PlanBean {
    var num: String? = ""
        set(str) {
            field = str
        }

    var date: String? = ""
        set(str) {
            field = str
        }

    var isNow: Boolean? = false
        set(str) {
            field = str
        }

    var isExceed: Boolean? = false
        set(str) {
            field = str
        }

    var backgroundResId: Int? = 0
        set(str) {
            field = str
        }
}

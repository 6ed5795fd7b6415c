/*
 * Holds one image resource id as a mutable Int, zero by default.
 */
package com.valretro.xiaochong.cyb.home.bean

class ImageBean(
    var imageRes: Int = 0
)

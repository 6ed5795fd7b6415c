package com.valretro.xiaochong.cyb.common.tencentcos

import android.content.Context
import com.tencent.cos.xml.CosXmlSimpleService

/**
 * Gives the COS service of one region, over https or http, for the uploads from the H5 pages.
 */
object CosServiceFactory {

    fun getCosXmlService(context: Context, region: String, isHttps: Boolean): CosXmlSimpleService {
        return CosXmlSimpleService(context, region, isHttps)
    }
}

/*
 * Checks that SPUtil reads keys that were never written as null, 0 and true, and that values of
 * each type read back after they are written.
 */
package com.valretro.library_base.utils

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SPUtilTest {

    @Test
    fun keepsValuesWithTheDefaultsCallersRelyOn() {
        assertNull(SPUtil.getString("token_test"))
        assertEquals(0, SPUtil.getInt("restartAPP_test"))
        // not agreed yet: the agreement must show (slip S1, agreeing writes false)
        assertTrue(SPUtil.getBoolean("isAgree_test"))

        SPUtil.putString("token_test", "abc")
        SPUtil.putInt("restartAPP_test", 1)
        SPUtil.putBoolean("isAgree_test", false)
        // Uses test-only keys so real entries are not touched. The map is stored as JSON text, and
        // getJsontoAny returns that text rather than a map.
        SPUtil.putAnytoJson("LoginUserInfo_test", mapOf("userCode" to "U1"))

        assertEquals("abc", SPUtil.getString("token_test"))
        assertEquals(1, SPUtil.getInt("restartAPP_test"))
        assertFalse(SPUtil.getBoolean("isAgree_test"))
        // The map {userCode=U1} comes back as the JSON string {"userCode":"U1"}.
        assertEquals("{\"userCode\":\"U1\"}", SPUtil.getJsontoAny("LoginUserInfo_test"))
    }
}

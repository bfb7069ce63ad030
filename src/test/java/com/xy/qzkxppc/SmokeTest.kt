/*
 * Checks that launching SplashActivity shows the welcome popup, found by its agree button.
 */
package com.xy.qzkxppc

import com.xy.qzkxppc.about_cocos.pager.SplashActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SmokeTest : AppTest() {

    @Test
    fun freshInstallShowsWelcomePopup() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The wait's result is not asserted; the null-safe lookup below fails if no dialog
        // appeared.
        idleUntil { ShadowDialog.getLatestDialog() != null }
        assertNotNull(ShadowDialog.getLatestDialog()?.findViewById(R.id.tv_agree))
    }
}

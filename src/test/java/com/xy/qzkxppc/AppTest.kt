/*
 * Base for the Robolectric tests: one test server per class whose URL goes into the api.host
 * property, a logout before every test, and a helper that idles the main looper until a condition
 * holds.
 */
package com.xy.qzkxppc

import android.os.Looper
import com.xy.qzkxppc.application.App
import com.xy.qzkxppc.server.StubServer
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf

/**
 * Test base: the backend stand-in on a free port, a fresh user per test, and a main looper to idle.
 */
abstract class AppTest {

    @Before
    fun resetUser() {
        App.logout()
        server.failAll = false
    }

    /**
     * Runs the main looper until the condition holds (answers arrive from io threads), at most 5 s.
     */
    fun idleUntil(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(10)
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return condition()
    }

    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("api.host", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }
}

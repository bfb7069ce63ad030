/*
 * Forwards each platform lifecycle callback to a LifecycleRegistry, keeps the screen on
 * ActivityStack from creation to destruction, and watches touches for an edge swipe. The swipe
 * state lives in three fields: ACTION_DOWN arms it, ACTION_MOVE measures the travel, and UP or
 * CANCEL disarms it.
 */
package com.xy.qzkxppc.about_cocos.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.xy.qzkxppc.utils.ActivityStack
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.abs

/**
 * Base of the app's screens: sets [getLayoutId] as content and calls [initViews], keeps itself on
 * [ActivityStack] while alive, clears [disposable] when destroyed, is a [LifecycleOwner], and
 * finishes on a swipe to the right that starts at the left edge (unless [canSwipeBack] is false).
 */
abstract class BaseAdaptActivity : Activity(), LifecycleOwner {

    /**
     * The registry is fed by hand because a plain Activity does not report lifecycle events
     * itself.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    val disposable = CompositeDisposable()

    private var swipeStartX = 0f
    private var swipeStartY = 0f
    private var swiping = false

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.instance.push(this)
        setContentView(getLayoutId())
        initViews()
        // ON_CREATE goes out after initViews, so observers added there still receive it.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        // Falling events are sent before super and rising ones after it, so observers stop before
        // the platform does.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        ActivityStack.instance.remove(this)
        disposable.clear()
        super.onDestroy()
    }

    /**
     * The cast is unchecked: a wrong T fails with ClassCastException where the result is used, and
     * an unknown id gives null, which View? allows.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findView(id: Int): T = findViewById<View>(id) as T

    fun startActivity(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
    }

    open fun canSwipeBack(): Boolean = true

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only a press within 20 dp of the window's left edge arms the swipe, which is 60
                // px at density 3; canSwipeBack is asked again on every press.
                swiping = canSwipeBack() && ev.x <= EDGE_DP * resources.displayMetrics.density
                swipeStartX = ev.rawX
                swipeStartY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> if (swiping) {
                val dx = ev.rawX - swipeStartX
                val dy = ev.rawY - swipeStartY
                // At a width of 1080 the finger must travel more than 360 px to the right, and
                // farther sideways than up or down.
                if (dx > screenWidth() / 3f && dx > abs(dy)) {
                    swiping = false
                    finish()
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> swiping = false
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun screenWidth(): Int {
        val width = window?.decorView?.width ?: 0
        // The decor view is 0 wide before its first layout, so the display width stands in until
        // then.
        return if (width > 0) width else resources.displayMetrics.widthPixels
    }

    companion object {
        /** How close to the left edge a swipe must start, in dp. */
        private const val EDGE_DP = 20
    }
}

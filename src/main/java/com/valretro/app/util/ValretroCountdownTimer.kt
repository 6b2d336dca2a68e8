package com.valretro.app.util

import android.os.Handler
import android.os.Message
import android.os.SystemClock

/**
 * Custom countdown timer
 *
 * @property millisInFuture Millisec count down dead line
 * @property countdownInterval Interval between each onTick call
 */
abstract class ValretroCountdownTimer(
        var millisInFuture: Long,
        var countdownInterval: Long
) {

    // Setting a MSG var for the handler
    private val MSG = 1
    // Mark if the timer wes cancelled or not
    var cancelled = false
    // Time that we wait until onFinished gets called
    var stopTimeInFuture: Long = 0

    /**
     * The main idea of the custom timer is that we use a [Handler] to call
     * the onTick and onFinish methods when we want (onTick every [countdownInterval] and onFinish on [stopTimeInFuture])
     *
     */
    private val mHandler = object : Handler() {
        // The handler is built with no looper argument, so it uses the looper of the thread that
        // creates the timer, and onTick and onFinish run on that thread.
        override fun handleMessage(msg: Message) {
            synchronized(this) {
                // A message already taken off the queue when cancel ran still arrives here, so
                // this flag drops it.
                if (cancelled) return
                val millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime()
                // Only the first check against the deadline finishes the timer, so onFinish runs
                // once per start.
                if (millisLeft <= 0) {
                    onFinish()
                } else {
                    val lastTickStart = SystemClock.elapsedRealtime()
                    onTick(millisLeft)

                    // take into account user's onTick taking time to execute
                    val tickDuration = SystemClock.elapsedRealtime() - lastTickStart
                    var delay = 0L
                    // When the tick used up the remaining time, delay stays 0 and the next message
                    // calls onFinish at once. With an interval of 1000 and a 300 ms tick, delay is
                    // 700. With a 2500 ms tick, it becomes -1500 + 2000 = 500.
                    if (millisLeft - tickDuration > 0) {
                        delay = countdownInterval - tickDuration

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += countdownInterval
                        // never wait past the deadline
                        delay = minOf(delay, millisLeft - tickDuration)
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay)
                }
            }
        }
    }

    /**
     * Cancel the timer entirely, messages removed from [mHandler] queue
     *
     */
    @Synchronized
    fun cancel() {
        cancelled = true
        mHandler.removeMessages(MSG)
    }

    /**
     * Start the timer, canceled arg is set back to false and we check if the
     * timer should be finished or the dont ticking should start
     */
    @Synchronized
    fun start(): ValretroCountdownTimer {
        cancelled = false
        // A zero or negative duration calls onFinish synchronously inside start, with no onTick.
        if (millisInFuture <= 0) {
            onFinish()
            return this
        }
        // elapsedRealtime does not change when the wall clock is changed, so the deadline holds.
        stopTimeInFuture = (SystemClock.elapsedRealtime() + millisInFuture)
        // The first tick is queued rather than called directly, so start returns before any
        // onTick.
        mHandler.sendMessage(mHandler.obtainMessage(MSG))
        return this
    }

    /**
     * Callback for [ValretroCountdownTimer]
     * @param millisUntilFinished Milliseconds until the timer is finished
     */
    abstract fun onTick(millisUntilFinished: Long)

    /**
     * Callback fired when the timer is finished
     */
    abstract fun onFinish()
}

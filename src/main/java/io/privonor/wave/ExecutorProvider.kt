package io.privonor.wave

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * A pool sized to the processors, a larger one for blocking work, and the main thread.
 */
object ExecutorProvider {
    private val cpu = pool(Runtime.getRuntime().availableProcessors())
    private val io = pool(64)
    /**
     * Blocks post to the main thread; toMillis truncates, so a delay under one millisecond runs
     * with none.
     */
    private val ui = Handler(Looper.getMainLooper()).let { handler ->
        PrivonorExecutor { delay, timeUnit, f -> handler.postDelayed(f, timeUnit.toMillis(delay)) }
    }

    fun cpu() = cpu

    fun io() = io

    fun ui() = ui

    /**
     * Each block is scheduled once on a ScheduledExecutorService.
     */
    private fun pool(threads: Int) = Executors.newScheduledThreadPool(threads).let { pool ->
        PrivonorExecutor { delay, timeUnit, f -> pool.schedule(f, delay, timeUnit) }
    }
}

package io.privonor.wave

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * Runs a block after a delay; execute() runs it with none.
 */
fun interface PrivonorExecutor : Executor {
    fun schedule(delay: Long, timeUnit: TimeUnit, f: () -> Unit)

    /**
     * Makes it usable wherever a plain Executor is taken.
     */
    override fun execute(command: Runnable) = schedule(0, TimeUnit.MILLISECONDS, command::run)
}

/*
 * Top-level shortcuts to ExecutorProvider's cpu, io and ui executors, each in three overloads: one
 * returns the executor, one runs a block through execute, and one schedules a block after a delay.
 * Each call fetches the executor from ExecutorProvider again.
 */
package io.privonor.wave.threading

import io.privonor.wave.PrivonorExecutor
import io.privonor.wave.ExecutorProvider
import java.util.concurrent.TimeUnit

fun cpuExecutor(): PrivonorExecutor =
    ExecutorProvider.cpu()

fun ioExecutor(): PrivonorExecutor =
    ExecutorProvider.io()

fun uiExecutor(): PrivonorExecutor =
    ExecutorProvider.ui()

// RUNNABLE
fun cpuExecutor(f: () -> Unit) =
    ExecutorProvider.cpu().execute { f() }

/**
 * The block is wrapped in a lambda for execute, and whatever execute returns is passed back.
 */
fun ioExecutor(f: () -> Unit) =
    ExecutorProvider.io().execute { f() }

fun uiExecutor(f: () -> Unit) =
    ExecutorProvider.ui().execute { f() }

// RUNNABLE DELAYED
fun cpuExecutor(
    delay: Long,
    timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    f: () -> Unit
) {
    // timeUnit defaults to milliseconds, so cpuExecutor(500) { } asks for a 500 ms delay.
    ExecutorProvider.cpu().schedule(delay, timeUnit, f)
}

fun ioExecutor(
    delay: Long,
    timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    f: () -> Unit
) {
    ExecutorProvider.io().schedule(delay, timeUnit, f)
}

fun uiExecutor(
    delay: Long,
    timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    f: () -> Unit
) {
    ExecutorProvider.ui().schedule(delay, timeUnit, f)
}

/*
 * Each stored BURL is fetched on the io executor. A 2xx reply deletes it from the store and counts
 * the request as finished. Any exception, including one for a non-2xx code, goes to a retry
 * callback along with the attempt count, the shared set and the counter.
 */
package io.privonor.wave.repo

import io.privonor.wave.threading.ioExecutor
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

/**
 * Sends the stored BURLs in rounds of HTTP GETs; a round that leaves requests to retry starts the
 * next. The counter counts down the round's unfinished requests.
 */
internal object PendingBurlSender {
    fun send(repository: BillingRepository) {
        val store = BillingRepository.pendingRequestStore(repository)
        val requests = store.getAll()
        // With an empty store no task runs, and the counter stays 0.
        val counter = Ref.IntRef().apply { element = requests.size }
        val pendingRequests = ConcurrentHashMap.newKeySet<BillingRepository.PendingRequestInfo>()
        for (request in requests) ioExecutor {
            try {
                val code = (URL(request.burl).openConnection() as HttpURLConnection).run {
                    try { responseCode } finally { disconnect() }
                }
                // Sends a non-2xx code, e.g. 500, down the same failure path as an unreachable or
                // malformed URL.
                if (code !in 200..299) throw IOException("HTTP $code")
            } catch (e: Exception) {
                return@ioExecutor PendingBurlRetryCallback(
                    request.attempt, request.burl, repository, pendingRequests, request, counter
                )(e)
            }
            store.delete(arrayOf(request.burl))
            onRequestFinished(counter, repository, pendingRequests)
        }
    }

    fun onRequestFinished(
        attemptCounter: Ref.IntRef,
        repository: BillingRepository,
        pendingRequests: MutableSet<BillingRepository.PendingRequestInfo>
    ) {
        // Synchronized so that each concurrent finisher decrements once; with 3 requests, only the
        // third sees 0.
        val roundFinished = synchronized(attemptCounter) { --attemptCounter.element == 0 }
        if (roundFinished && pendingRequests.isNotEmpty()) send(repository)
    }
}

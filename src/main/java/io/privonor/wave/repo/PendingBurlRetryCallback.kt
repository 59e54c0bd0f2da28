/*
 * Handles a failed send of a pending BURL. It logs the error with the attempt number plus one and
 * the URL. It then either stores the raised attempt count and puts the request back in the shared
 * set, or deletes the URL from the store. Both paths end by calling
 * PendingBurlSender.onRequestFinished with the shared counter and set.
 */
package io.privonor.wave.repo

import io.privonor.wave.AnalyticsLogger
import io.privonor.wave.BurlKeys
import kotlin.jvm.internal.Ref

internal class PendingBurlRetryCallback(
    private val attempt: Int,
    private val burl: String,
    private val repository: BillingRepository,
    private val pendingRequests: MutableSet<BillingRepository.PendingRequestInfo>,
    private val pendingRequest: BillingRepository.PendingRequestInfo,
    private val attemptCounter: Ref.IntRef
) :
    (Exception) -> Unit {
    override fun invoke(exception: Exception) = onSendFailed(exception)

    private fun onSendFailed(exception: Exception) {
        AnalyticsLogger.reportError(
            AnalyticsLogger.Tag.BURL,
            AnalyticsLogger.Tag.Network,
            "Failed to send pending BURL",
            exception,
            BurlKeys.Retry.ATTEMPT to attempt + 1,
            BurlKeys.Request.BURL to burl
        )

        // retry up to three attempts, then drop the request
        if (attempt + 1 < 3) {
            // For example, a failure at attempt 0 stores 1 and re-queues the request, while a
            // failure at attempt 2 gives 3, which is not below 3, so the URL is deleted.
            BillingRepository.pendingRequestStore(repository).updateAttempts(burl, attempt + 1)
            pendingRequests.add(pendingRequest)
        } else {
            BillingRepository.pendingRequestStore(repository).delete(arrayOf(burl))
        }

        PendingBurlSender.onRequestFinished(attemptCounter, repository, pendingRequests)
    }
}

package io.privonor.wave.repo

import android.content.Context

/**
 * Keeps the billing URLs (BURLs) that still have to be sent, and sends them.
 */
class BillingRepository(context: Context) {
    private val pendingRequestStore = PendingRequestStore(context)

    /**
     * Starts a BURL at zero attempts; adding one already pending resets its count.
     */
    fun addPendingBurl(burl: String) = pendingRequestStore.updateAttempts(burl, 0)

    fun sendPendingBurls() = PendingBurlSender.send(this)

    data class PendingRequestInfo(val burl: String, val attempt: Int)

    companion object {
        internal fun pendingRequestStore(repository: BillingRepository) = repository.pendingRequestStore
    }
}

/**
 * Pending BURLs with their counts of failed attempts, in SharedPreferences to survive a restart.
 */
internal class PendingRequestStore(context: Context) {
    private val preferences = context.getSharedPreferences("pending_burls", Context.MODE_PRIVATE)

    fun updateAttempts(burl: String, attempts: Int) = preferences.edit().putInt(burl, attempts).apply()

    /**
     * All removals go in one editor and one apply.
     */
    fun delete(burls: Array<String>) = preferences.edit().apply { burls.forEach { remove(it) } }.apply()

    /**
     * Only int counts are written here, so the cast holds; the order is unspecified.
     */
    fun getAll() = preferences.all.map { (burl, attempts) -> BillingRepository.PendingRequestInfo(burl, attempts as Int) }
}

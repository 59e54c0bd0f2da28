package io.privonor.wave

import android.util.Log

/**
 * Stand-in for the SDK's analytics backend, an ad service not rebuilt here: writes to Logcat.
 */
object AnalyticsLogger {
    enum class Tag { BURL, Network }

    /**
     * Both tags go in the message as given.
     */
    fun reportError(tag: Tag, subTag: Tag, message: String, exception: Exception, vararg params: Pair<String, Any>) {
        // Params print as a map, so of two pairs with one key only the last shows.
        Log.e("Privonor", "[$tag/$subTag] $message ${params.toMap()}", exception)
    }
}

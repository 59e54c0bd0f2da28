/*
 * String keys for BURL data, grouped under retry and request.
 */
package io.privonor.wave

object BurlKeys {
    object Retry {
        const val ATTEMPT = "attempt"
    }

    object Request {
        const val BURL = "burl"
    }
}

package io.privonor.wave.mediation.adapter

import io.privonor.wave.ad.AdType

/**
 * A mediation adapter for one ad type. It and the bid info provider are handed in by the SDK's callers.
 */
interface Adapter {
    val type: AdType
}

/**
 * Has no members; the test passes an anonymous object.
 */
interface AdapterBidInfoProvider

fun interface AdapterPrivacyPreferenceListener {
    fun onPrivacyPreferenceChanged()
}

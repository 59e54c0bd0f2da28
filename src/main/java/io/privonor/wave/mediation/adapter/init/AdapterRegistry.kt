package io.privonor.wave.mediation.adapter.init

import io.privonor.wave.ad.AdType
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.adapter.Adapter
import io.privonor.wave.mediation.adapter.AdapterBidInfoProvider
import io.privonor.wave.mediation.adapter.AdapterPrivacyPreferenceListener

/**
 * Holds the mediation adapters registered per ad type.
 *
 * @param adapterManifest The AdapterManifest containing the information about the adapter.
 */
class AdapterRegistry(
    val adapterManifest: AdapterManifest,
    val privacyPreferenceListener: AdapterPrivacyPreferenceListener = AdapterPrivacyPreferenceListener {},
    val bidInfoProvider: AdapterBidInfoProvider,
) {
    // One adapter per ad type; registering the same type again replaces the earlier adapter.
    val adapters: MutableMap<AdType, Adapter> = mutableMapOf()

    // Returns the registry so calls can be chained; an adapter whose own type differs from the
    // given type is silently ignored.
    fun register(
        type: AdType,
        adapter: Adapter
    ): AdapterRegistry {
        // only register adapters whose own type matches the requested one
        if (type == adapter.type) {
            adapters[type] = adapter
        }
        return this
    }
}

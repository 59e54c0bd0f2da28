/*
 * The three ad formats; each adapter declares one as its type.
 */
package io.privonor.wave.ad

enum class AdType {
    BANNER,
    INTERSTITIAL,
    REWARDED
}

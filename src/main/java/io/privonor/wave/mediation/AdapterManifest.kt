/*
 * Name and version for a mediation adapter, compared by value.
 */
package io.privonor.wave.mediation

data class AdapterManifest(val name: String, val version: String)

/*
 * Inflates the banner_view merge layout into a given parent and looks up its child views by id, so
 * callers work with typed fields instead of repeated lookups.
 */
package io.privonor.wave

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * Binding of the merge layout banner_view, inflated into parent.
 */
class BannerViewBinding private constructor(parent: ViewGroup) {
    /**
     * Runs during construction and throws if the id is absent, so every field needs the layout's
     * views to be inside parent already.
     */
    val bannerIcon: ImageView = parent.requireViewById(R.id.banner_icon)
    val bannerTitle: TextView = parent.requireViewById(R.id.banner_title)
    val bannerRatingText: TextView = parent.requireViewById(R.id.banner_rating_text)
    val bannerRatingStar: View = parent.requireViewById(R.id.banner_rating_star)
    val bannerExpandedContent: View = parent.requireViewById(R.id.banner_expanded_content)
    val bannerCollapsedContent: View = parent.requireViewById(R.id.banner_collapsed_content)
    val bannerInstallArea: View = parent.requireViewById(R.id.banner_install_area)
    val bannerInstallButton: View = parent.requireViewById(R.id.banner_install_button)
    val bannerExpandButton: View = parent.requireViewById(R.id.banner_expand_button)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): BannerViewBinding {
            // A merge layout needs a root, so this attaches its children to parent before the
            // constructor looks them up.
            inflater.inflate(R.layout.banner_view, parent)
            return BannerViewBinding(parent)
        }
    }
}

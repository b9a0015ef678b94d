/*
 * Collects tabs in index order, skipping positions where getTabAt gives null.
 */
package app.quanonex.church.common.extension.android

import com.google.android.material.tabs.TabLayout

val TabLayout.tabs get() = (0 until tabCount).mapNotNull { getTabAt(it) }

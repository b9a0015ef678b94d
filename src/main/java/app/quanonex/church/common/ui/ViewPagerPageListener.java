/*
 * Configures a tab for a pager position by forwarding to one of two pager helpers with the stored
 * two-argument callback. Id 0 uses the BetterViewPager helper and any other id uses the
 * EasyViewPager helper.
 */
package app.quanonex.church.common.ui;

import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.functions.Function2;

public final class ViewPagerPageListener {
    public final int id;
    public final Function2 callback;

    public ViewPagerPageListener(Function2 callback, int id) {
        this.id = id;
        this.callback = callback;
    }

    public final void onPageChanged(TabLayout.Tab tab, int position) {
        switch (this.id) {
            case 0:
                BetterViewPager.configureTab(this.callback, tab, position);
                return;
            default:
                EasyViewPager.configureTab(this.callback, tab, position);
                return;
        }
    }
}

/*
 * Carries the pager that DiscoverFragment creates, so a finished refresh can redraw its pages.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

/** Views of the Discover page that MainPage reaches: its pager. */
public class DiscoverBinding {
    public final ViewPager viewPager;

    public DiscoverBinding(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}

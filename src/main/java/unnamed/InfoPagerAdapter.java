/*
 * Fixed three-page PagerAdapter over views that WindowMusicService has already built; it creates
 * no views. instantiateItem adds the service's view and returns that same view as the page key,
 * which is why isViewFromObject compares by identity. destroyItem only removes the view, so the
 * same views are reused when paging back.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import lanmevia.mb32.player.WindowMusicService;

/** Pages of the window player's info pager, in PlayerPagerPage order: details (Info), main (Player), explore (Related). */
public class InfoPagerAdapter extends PagerAdapter {
    private final View[] pages;

    public InfoPagerAdapter(WindowMusicService service, int selector) {
        pages = new View[]{service.detailsPage, service.infoPageMain, service.explorePage};
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

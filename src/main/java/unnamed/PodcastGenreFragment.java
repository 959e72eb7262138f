package unnamed;

/** The podcasts tab: podcasts by genre (server action "getPodcastGenres"), reloaded by refresh(). */
public class PodcastGenreFragment extends ListPageFragment implements RefreshableFragment {

    @Override
    public void refresh() {
        fetch("getPodcastGenres", "");
    }
}

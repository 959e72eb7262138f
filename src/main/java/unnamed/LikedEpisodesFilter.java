/*
 * Matches only a SimpleVectorFragment whose item list holds at least one PodcastEpisode. Any other
 * object, or a null list, fails.
 */
package unnamed;

import java.util.function.Predicate;

/** Picks the page that lists the liked (saved) podcast episodes. */
public class LikedEpisodesFilter implements Predicate<Object> {

    @Override
    public boolean test(Object fragment) {
        if (!(fragment instanceof SimpleVectorFragment) || ((SimpleVectorFragment) fragment).items == null)
            return false;
        for (Object item : ((SimpleVectorFragment) fragment).items)
            if (item instanceof PodcastEpisode)
                return true;
        return false;
    }
}

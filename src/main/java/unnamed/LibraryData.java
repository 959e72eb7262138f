/*
 * ViewModel that survives MainPage's configuration changes and holds what its fragments share.
 * fragmentStack is the single page stack, and fragments and backStack alias it. The current, top
 * and name lookups all read the top without popping, returning null or "" when the stack is empty.
 * isOwnPlaylist checks playlistIds first and then scans playlists; isMyPlaylist and
 * containsPlaylist run the same check.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Stack;

import lanmevia.mb32.classes.PlaylistItem;

/**
 * State MainPage shares with its fragments (activity-scoped ViewModel): the stack of shown pages,
 * login and foreground flags, the user's playlists and library lists, and the LiveData events
 * MainPage observes. Some members carry a second name the callers use for the same thing.
 */
public class LibraryData extends ViewModel {
    /**
     * These events are raw-typed, so observers receive posted values as Object. Senders and
     * observers must agree on each event's payload type.
     */
    public final MutableLiveData pageEvent = new MutableLiveData(), dialogEvent = new MutableLiveData(),
            playlistEvent = new MutableLiveData(), songEvent = new MutableLiveData(),
            userEvent = new MutableLiveData(), messageEvent = new MutableLiveData();

    /** Fragments shown by MainPage, newest on top; fragments and backStack name the same stack. */
    public final Stack<Fragment> fragmentStack = new Stack<>();
    /**
     * These names are aliases, not copies: a push through any of the three is seen through the
     * others.
     */
    public final Stack<Fragment> fragments = fragmentStack, backStack = fragmentStack;

    public boolean isLoggedIn, loginRequired, cloudSync, isForeground, noNetwork, offline;
    public boolean allowPlaylistShare, hintShown, pendingOnboarding, pendingOnboardingTip;
    public LibraryState selectedTab = LibraryState.NONE;
    public int upgradeCheckState, homePageRequestCount, sponsorPageRequestCount;
    /**
     * Both strings start empty rather than null.
     */
    public String likedMusicListId = "", currentPlaylistName = "";

    public ArrayList playlists = new ArrayList(), subscribedPlaylists = new ArrayList(), playlistIds = new ArrayList();
    public ArrayList subscribedPodcastIds = new ArrayList(), subscriptions = new ArrayList();
    public ArrayList libraryItems = new ArrayList(), savedEpisodes = new ArrayList(), likedEpisodes = new ArrayList();
    public ArrayList songs = new ArrayList(), pendingSongs = new ArrayList(), items = new ArrayList();
    public ArrayList cachedItems = new ArrayList(), addedItems = new ArrayList(), markedIds = new ArrayList();
    public ArrayList history = new ArrayList(), historyItems = new ArrayList(), fragmentHistory = new ArrayList();
    public ArrayList installedPackages = new ArrayList();
    /**
     * Only reachable through getDiscoverItems, which returns the list itself, so callers change it
     * in place.
     */
    private final ArrayList discoverItems = new ArrayList();

    public Stack<Fragment> getFragments() {
        return fragmentStack;
    }

    public Fragment getCurrentFragment() {
        // peek on an empty Stack would throw, hence the empty check.
        return fragmentStack.isEmpty() ? null : fragmentStack.peek();
    }

    public Fragment topFragment() {
        return getCurrentFragment();
    }

    public Fragment getTopFragment() {
        return getCurrentFragment();
    }

    public String getCurrentFragmentName() {
        Fragment fragment = getCurrentFragment();
        return fragment == null ? "" : fragment.getClass().getName();
    }

    /** The name pages are tracked under: the simple class name of the page on top, "" with none. */
    public String getTrackingName() {
        Fragment fragment = getCurrentFragment();
        // Uses the simple name, unlike getCurrentFragmentName's full class name. For example, an
        // unnamed.ImportFragment on top is tracked as ImportFragment.
        return fragment == null ? "" : fragment.getClass().getSimpleName();
    }

    public ArrayList getDiscoverItems() {
        return discoverItems;
    }

    /** Whether the id is one of the user's own playlists (by id list or by the playlists held). */
    public boolean isOwnPlaylist(String id) {
        // A null id is never treated as owned.
        if (id == null)
            return false;
        if (playlistIds.contains(id))
            return true;
        // Falls back to the held playlists and skips entries that are not PlaylistItem. For
        // example, an id "a1" absent from playlistIds but held in playlists still returns true.
        for (Object item : playlists)
            if (item instanceof PlaylistItem && id.equals(((PlaylistItem) item).id))
                return true;
        return false;
    }

    public boolean isMyPlaylist(String id) {
        return isOwnPlaylist(id);
    }

    public boolean containsPlaylist(String id) {
        return isOwnPlaylist(id);
    }
}

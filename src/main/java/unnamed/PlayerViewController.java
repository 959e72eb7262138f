/*
 * Acts directly on the service's views, so its calls must run on the UI thread.
 */
package unnamed;

import lanmevia.mb32.player.WindowMusicService;

/** Activity-side controller of the window player's controls: a new playlist shows its list, the alarm button shows the sleep timer. */
public class PlayerViewController {
    private final WindowMusicService window;

    public PlayerViewController(WindowMusicService window) {
        this.window = window;
    }

    public void onNewPlaylist() {
        // Switches to the Player page and scrolls its song list to the top, so a new playlist
        // shows from its first song.
        window.infoPager.setCurrentItem(PlayerPagerPage.PLAYER_PAGER_PAGE_MAIN.ordinal());
        window.currentSongList.getRecyclerView().scrollToPosition(0);
    }

    public void setSleepTimerActive(boolean active) {
        // The selected state is what marks the alarm button as active.
        window.alarmButton.setSelected(active);
    }
}

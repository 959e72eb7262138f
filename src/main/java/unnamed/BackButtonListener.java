/*
 * Gives WindowMusicService the first chance at BACK through handleBackPress; shrinkPlayer runs
 * only when that returns false.
 */
package unnamed;

import lanmevia.mb32.player.WindowMusicService;

/** BACK caught over the window player: the player steps back a state, or shrinks when it has none to go back to. */
public class BackButtonListener {
    private final WindowMusicService service;

    public BackButtonListener(WindowMusicService service, int selector) {
        this.service = service;
    }

    public void onBackPressed() {
        if (!service.handleBackPress()) {
            service.shrinkPlayer();
        }
    }
}

/*
 * Binder for in-process binding: clients get the WindowMusicService straight from the final field,
 * with no IPC in between.
 */
package unnamed;

import android.os.Binder;

import lanmevia.mb32.player.WindowMusicService;

/** Local binder of the window player: hands the bound WindowMusicService to its owner. */
public class PlayerBinder extends Binder {
    public final WindowMusicService service;

    public PlayerBinder(WindowMusicService service) {
        this.service = service;
    }
}

/*
 * A Runnable holding its inputs in final fields, so it can be posted and run later with the values
 * fixed at creation.
 */
package unnamed;

import lanmevia.mb32.MainPage;

/**
 * Opens what a room hash or playlist id names, as a playlist page; playing by song first leaves the
 * joined room. addToRequest keeps the current page under the new one.
 */
public class LoginRunnable implements Runnable {
    private final MainPage page;
    private final String hash;
    private final boolean isBySong, addToRequest;

    public LoginRunnable(MainPage page, String hash, boolean isBySong, boolean addToRequest) {
        this.page = page;
        this.hash = hash;
        this.isBySong = isBySong;
        this.addToRequest = addToRequest;
    }

    @Override
    public void run() {
        // The room flag is already cleared when fetchPlaylistDetail runs.
        if (isBySong)
            RoomState.getInstance().joined = false;
        page.fetchPlaylistDetail(hash, addToRequest);
    }
}

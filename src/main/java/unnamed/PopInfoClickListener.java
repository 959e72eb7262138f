/*
 * Maps a note kind to one MainPage action when the note's button is tapped, and any other kind
 * does nothing. Kind 9 leaves the note open.
 */
package unnamed;

import lanmevia.mb32.MainPage;

/**
 * Buttons of MainPage's pop-info notes: 7 (no network) closes the note; 8 (server error) clears the
 * error and checks the login again; 9 (playlists guide) opens the YouTube import.
 */
public class PopInfoClickListener implements Runnable {
    private final int kind;
    private final MainPage page;

    public PopInfoClickListener(int kind, MainPage page) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                page.popInfoView.dismiss();
                break;
            case 8:
                // The error flag is cleared before refreshUserStatus, so that check runs with it
                // already false.
                PrefsHelper.putBoolean(page, "servererror", false);
                page.popInfoView.dismiss();
                page.refreshUserStatus();
                break;
            case 9:
                page.showYoutubeImportDialog();
                break;
        }
    }
}

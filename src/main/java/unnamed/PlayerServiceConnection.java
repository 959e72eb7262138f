package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import lanmevia.mb32.MainPage;

/** MainPage's binding to the music service: fills MainPage.playerConnection while bound. */
public class PlayerServiceConnection implements ServiceConnection {
    private final MainPage page;

    public PlayerServiceConnection(MainPage page) {
        this.page = page;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        page.playerConnection = (PlayerConnection) binder;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        page.playerConnection = null;
    }
}

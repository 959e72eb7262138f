/*
 * As an AndroidViewModel it lives as long as its owner's ViewModel scope, so MainPage and
 * fragments that get the same model share these values. Of all the state, only eventCount writes
 * to prefs and only hasAssets reads from them.
 */
package unnamed;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Email-marketing (EMS) campaign state shared by MainPage and its fragments: the user's EMS id and
 * mail, the playlists that trigger a campaign event, and the count of triggered events, which is
 * kept in the pref "triggeremseventcount" whenever it changes.
 */
public class SettingsViewModel extends AndroidViewModel {
    /**
     * Raw-typed event streams; SettingsObserver turns update into a redraw of the login UI and
     * result into a toast.
     */
    public final MutableLiveData updateEvent = new MutableLiveData(), resultEvent = new MutableLiveData(),
            eventInfo = new MutableLiveData();
    public final MutableLiveData<Integer> eventCount = new MutableLiveData<Integer>() {
        @Override
        public void setValue(Integer value) {
            // The value is saved after it is set. postValue also ends in setValue on the main
            // thread, so posted values are saved too.
            super.setValue(value);
            PrefsHelper.putInt(getApplication(), "triggeremseventcount", value);
        }
    };
    /** Campaign trigger name per playlist id. */
    public final ConcurrentHashMap<String, String> playlistTriggers = new ConcurrentHashMap<>();
    /**
     * These start empty rather than null, so they can be compared and concatenated without null
     * checks.
     */
    public String emsId = "", triggeredEvent = "", email = "";
    public boolean hasAssets, emsEnabled;

    public SettingsViewModel(@NonNull Application application) {
        super(application);
        // Only hasAssets is restored from prefs when the model is created; eventCount starts with
        // no value until something sets it.
        hasAssets = PrefsHelper.getBoolean(application, "hasassets", false);
    }
}

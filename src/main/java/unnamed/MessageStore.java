/*
 * Singleton wrapper over the shared app database that stores incoming push messages as rows of
 * tableMessage.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The mailbox: push messages kept in the app database (tableMessage), one per notification id. */
public class MessageStore {
    /**
     * Created on first use and kept for the process.
     */
    private static MessageStore instance;
    private final SQLiteDatabase db;

    private MessageStore(Context context) {
        // Reuses DatabaseHelper's open database rather than opening its own.
        db = DatabaseHelper.getInstance(context).db;
    }

    /**
     * Synchronized so two threads calling first at once still build only one instance.
     */
    public static synchronized MessageStore getInstance(Context context) {
        if (instance == null)
            instance = new MessageStore(context);
        return instance;
    }

    /** Stores a message; false when one with the same notification id is already stored. */
    public boolean addMessage(String thumbnail, String message, int type, String json, String notificationId) {
        ContentValues values = new ContentValues();
        values.put("NOTIFICATION_ID", notificationId);
        values.put("THUMBNAIL", thumbnail);
        values.put("MESSAGE", message);
        values.put("TYPE", type);
        values.put("JSON", json);
        // Time is stored in epoch milliseconds.
        values.put("TIME", System.currentTimeMillis());
        // CONFLICT_IGNORE makes a constraint clash return -1 instead of throwing. That clash is
        // reported as false, the same way an insert error is.
        return db.insertWithOnConflict("tableMessage", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }
}

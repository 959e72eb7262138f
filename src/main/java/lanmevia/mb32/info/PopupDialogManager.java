/*
 * Keeps a persisted queue of popup requests (dialogs, a tooltip, web overlays) and decides when to
 * show them. queueDialog and queueDialogWithTrace load the JSON list stored under
 * "popupdialogrequests", then either append a new type or move an existing one to the front, and
 * save the list back. consumeRequests is called with flags for the current moment. It filters the
 * queue by those flags and picks one request: an IAA request first, otherwise the first that
 * passes per-type checks. showRequest displays that request, after which it is removed and the
 * list saved. The static fields dialogShowing, currentDialog and currentDialogType describe the
 * last shown dialog; a shared dismiss listener resets dialogShowing, and dismissCurrentDialog and
 * isDialogShowing read the weak reference. showDialog skips the queue entirely.
 */
package lanmevia.mb32.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MixerBox;
import lanmevia.mb32.R;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.MixerBoxConstants;
import lanmevia.mb32.utils.AnalyticsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UtmDispatcher;
import unnamed.DialogUtils;
import unnamed.WidgetTutorialDialog;
import unnamed.TooltipHelper;
import unnamed.PrefsHelper;
import unnamed.UrlHandler;
import unnamed.LockScreenUtils;
import unnamed.GsonProvider;
import com.google.gson.reflect.TypeToken;

public final class PopupDialogManager {
  /**
   * These are bit flags OR-ed into a request's popupTime. For example, FLAG_ON_ENTER |
   * FLAG_ON_PLAY = 17 matches a consume call for FLAG_ON_PLAY (16), because 17 & 16 = 16.
   */
  public static int FLAG_ON_ENTER = 1;
  public static int FLAG_ON_RESUME = 2;
  public static int FLAG_ALWAYS = 4;
  public static int FLAG_ON_LEAVE = 8;
  public static int FLAG_ON_PLAY = 16;
  public static int FLAG_ON_IDLE = 32;
  /**
   * Set by showRequest branches that show a Dialog, and reset only by the shared dismiss listener.
   * While it is true, consumeRequests shows nothing. The tooltip and IAA branches do not set it;
   * consumeRequests checks TooltipHelper and UtmDispatcher directly for those.
   */
  private static boolean dialogShowing;
  /**
   * Held weakly, so the last shown object is not kept alive. Once it has been collected, get()
   * returns null and both readers treat that as nothing shown.
   */
  private static WeakReference<Object> currentDialog;
  /**
   * Set together with currentDialog and never cleared, which is why isDialogShowing also checks
   * that the dialog is still showing.
   */
  private static DialogType currentDialogType;

  /**
   * Linear search by type that returns -1 when there is no match. queueDialogWithTrace uses it to
   * avoid adding a second entry of the same type.
   */
  private static int indexOfRequest(DialogType dialogType, ArrayList<PopupDialogRequest> requests) {
    for (int i = 0; i < requests.size(); i++) {
      if (requests.get(i).dialogType == dialogType) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns an empty list for a null context or when nothing is stored, so callers can iterate
   * without a null check.
   */
  private static ArrayList<PopupDialogRequest> loadRequests(Context context) {
    ArrayList<PopupDialogRequest> requests = new ArrayList<PopupDialogRequest>();
    if (context == null) {
      return requests;
    }

    String requestsInJson = PrefsHelper.getString(context, "popupdialogrequests", "");
    if (!requestsInJson.isEmpty()) {
      // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
      // PopupDialogRequest objects instead of maps.
      Type type = new TypeToken<ArrayList<PopupDialogRequest>>() {
      }.getType();
      requests = GsonProvider.GSON.fromJson(requestsInJson, type);
    }
    return requests;
  }

  /**
   * Closes whatever currentDialog refers to, and does nothing if nothing was shown or the object
   * has been collected. It does not clear the static fields itself; dialogShowing resets only if
   * the dismissal fires the shared dismiss listener.
   */
  public static void dismissCurrentDialog() {
    if (currentDialog == null) {
      return;
    }

    Object object = currentDialog.get();
    if (object == null) {
      return;
    }
    // The tutorial has its own branch: its popup is dismissed if showing, and each of its five
    // scheduled tasks is cancelled, so none of them runs after the tutorial is closed.
    if (object instanceof WidgetTutorialDialog) {
      WidgetTutorialDialog dialog = (WidgetTutorialDialog) object;
      if (dialog.popup != null && dialog.popup.isShowing()) {
        dialog.popup.dismiss();
      }
      if (dialog.firstTask != null) {
        dialog.firstTask.cancel();
      }
      if (dialog.secondTask != null) {
        dialog.secondTask.cancel();
      }
      if (dialog.thirdTask != null) {
        dialog.thirdTask.cancel();
      }
      if (dialog.fourthTask != null) {
        dialog.fourthTask.cancel();
      }
      if (dialog.fifthTask != null) {
        dialog.fifthTask.cancel();
      }
    } else if (object instanceof Dialog) {
      Dialog dialog = (Dialog) object;
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
    }
  }

  /**
   * Shows the first queued request that matches the popup time and may be shown now.
   *
   * @param context    context
   * @param popupTime  popup time flags
   * @param tryMainPop check matching requests in reverse queue order
   */
  public static void consumeRequests(Context context, int popupTime, boolean tryMainPop) {
    new StringBuilder("Consume: ").append(popupTime).append(", ").append(tryMainPop);
    AnalyticsUtils.logDebug();
    // Nothing is shown while a managed dialog, the UtmDispatcher overlay or a tooltip is up. The
    // queue is left untouched for a later call.
    if (dialogShowing || UtmDispatcher.isShowing() || TooltipHelper.isShowing()) {
      return;
    }
    ArrayList<PopupDialogRequest> requests = loadRequests(context);
    ArrayList<PopupDialogRequest> compatibleRequests = new ArrayList<>();
    PopupDialogRequest iaaRequest = null;
    // Keeps requests whose popupTime shares a bit with popupTime or carries FLAG_ALWAYS. With
    // tryMainPop, each match is inserted at index 0, so the scan below sees the most recently
    // queued first. For example, a queue [A, B, C] with all three matching becomes [C, B, A].
    for (PopupDialogRequest request : requests) {
      if ((request.popupTime & popupTime) != 0
          || (request.popupTime & FLAG_ALWAYS) != 0) {
        if (tryMainPop) {
          compatibleRequests.add(0, request);
        } else {
          compatibleRequests.add(request);
        }

        // This follows stored queue order regardless of tryMainPop, so when several IAA requests
        // match, the last one in the queue wins.
        if (request.dialogType == DialogType.DIALOG_TYPE_IAA) {
          iaaRequest = request;
        }
      }
    }

    if (compatibleRequests.size() <= 0) {
      return;
    }

    // An IAA request skips every check below, including dialogsBlocked.
    PopupDialogRequest request = iaaRequest;
    if (iaaRequest == null) {
      // The first request that passes wins. pass starts true, so for a context that is neither the
      // service nor MainPage, only the type checks can reject a request.
      for (PopupDialogRequest req : compatibleRequests) {
        boolean pass = true;
        // dialogsBlocked in the player state blocks every type. For MainPage with no
        // playerConnection, nothing is blocked at this step.
        if (context instanceof MixerBoxMusicPlayerService) {
          pass = !((MixerBoxMusicPlayerService) context).playerState.dialogsBlocked;
        } else if (context instanceof MainPage) {
          MainPage activity = (MainPage) context;
          pass = !(activity.playerConnection != null && activity.playerConnection.service.playerState.dialogsBlocked);
        }

        if (pass) {
          // The player note needs canShowPlayerNote; from MainPage without a connection it fails,
          // and from any other context it passes. The offline hint passes only for MainPage. The
          // alias promotion passes only for MainPage with no listeners and a current SongFragment
          // whose list type equals the given constant expression.
          if (req.dialogType == DialogType.DIALOG_PLAYER_NOTE_GENERAL) {
            if (context instanceof MixerBoxMusicPlayerService) {
              pass = ((MixerBoxMusicPlayerService) context).canShowPlayerNote();
            } else if (context instanceof MainPage) {
              MainPage mainPage = (MainPage) context;
              if (mainPage.playerConnection != null) {
                pass = mainPage.playerConnection.service.canShowPlayerNote();
              } else {
                pass = false;
              }
            }
          } else if (req.dialogType == DialogType.DIALOG_OFFLINE_HINT) {
            pass = context instanceof MainPage;
          } else if (req.dialogType == DialogType.DIALOG_PROMOTE_ALIAS) {
            pass = false;
            if (context instanceof MainPage) {
              MainPage mainPage = (MainPage) context;
              int itemCount = mainPage.listeners == null ? 0 : mainPage.listeners.size();
              Object currentFragment = mainPage.appState.getCurrentFragment();
              if (itemCount == 0) {
                if (currentFragment instanceof SongFragment) {
                  pass = ((SongFragment) currentFragment).listInfo.type
                      == MixerBoxConstants.SongListTypes.promoteAliasType - 1;
                }
              }
            }
          }
        }

        if (pass) {
          request = req;
          break;
        }
      }
    }

    // request is null when nothing passed, and the queue stays as it was.
    if (request != null) {
      try {
        // The request is removed only after showRequest returns, even if it returned early without
        // showing anything. If it throws, the exception is printed and the request stays queued
        // for a later call.
        showRequest(context, request);
        // PopupDialogRequest does not override equals, so remove matches by identity; this works
        // because the chosen request is an element of this same list.
        requests.remove(request);
        saveRequests(context, requests);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Serializes the whole list and overwrites the stored string. With a null context nothing is
   * written, so any changes made to the list are lost.
   */
  private static void saveRequests(Context context, ArrayList<PopupDialogRequest> requests) {
    if (context == null) {
      return;
    }

    String requestsInJson = GsonProvider.GSON.toJson(requests);

    PrefsHelper.putString(context, "popupdialogrequests", requestsInJson);
  }

  /**
   * Dispatches on the request type to show a dialog, tooltip, overlay or guidance, then logs a
   * "PopupDialog" event. Only the branches that show a Dialog set dialogShowing, currentDialog and
   * currentDialogType. A type that matches no branch shows nothing and is logged with pageName
   * "Undefined". The early returns skip the log.
   */
  private static void showRequest(final Context context, PopupDialogRequest request) {
    new StringBuilder("showPopupDialog: ").append(request.dialogType.ordinal());
    AnalyticsUtils.logDebug();

    /*
     * This should be used for checking which dialog is showed
     */
    String pageName = "Undefined";

    // One listener is shared by every dialog. Dismissing any of them clears dialogShowing so
    // consumeRequests can show the next request.
    final DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        dialogShowing = false;
      }
    };

    if (request.dialogType == DialogType.DIALOG_FAST_BROWSE) {
      Dialog dialog = DialogUtils.createFastBrowseDialog(context);
      dialog.setOnDismissListener(listener);
      dialog.show();
      dialogShowing = true;
      currentDialog = new WeakReference<Object>(dialog);
      currentDialogType = request.dialogType;
      pageName = "fastBrowseHint";
    } else if (request.dialogType == DialogType.DIALOG_WIDGET_TUTORIAL) {
      WidgetTutorialDialog dialog = new WidgetTutorialDialog(context);
      dialog.setOnDismissListener(listener);
      dialog.show();
      dialogShowing = true;
      currentDialog = new WeakReference<Object>(dialog);
      currentDialogType = request.dialogType;
      pageName = "widgetTutorial";
    } else if (request.dialogType == DialogType.DIALOG_RECOG_PROMOTE
        && context instanceof MainPage) {
      // Runs only for a MainPage context. The tooltip is placed over the recognition item in the
      // options menu, using the screen width in pixels.
      Display display = ((WindowManager) context.getSystemService
          (Context.WINDOW_SERVICE)).getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      int widthPixels = metrics.widthPixels;

      // The system status bar height is used when that resource exists, and 0 otherwise.
      int resourceId = context.getResources().getIdentifier("status_bar_height",
          "dimen", "android");
      int statusBarHeight;
      if (resourceId > 0) {
        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
      } else {
        statusBarHeight = 0;
      }

      final Menu menu = ((MainPage) context).optionsMenu;
      boolean exist = false;
      int order = -1;
      // Records the recognition item's order. If the item is absent or hidden, the method returns
      // with no tooltip and no log event.
      for (int index = 0; index < menu.size(); index++) {
        MenuItem menuItem = menu.getItem(index);
        if (menuItem.getItemId() == MixerBoxConstants.MenuIds.recognition - 1) {
          order = menuItem.getOrder();
          if (menuItem.isVisible()) {
            exist = true;
          }
        }
      }

      if (!exist) {
        return;
      }

      // position of the recognition item counted from the right edge
      int shift = 1;
      // Counts the visible items ordered after the recognition item, starting from 1 for the item
      // itself. For example, visible orders 10 (recognition), 20 and 30 give shift = 3, so x =
      // widthPixels - dpToPx(144).
      for (int i = 0; i < menu.size(); i++) {
        MenuItem menuItem = menu.getItem(i);
        if (menuItem.isVisible()) {
          if (menuItem.getOrder() > order) {
            shift++;
          }
        }
      }

      // The anchor box is 48dp square at that x, with y equal to the screen height minus the
      // status bar height.
      TooltipHelper.show(
          context,
          context.getResources().getString(R.string.music_recognition_promote),
          widthPixels - AnalyticsUtils.dpToPx(context, shift * 48),
          AnalyticsUtils.getScreenHeight(context) - statusBarHeight,
          AnalyticsUtils.dpToPx(context, 48),
          AnalyticsUtils.dpToPx(context, 48));
      pageName = "recogPromote";
    } else if (request.dialogType == DialogType.DIALOG_REVIEW_PROMPT) {
      // Passes the last rated version, or -1 if none was stored.
      int lastRateVersion = PrefsHelper.getInt(context, "lastrateversion", -1);
      Dialog dialog = DialogUtils.createReviewDialog(context, lastRateVersion);
      dialog.setOnDismissListener(listener);
      dialog.show();
      dialogShowing = true;
      currentDialog = new WeakReference<Object>(dialog);
      currentDialogType = request.dialogType;
      pageName = "reviewPrompt";
    } else if (request.dialogType == DialogType.DIALOG_FORCE_UPDATE) {
      Dialog dialog = DialogUtils.createForceUpdateDialog(context);
      dialog.setOnDismissListener(listener);
      dialog.show();
      dialogShowing = true;
      currentDialog = new WeakReference<Object>(dialog);
      currentDialogType = request.dialogType;
      pageName = "forceUpdate";
    } else if (request.dialogType == DialogType.DIALOG_OPTIONAL_UPDATE) {
      Dialog dialog = DialogUtils.createOptionalUpdateDialog(context);
      dialog.setOnDismissListener(listener);
      dialog.show();
      dialogShowing = true;
      currentDialog = new WeakReference<Object>(dialog);
      currentDialogType = request.dialogType;
      pageName = "optionalUpdate";
    } else if (request.dialogType == DialogType.DIALOG_NO_OVERLAY) {
      // The action requests overlay permission only when the context is a MixerBox; for any other
      // context it does nothing.
      Dialog dialog = DialogUtils.createNoOverlayDialog(context, new Runnable() {
        @Override
        public void run() {
          if (context instanceof MixerBox) {
            ((MixerBox) context).requestOverlayPermission();
          }
        }
      });
      dialog.setOnDismissListener(listener);
      dialog.show();
      dialogShowing = true;
      currentDialog = new WeakReference<Object>(dialog);
      currentDialogType = request.dialogType;
      pageName = "noOverlay";
    } else if (request.dialogType == DialogType.DIALOG_NO_OVERLAY_HINT) {
      Dialog dialog = DialogUtils.createNoOverlayHintDialog(context);
      dialog.setOnDismissListener(listener);
      dialog.show();
      dialogShowing = true;
      currentDialog = new WeakReference<Object>(dialog);
      currentDialogType = request.dialogType;
      pageName = "noOverlayHint";
    } else if (request.dialogType == DialogType.DIALOG_SHORT_NO_OVERLAY_HINT) {
      Dialog dialog = DialogUtils.createShortNoOverlayHintDialog(context);
      dialog.setOnDismissListener(listener);
      dialog.show();
      dialogShowing = true;
      currentDialog = new WeakReference<Object>(dialog);
      currentDialogType = request.dialogType;
      pageName = "noOverlayHint";
    } else if (request.dialogType == DialogType.DIALOG_READ_EXTERNAL_STORAGE_HINT) {
      Dialog dialog = DialogUtils.createReadStorageHintDialog(context);
      dialog.setOnDismissListener(listener);
      dialog.show();
      dialogShowing = true;
      currentDialog = new WeakReference<Object>(dialog);
      currentDialogType = request.dialogType;
      pageName = "readStorageHint";
    } else if (request.dialogType == DialogType.DIALOG_PLAYER_NOTE_GENERAL) {
      // Shown at most once. The flag is written before the dialog is built, so it stays set even
      // if building or showing fails. When the note was already shown, the method returns without
      // logging, but consumeRequests still removes the request.
      boolean alreadyShown = PrefsHelper.getBoolean(context, "hasshownplayernote", false);
      if (alreadyShown) {
        return;
      }

      // The playing state comes from the service, or from MainPage's bound service, and defaults
      // to false; it is passed to the dialog builder.
      boolean playing = false;
      if (context instanceof MixerBoxMusicPlayerService) {
        playing = ((MixerBoxMusicPlayerService) context).isPlaying();
      } else if (context instanceof MainPage) {
        playing = ((MainPage) context).playerConnection != null && ((MainPage) context).playerConnection.service.isPlaying();
      }
      PrefsHelper.putBoolean(context, "hasshownplayernote", true);

      // The play action resumes playback and logs from MainPage, or calls play on the service.
      Dialog dialog = DialogUtils.createPlayerNoteDialog(context, new Runnable() {
        @Override
        public void run() {
          if (context instanceof MainPage) {
            ((MainPage) context).resumePlayback();
            AnalyticsUtils.logEvent(context, "ClickPlayButtonOfMultitaskingDialog");
          } else if (context instanceof MixerBoxMusicPlayerService) {
            ((MixerBoxMusicPlayerService) context).play();
          }
        }
      }, playing);
      dialog.setOnDismissListener(listener);
      dialog.show();
      dialogShowing = true;
      currentDialog = new WeakReference<Object>(dialog);
      currentDialogType = request.dialogType;
      pageName = "playerNoteDialog";
    } else if (request.dialogType == DialogType.DIALOG_TYPE_IAA && context instanceof MainPage) {
      // URLs that UrlHandler handles close the overlay and report the load as handled; all others
      // fall back to the default callback behaviour. This branch does not set dialogShowing.
      UtmDispatcher.show(context, new UtmDispatcher.Callback() {
        @Override
        public boolean shouldOverrideUrlLoading(Activity activity, WebView view, String url) {
          if (new UrlHandler((MainPage) context).handleUrl(url)) {
            UtmDispatcher.dismiss();
            return true;
          }
          return super.shouldOverrideUrlLoading(activity, view, url);
        }

      }, false);
      AnalyticsUtils.logEvent(context, "showACPSIaa");
      pageName = "IAA";
    } else if (request.dialogType == DialogType.DIALOG_TYPE_IAA_FROM_BUNDLE) {
      // The bundle variant passes no callback and true as the flag, and runs for any context.
      UtmDispatcher.show(context, null, true);
      AnalyticsUtils.logEvent(context, "showACPSIaa");
      pageName = "IAA";
    } else if (request.dialogType == DialogType.DIALOG_ADD_SONGS_BASED_LISTENING) {
      // For other contexts the dialog stays null. Then no state or "hasshownlisteningdialog" flag
      // is written, yet pageName is still set and logged.
      Dialog dialog = null;
      if (context instanceof MixerBoxMusicPlayerService) {
        dialog = ((MixerBoxMusicPlayerService) context).buildListeningDialog();
      } else if (context instanceof MainPage) {
        dialog = ((MainPage) context).createListeningDialog();
      }
      if (dialog != null) {
        dialog.setOnDismissListener(listener);
        dialog.show();
        dialogShowing = true;
        currentDialog = new WeakReference<Object>(dialog);
        currentDialogType = request.dialogType;
        PrefsHelper.putBoolean(context, "hasshownlisteningdialog", true);
      }
      pageName = "addSongsByListening";
    } else if (request.dialogType == DialogType.DIALOG_OFFLINE_HINT) {
      // Delegates to MainPage's onboarding guidance; nothing is tracked in currentDialog.
      if (context instanceof MainPage) {
        ((MainPage) context).showOnboardingGuidance(MixerBoxConstants.HintTypes.offline - 1);
      }
      pageName = "offlineMusicHint";
    } else if (request.dialogType == DialogType.DIALOG_NO_NETWORK_REPEAT_HINT) {
      Dialog dialog = DialogUtils
          .createMessageDialog(context, context.getResources().getString(R.string.tip),
              context.getResources().getString(R.string.error_no_internet_repeat),
              context.getResources().getString(R.string.got_it), null);
      dialog.setOnDismissListener(listener);
      dialog.show();
      dialogShowing = true;
      currentDialog = new WeakReference<Object>(dialog);
      currentDialogType = request.dialogType;
      pageName = "noNetWorkRepeatHint";
    } else if (request.dialogType == DialogType.DIALOG_TRY_LOCK_SCREEN) {
      String agree = context.getResources().getString(R.string.dialog_yes);
      String disagree = context.getResources().getString(R.string.dialog_no);
      String message = context.getResources().getString(R.string.promote_lock_screen_msg);
      // "Yes" stores turnonlockscreen = true only when LockScreenUtils.needsPermission returns
      // false. "No" always stores false and logs the refusal.
      Dialog dialog = DialogUtils.createConfirmDialog(context, null,
          message,
          agree, disagree,
          new Runnable() {
            @Override
            public void run() {
              if (!LockScreenUtils.needsPermission(context)) {
                AnalyticsUtils.logEvent(context, "AgreeAddLocksScreenView");
                PrefsHelper.putBoolean(context, "turnonlockscreen", true);
              }
            }
          },
          new Runnable() {
            @Override
            public void run() {
              AnalyticsUtils.logEvent(context, "DisagreeAddLocksScreenView");
              PrefsHelper.putBoolean(context, "turnonlockscreen", false);
            }
          },
          null, true, true, null, 0);
      dialog.setOnDismissListener(listener);
      dialog.show();
      dialogShowing = true;
      currentDialog = new WeakReference<Object>(dialog);
      currentDialogType = request.dialogType;
      pageName = "tryLockScreen";
    }

    // Starts from the request's traceInJson if it parses, otherwise from an empty object, then
    // sets "dialogType" to pageName. For example, {"from":"x"} becomes
    // {"from":"x","dialogType":"reviewPrompt"}.
    JSONObject trace = new JSONObject();
    try {
      if (request.traceInJson != null) {
        try {
          trace = new JSONObject(request.traceInJson);
        } catch (JSONException e) {
          // ignore
        }
      }
      trace.put("dialogType", pageName);
    } catch (JSONException e) {
      // ignore
    }
    AnalyticsUtils.logEvent(context, "PopupDialog", trace);
  }

  /**
   * Shows immediately with FLAG_ALWAYS. It does not check dialogShowing or the other overlays and
   * stores nothing in the queue.
   */
  public static void showDialog(Context context, DialogType dialogType) {
    showRequest(context, new PopupDialogRequest(dialogType, FLAG_ALWAYS, null));
  }

  public static void queueDialog(Context context, DialogType dialogType, int flag) {
    queueDialogWithTrace(context, dialogType, flag, null);
  }

  /**
   * A new type is appended with the given flag and trace. An existing type is moved to the front
   * and keeps its original flag and trace, so the new ones are ignored. For example, queueing B
   * into [A, B] gives [B, A].
   */
  public static void queueDialogWithTrace(Context context, DialogType dialogType, int flag,
      String traceInJson) {
    new StringBuilder("popInQueue: ")
        .append(dialogType.ordinal())
        .append(", ")
        .append(flag)
        .append(", ")
        .append(traceInJson);
    AnalyticsUtils.logDebug();
    ArrayList<PopupDialogRequest> requests = loadRequests(context);
    int index = indexOfRequest(dialogType, requests);
    if (index < 0) {
      PopupDialogRequest request = new PopupDialogRequest(dialogType, flag, traceInJson);
      requests.add(request);
    } else {
      PopupDialogRequest request = requests.get(index);
      requests.remove(index);
      requests.add(0, request);
    }
    saveRequests(context, requests);
  }

  /**
   * Returns true only when the held object is a Dialog that is still showing and was recorded with
   * the given type. A collected reference or a non-Dialog object gives false.
   */
  public static boolean isDialogShowing(DialogType dialogType) {
    if (currentDialog == null) {
      return false;
    }

    Object object = currentDialog.get();
    if (object == null) {
      return false;
    }

    if (object instanceof Dialog) {
      Dialog dialog = (Dialog) object;
      return dialog.isShowing() && currentDialogType != null && currentDialogType == dialogType;
    }
    return false;
  }

  /**
   * An entry in the queue stored through GsonProvider.GSON. popupTime is a mask of the FLAG_
   * values.
   */
  public static class PopupDialogRequest {
    public DialogType dialogType;
    public int popupTime;
    public String traceInJson;

    /**
     * Leaves traceInJson null, so showRequest logs only the dialogType key.
     */
    public PopupDialogRequest(DialogType dialogType, int popupTime) {
      this.dialogType = dialogType;
      this.popupTime = popupTime;
    }

    public PopupDialogRequest(DialogType dialogType, int popupTime, String traceInJson) {
      this.dialogType = dialogType;
      this.popupTime = popupTime;
      this.traceInJson = traceInJson;
    }
  }

  public enum DialogType {
    DIALOG_FAST_BROWSE,
    DIALOG_WIDGET_TUTORIAL,
    DIALOG_RECOG_PROMOTE,
    DIALOG_REVIEW_PROMPT,
    DIALOG_FORCE_UPDATE,
    DIALOG_OPTIONAL_UPDATE,
    DIALOG_NO_OVERLAY,
    DIALOG_PLAYER_NOTE_FIRST_LEAVE,
    DIALOG_PLAYER_NOTE_GENERAL,
    DIALOG_TYPE_IAA,
    DIALOG_TYPE_IAA_FROM_BUNDLE,
    DIALOG_ADD_SONGS_BASED_LISTENING,
    DIALOG_OFFLINE_HINT,
    DIALOG_PROMOTE_ALIAS,
    DIALOG_NO_NETWORK_REPEAT_HINT,
    DIALOG_TRY_LOCK_SCREEN,
    DIALOG_NO_OVERLAY_HINT,
    DIALOG_READ_EXTERNAL_STORAGE_HINT,
    DIALOG_SHORT_NO_OVERLAY_HINT,
    DIALOG_DAILY_PUSH,
  }
}

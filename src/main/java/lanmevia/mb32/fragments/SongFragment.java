/*
 * Shows one playlist's songs under a header that is moved between a portrait and a landscape
 * container, and pins a copy of the list's first native ad row into the header's control panel.
 * setSongs turns SongItems into list rows, adding a native ad at a configured index, and passes
 * them to bindItems. bindItems adds a sort header, reorders song rows by the saved sort order,
 * fills the header, then calls refreshUi, applyFilter and updateStickyAd. Those steps share
 * displayItems, songs (a copy of libraryData.songs in stored order), stickyAdPosition and the
 * multi-function button's integer tag. onCreate must obtain libraryData before onCreateView runs,
 * and onCreateView must find the views before any of these methods touch them.
 */
package lanmevia.mb32.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;

import mb32u.music.player.free.download.R;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.CustomLineSpaceTextView;
import lanmevia.mb32.classes.CustomSwipeToRefresh;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.AnalyticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdProvider;
import unnamed.ApiClient;
import unnamed.BaseListFragment;
import unnamed.BrandListItem;
import unnamed.BundleUtils;
import unnamed.AppEvent;
import unnamed.ConfigManager;
import unnamed.ConsumeTouchListener;
import unnamed.DialogUtils;
import unnamed.EventHelper;
import unnamed.FilterOption;
import unnamed.HeaderClickListener;
import unnamed.HeaderGestureListener;
import unnamed.HeaderScrollCallback;
import unnamed.IconColors;
import unnamed.ImageType;
import unnamed.ImageLoader;
import unnamed.IndexedClickListener;
import unnamed.IndexedItemClickListener;
import unnamed.ItemActionListener;
import unnamed.ItemListAdapter;
import unnamed.LibraryData;
import unnamed.LikeStateListener;
import unnamed.ListItem;
import unnamed.ListType;
import unnamed.MainFragmentType;
import unnamed.MenuItemClickListener;
import unnamed.MusicSource;
import unnamed.NativeAdListItem;
import unnamed.PlaylistPlayEvent;
import unnamed.PlayPlaylistEvent;
import unnamed.PlaylistResponseHandler;
import unnamed.PlaylistSource;
import unnamed.PrefsHelper;
import unnamed.RefreshRunnable;
import unnamed.ReviewListItem;
import unnamed.ScrollListener;
import unnamed.SettingsViewModel;
import unnamed.SharedAction;
import unnamed.SharedCallback;
import unnamed.SharedClickListener;
import unnamed.SharedItemClickListener;
import unnamed.SharedLongClickListener;
import unnamed.SharedRunnable;
import unnamed.SongFragmentRunnable;
import unnamed.SongHintRunnable;
import unnamed.SongItemComparator;
import unnamed.SongListAdapter;
import unnamed.SongListItem;
import unnamed.SongLongClickListener;
import unnamed.SongMenuId;
import unnamed.SongOrderChangedEvent;
import unnamed.SongRefreshListener;
import unnamed.SongsLoadedCallback;
import unnamed.SortHeaderItem;
import unnamed.SortOrder;
import unnamed.SortPreferences;
import unnamed.StickyAdCallback;
import unnamed.ThemeUtils;
import unnamed.UserSettings;
import unnamed.WindowPlayType;

public class SongFragment extends BaseListFragment implements ItemActionListener, HeaderScrollCallback, StickyAdCallback, LikeStateListener {

    /**
     * Index of the stored song whose thumbnail bindItems uses when the playlist has no usable
     * thumbnail of its own.
     */
    public static final int     DEFAULT_INDEX            = 0;
    /**
     * Set from the configuration in onCreateView and onConfigurationChanged; it picks the header
     * container, the spacer height, the bottom padding and whether the sticky ad may show.
     */
    public              boolean isPortrait               = true;
    public              boolean isLocal;
    public              boolean liked;
    /**
     * True when display density is at least 3; only then does the portrait header show
     * thumbnailImage.
     */
    public              boolean isHighResolution;
    /**
     * Holds headerView while isPortrait is true; updateHeaderOrientation moves the header between
     * this and landscapeHeaderContainer.
     */
    public              ViewGroup portraitHeaderContainer = null;

    /**
     * Placeholder built from empty fields and false, so reads of playlist.id work before a real
     * playlist is assigned.
     */
    public  PlaylistItem playlist                = new PlaylistItem("", "", "", "", "", "", "", false);
    /**
     * Pinned ad view inside controlPanel; its Boolean tag is false for the inflated placeholder
     * and true once it has been taken from the list adapter.
     */
    public  View         stickyAdView            = null;
    /**
     * Index of the first NativeAdListItem, or -1 when there is none; updateStickyAd and bindItems
     * recompute it.
     */
    public  int          stickyAdPosition        = -1;
    /**
     * Parsed from playlist.fans in bindItems, where an empty or null value gives 0; -1 only before
     * the first bind; a value above 0 lets the fans text show.
     */
    public  int          fansCount               = -1;
    /**
     * Replaced in bindItems by a copy of libraryData.songs, so it keeps stored order while
     * displayItems may be sorted differently.
     */
    public  ArrayList    songs                   = new ArrayList<>();
    /**
     * True while the adapter shows some list other than originalItems; selectItem and
     * handleBackPressed restore originalItems and clear it.
     */
    public  boolean      selectMode              = false;
    public  ArrayList    originalItems;
    public  final ArrayList extraItems           = new ArrayList<>();
    public FrameLayout  rootLayout;
    public LinearLayout landscapeWrapper;
    public View         listContainer;
    public View         headerView;
    public View         headerInfoContainer;
    public ViewGroup    controlPanel;
    public ViewGroup    landscapeHeaderContainer = null;
    public ViewGroup          upperHeader;
    public ViewGroup          extraButtonsContainer;
    public CustomSwipeToRefresh swipeRefreshLayout;
    public ItemListAdapter      recommendAdapter;
    public ObservableListView   songListView;
    public ListView             emptyRecommendList;
    public boolean              multiChoiceMode          = false;
    public View    controlButtonsPanel;
    public TextView emptyText;
    public ImageView emptyImage;
    public LinearLayout emptySearchButton;
    public View     originalControlPanels;
    public View     multiChoicePanel;
    public View     multiFunctionButton;
    public ImageView multiFunctionIcon;
    public TextView  multiFunctionText;
    public ArrayList emptyStateItems;

    public RelativeLayout addSongContainer;
    public LinearLayout  addSongButton;

    public View headerSpacer;

    /**
     * Rows given to listAdapter: at most one sort header, song rows, plus any native ad, brand or
     * review rows; positions in this list are what applyFilter stores as hidden.
     */
    public final ArrayList<ListItem>  displayItems     = new ArrayList<>();
    /**
     * Positions read back through songListView.getItemAtPosition, so they count the list's header
     * views; a HashSet, so they have no order.
     */
    public final HashSet<Integer> selectedPositions = new HashSet<>();
    public ScrollListener scrollHelper = null;
    /**
     * Set once bindItems has added headerSpacer itself.
     */
    public boolean headerAdded = false;
    public SettingsViewModel settingsViewModel;
    public LibraryData libraryData;
    public CustomLineSpaceTextView mainText;
    public TextView            subText;
    public TextView            subInfoText, slashText, updateTimeText;
    public TextView            commentNumberText;
    public ImageView           thumbnailImage, blurredBackground;
    public View                maskBackground;
    public View                shareButton, settingsButton, playButton, commentSectionButton;
    public View                batchMoveButton, batchSelectButton, batchDeleteButton;
    public View                dividerBeforeMove, dividerBeforeSelect, dividerBeforeDelete;
    /**
     * Copy of the user's ad setting, read again on sticky ad creation, configuration change and
     * tab reselect.
     */
    public boolean             adsAllowed         = true;
    /**
     * Toggled by header scroll callbacks; the ad shows only when this, adsAllowed and portrait are
     * all true.
     */
    public boolean             stickyAdVisible    = false;
    /**
     * Set by markLikeStatePending and consumed by refreshPendingLikeState, which bindItems calls
     * after the header is filled.
     */
    public boolean             likeStatePending   = false;
    /**
     * Set in bindItems for the liked-music list; it blocks enterMultiChoiceMode and makes
     * refreshUi hide the multi-function button on owned lists.
     */
    public boolean             isSystemPlaylist   = false;

    @Override
    public final boolean handleBackPressed() {
        if (selectMode) {
            selectItem(null);
            return true;
        }
        return false;
    }

    /**
     * Hides the fans count and slash when fansCount is 0 or less, and shows them again only for a
     * playlist the user owns. Example: fansCount 3 with the text gone on someone else's playlist
     * returns early and leaves it hidden, unlike refreshUi, which shows it whenever fansCount is
     * above 0.
     */
    public final void updateHeaderInfoVisibility() {
        if (fansCount <= 0 && subInfoText.getVisibility() == View.VISIBLE) {
            subInfoText.setVisibility(View.GONE);
            slashText.setVisibility(View.GONE);
        } else if (fansCount > 0 && subInfoText.getVisibility() == View.GONE) {
            if (!libraryData.isOwnPlaylist(playlist.id)) {
                return;
            }
            subInfoText.setVisibility(View.VISIBLE);
            slashText.setVisibility(View.VISIBLE);
        }
    }

    public final void exitMultiChoiceMode() {
        // Undoes enterMultiChoiceMode on every song row: selection checkboxes are turned off and
        // selectionState goes back to 0.
        for (ListItem item : displayItems) {
            if (item instanceof SongListItem) {
                ((SongListItem) item).selectable = false;
                ((SongListItem) item).selectionState = 0;
            }
        }
        selectedPositions.clear();
        // The rows are redrawn before the activity check, so the list leaves multi-choice even
        // when the fragment is detached.
        listAdapter.notifyDataSetChanged();
        MainPage mainPage = (MainPage) getActivity();
        if (mainPage == null) {
            return;
        }
        // Restores the multi-function label. For the my-song fragment it follows the add-song
        // recommendation preference; for the history list it is clear history; for other
        // non-special lists it is like; other special lists keep the done label. Only the text
        // changes, since enterMultiChoiceMode changed only the text.
        boolean isMySong = (mainPage.currentFragmentType == MainFragmentType.FRAGMENT_MY_SONG);
        boolean isSpecialPlaylist = (playlist != null && isSpecialPlaylist(playlist.id));
        if (isMySong) {
            if (PrefsHelper.getBoolean(getActivity(), "showaddsongrecommendation", true)) {
                AnalyticsUtils.setSpacedText(multiFunctionText, getResources().getString(R.string.add_songs), 0.4F);
            } else {
                AnalyticsUtils.setSpacedText(multiFunctionText, getResources().getString(R.string.multi_select), 0.4F);
            }
        } else {
            if (isSpecialPlaylist) {
                if (playlist.id.equals("PLAYLISTHISTORYID")) {
                    AnalyticsUtils.setSpacedText(multiFunctionText, getResources().getString(R.string.clear_history), 0.4F);
                }
            } else {
                AnalyticsUtils.setSpacedText(multiFunctionText, getResources().getString(R.string.like), 0.4F);
            }
        }
        multiChoiceMode = false;
        originalControlPanels.setVisibility(View.VISIBLE);
        multiChoicePanel.setVisibility(View.GONE);
    }

    /**
     * Rows that are not SongListItem, such as ads or the sort header, are skipped; the result
     * follows HashSet order, not list order.
     */
    public final ArrayList getSelectedSongs() {
        ArrayList<SongItem> selectedSongs = new ArrayList<>();
        for (int position : selectedPositions) {
            ListItem item = (ListItem) songListView.getItemAtPosition(position);
            if (item instanceof SongListItem) {
                selectedSongs.add(((SongListItem) item).getSongItem());
            }
        }
        return selectedSongs;
    }

    public void refreshUi() {
        // A null or empty songs list counts as empty; owned and special status decide which empty
        // state and buttons show.
        boolean isEmpty = (songs == null || songs.size() == 0);
        boolean isOwnList = libraryData.isOwnPlaylist(playlist.id);
        boolean isSpecialPlaylist = (playlist != null && isSpecialPlaylist(playlist.id));
        // For an empty list the user owns, the whole list and header are hidden so the empty-state
        // views take the screen.
        if (isEmpty && isOwnList) {
            songListView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        } else {
            songListView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
        }
        if (!isEmpty) {
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            addSongContainer.setVisibility(View.GONE);
        } else if (playlist.source == PlaylistSource.PLAYLIST_SOURCE_CONTENT_RESOLVER.ordinal()) {
            emptyText.setText(getResources().getString(R.string.choose_offline_music));
            emptyText.setTextColor(ThemeUtils.getTextColor(getActivity()));
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            addSongContainer.setVisibility(View.GONE);
        } else if (isOwnList) {
            emptyText.setText(getResources().getString(R.string.song_empty));
            if (PrefsHelper.getBoolean(getActivity(), "showaddsongrecommendation", true)) {
                emptyText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                addSongContainer.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
                addSongContainer.setVisibility(View.GONE);
            }
        } else {
            emptyText.setText(getResources().getString(R.string.song_empty_system));
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            addSongContainer.setVisibility(View.GONE);
        }
        // Shown whenever fansCount is above 0, without the ownership check that
        // updateHeaderInfoVisibility makes.
        if (fansCount > 0) {
            subInfoText.setVisibility(View.VISIBLE);
            slashText.setVisibility(View.VISIBLE);
        } else {
            subInfoText.setVisibility(View.GONE);
            slashText.setVisibility(View.GONE);
        }
        // Settings is hidden only for an empty list; both other branches show it.
        if (isEmpty) {
            settingsButton.setVisibility(View.GONE);
        } else if (!isOwnList && !isLocalPlaylist()) {
            settingsButton.setVisibility(View.VISIBLE);
        } else {
            settingsButton.setVisibility(View.VISIBLE);
        }
        // Share and comments are hidden for empty lists and for history, device-media and MP3
        // collection lists.
        if (isEmpty || isSpecialPlaylist) {
            shareButton.setVisibility(View.GONE);
            commentSectionButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            commentSectionButton.setVisibility(View.VISIBLE);
        }
        // The tag records the button's mode: 4 add songs, 3 multi-select, 2 clear history, 1 like,
        // 0 none. refreshLikeState acts only on tag 1.
        if (isOwnList || playlist.editable) {
            // On an owned liked-music list the button keeps its space but is invisible.
            if (isSystemPlaylist) {
                multiFunctionButton.setVisibility(View.INVISIBLE);
            } else {
                multiFunctionButton.setVisibility(View.VISIBLE);
            }
            if (PrefsHelper.getBoolean(getActivity(), "showaddsongrecommendation", true)) {
                multiFunctionButton.setTag(4);
                multiFunctionIcon.setColorFilter(IconColors.defaultTint);
                ImageLoader.loadDrawable(getActivity(), R.drawable.ic_add_songs, multiFunctionIcon, ImageType.IMAGE_TYPE_OTHERS.ordinal());
                AnalyticsUtils.setSpacedText(multiFunctionText, getResources().getString(R.string.add_songs), 0.4F);
            } else {
                multiFunctionButton.setTag(3);
                multiFunctionIcon.setColorFilter(IconColors.defaultTint);
                ImageLoader.loadDrawable(getActivity(), R.drawable.ic_multi_select, multiFunctionIcon, ImageType.IMAGE_TYPE_OTHERS.ordinal());
                AnalyticsUtils.setSpacedText(multiFunctionText, getResources().getString(R.string.multi_select), 0.4F);
            }
        } else {
            // Lists the user cannot edit: history gets clear history, other special lists get tag
            // 0 and an invisible button, and all others get the like action.
            if (isSpecialPlaylist) {
                if (playlist.id.equals("PLAYLISTHISTORYID")) {
                    multiFunctionButton.setVisibility(View.VISIBLE);
                    multiFunctionButton.setTag(2);
                    multiFunctionIcon.setColorFilter(IconColors.defaultTint);
                    ImageLoader.loadDrawable(getActivity(), R.drawable.ic_clear_history, multiFunctionIcon, ImageType.IMAGE_TYPE_OTHERS.ordinal());
                    AnalyticsUtils.setSpacedText(multiFunctionText, getResources().getString(R.string.clear_history), 0.4F);
                } else {
                    multiFunctionButton.setTag(0);
                    multiFunctionButton.setVisibility(View.INVISIBLE);
                }
            } else {
                multiFunctionButton.setVisibility(View.VISIBLE);
                multiFunctionButton.setTag(1);
                AnalyticsUtils.setSpacedText(multiFunctionText, getResources().getString(R.string.like), 0.4F);
                // Must run after setTag(1) above, because refreshLikeState returns early for any
                // other tag.
                refreshLikeState();
            }
        }
        // In the multi-choice panel move stays hidden in both cases; delete and its divider show
        // only on lists the user owns or may edit.
        if (isOwnList || playlist.editable) {
            batchMoveButton.setVisibility(View.GONE);
            batchSelectButton.setVisibility(View.VISIBLE);
            batchDeleteButton.setVisibility(View.VISIBLE);
            dividerBeforeMove.setVisibility(View.GONE);
            dividerBeforeDelete.setVisibility(View.VISIBLE);
            dividerBeforeSelect.setVisibility(View.VISIBLE);
        } else {
            batchMoveButton.setVisibility(View.GONE);
            batchDeleteButton.setVisibility(View.GONE);
            batchSelectButton.setVisibility(View.VISIBLE);
            dividerBeforeDelete.setVisibility(View.GONE);
            dividerBeforeSelect.setVisibility(View.VISIBLE);
        }
    }

    // moves the header between the portrait and the landscape container
    public final void updateHeaderOrientation() {
        // Does nothing before onCreateView has inflated the header.
        if (headerView == null) {
            return;
        }
        // Read before the try so the landscape branch can push the extra buttons below the status
        // bar.
        final int statusBarHeight = AnalyticsUtils.getStatusBarHeight(getActivity());
        boolean isExceptionCaught = false;
        try {
            // Each branch works only when its target container is empty, so repeat calls in the
            // same orientation change nothing.
            if (isPortrait) {
                if (portraitHeaderContainer.getChildCount() == 0) {
                    // Detaches the header from the other container, since a view can have only one
                    // parent; removeAllViews clears that whole container.
                    if (headerView.getParent() != null)
                        ((ViewGroup) headerView.getParent()).removeAllViews();
                    portraitHeaderContainer.addView(headerView);
                    portraitHeaderContainer.setVisibility(View.VISIBLE);
                    landscapeHeaderContainer.setVisibility(View.GONE);
                    // In portrait the header floats over the list, so a spacer of the small-info
                    // height is put at the list top. Removing it first keeps it from being added
                    // twice.
                    headerSpacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.song_fragment_header_small_info_height)));
                    songListView.removeHeaderView(headerSpacer);
                    songListView.addHeaderView(headerSpacer);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) songListView.getLayoutParams();
                    // Pushes the list down by the control panel height so the header's control
                    // panel does not cover the first rows.
                    params.setMargins(0, (int) getResources().getDimension(R.dimen.song_fragment_header_control_panel_height), 0, 0);
                    songListView.setLayoutParams(params);
                    thumbnailImage.setVisibility(isHighResolution ? View.VISIBLE : View.GONE);
                    // Portrait stacks the control panel under the blurred background, not pinned
                    // to the bottom; passing 0 clears a rule set by the landscape branch.
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
                    relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.iv_header_playlist_blured_background);
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    relativeLayoutParams.setMargins(0, 0, 0, 0);
                    controlPanel.setLayoutParams(relativeLayoutParams);

                    relativeLayoutParams = (RelativeLayout.LayoutParams) upperHeader.getLayoutParams();
                    relativeLayoutParams.addRule(RelativeLayout.ABOVE, 0);
                    upperHeader.setLayoutParams(relativeLayoutParams);
                    // The blurred background shrinks to the small-info height in portrait;
                    // landscape stretches it to fill the header.
                    blurredBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.song_fragment_header_small_info_height)));

                    // Portrait puts the info beside the extra buttons; landscape puts it below
                    // them.
                    relativeLayoutParams = (RelativeLayout.LayoutParams) headerInfoContainer.getLayoutParams();
                    relativeLayoutParams.addRule(RelativeLayout.BELOW, 0);
                    relativeLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.ll_extra_buttons_container);
                    headerInfoContainer.setLayoutParams(relativeLayoutParams);

                    relativeLayoutParams = (RelativeLayout.LayoutParams) extraButtonsContainer.getLayoutParams();
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    relativeLayoutParams.setMargins(0, 0, 0, 0);
                    extraButtonsContainer.setLayoutParams(relativeLayoutParams);

                    params = (FrameLayout.LayoutParams) headerView.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    headerView.setLayoutParams(params);
                }
            } else {
                // Landscape shows the header in its own pane, so the spacer is set to 0 height and
                // removed, and the list gets no top margin.
                if (landscapeHeaderContainer.getChildCount() == 0) {
                    if (headerView.getParent() != null)
                        ((ViewGroup) headerView.getParent()).removeAllViews();
                    landscapeHeaderContainer.addView(headerView);
                    landscapeHeaderContainer.setVisibility(View.VISIBLE);
                    portraitHeaderContainer.setVisibility(View.GONE);
                    headerSpacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
                    songListView.removeHeaderView(headerSpacer);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) songListView.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    songListView.setLayoutParams(params);
                    thumbnailImage.setVisibility(View.GONE);

                    // The header may still have no layout params here, so a full-size
                    // MarginLayoutParams is made rather than casting null.
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
                    if (marginLayoutParams == null) {
                        marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    marginLayoutParams.setMargins(0, 0, 0, 0);
                    headerView.setLayoutParams(marginLayoutParams);

                    // Pins the control panel to the header bottom, raised by the landscape tab
                    // height so the tabs do not cover it.
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
                    relativeLayoutParams.addRule(RelativeLayout.BELOW, 0);
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    relativeLayoutParams.setMargins(0, 0, 0, (int) getActivity().getResources().getDimension(R.dimen.mainpage_tab_height_landscape));
                    controlPanel.setLayoutParams(relativeLayoutParams);

                    relativeLayoutParams = (RelativeLayout.LayoutParams) upperHeader.getLayoutParams();
                    relativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_header_playlist_control_panel);
                    upperHeader.setLayoutParams(relativeLayoutParams);
                    blurredBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                    relativeLayoutParams = (RelativeLayout.LayoutParams) headerInfoContainer.getLayoutParams();
                    relativeLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                    relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_extra_buttons_container);
                    headerInfoContainer.setLayoutParams(relativeLayoutParams);

                    relativeLayoutParams = (RelativeLayout.LayoutParams) extraButtonsContainer.getLayoutParams();
                    relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    // Only landscape pins the extra buttons to the top, so they are shifted down
                    // by the status bar height.
                    relativeLayoutParams.setMargins(0, statusBarHeight, 0, 0);
                    extraButtonsContainer.setLayoutParams(relativeLayoutParams);

                    params = (FrameLayout.LayoutParams) headerView.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    headerView.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            // Any failure in the moves above, for example a container or view still null or an
            // unexpected layout params type, is swallowed and logged with the orientation instead
            // of crashing.
            isExceptionCaught = true;
        }

        if (isExceptionCaught) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPortrait", isPortrait);
            bundle.putString("function", "handleHeaderOrientation");
            FirebaseAnalytics.getInstance(getContext()).logEvent("SmallNativeAdView", bundle);
        }
    }

    /**
     * When usePosition is false the queue position comes from item.index. Lists that are not
     * special and are either cloud-synced or not owned are counted from the end: with 10 songs,
     * index 2 gives 10 - 2 - 1 = 7. Other lists use the index as is.
     */
    public final void playSong(SongItem item, int position, boolean usePosition, boolean shuffle) {
        try {
            if (!usePosition) {
                boolean isOwnList = libraryData.isOwnPlaylist(playlist.id);
                if (!isSpecialPlaylist(playlist.id) && (libraryData.cloudSync || !isOwnList)) {
                    position = songs.size() - item.index - 1;
                } else {
                    position = item.index;
                }
            }
            // The queue is a copy of libraryData.songs, so shuffling it leaves the stored list
            // alone.
            ArrayList queue = new ArrayList<>(libraryData.songs);
            if (shuffle) {
                Collections.shuffle(queue);
            }
            // Device-media and MP3 collection lists use PlaylistPlayEvent; all others use
            // PlayPlaylistEvent with the album or playlist window type, then redraw the list.
            if (playlist != null && (isLocalPlaylist() || isMp3Collection())) {
                EventBus.getDefault().post(new PlaylistPlayEvent(position, 0, queue, playlist, false));
            } else {
                boolean isAlbum = playlist != null && playlist.isAlbum;
                EventBus.getDefault().post(new PlayPlaylistEvent(playlist, position, queue, true,
                        isAlbum ? WindowPlayType.WINDOW_PLAY_TYPE_ALBUM : WindowPlayType.WINDOW_PLAY_TYPE_PLAYLIST));
                refreshAdapter();
            }
        } catch (Exception e) {
            // Any failure, such as a null item when usePosition is false, is printed and dropped,
            // so playback just does not start.
            e.printStackTrace();
        }
    }

    public final void initStickyAd() {
        // On first call an empty small ad layout is inflated as a placeholder, tagged false, and
        // its visibility set from the user's ad setting.
        if (stickyAdView == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            stickyAdView = inflater.inflate(R.layout.listitem_native_ad_small, null, false);
            stickyAdView.setBackgroundColor(ThemeUtils.getBackgroundColor(getActivity()));
            stickyAdView.setTag(false);
            if (getActivity() != null) {
                adsAllowed = UserSettings.getInstance(getActivity()).adsEnabled;
                updateStickyAdVisibility();
            }
        }
        try {
            // If the list has a native ad row and the placeholder is still in use, the adapter's
            // view for that row replaces it in controlPanel and the tag becomes true. Callers such
            // as onHeaderScrolled stop early while the tag is false.
            if (stickyAdPosition >= 0) {
                if ((Boolean) stickyAdView.getTag() == false) {
                    View newView = listAdapter.getViewAt(stickyAdPosition);
                    if (newView != null) {
                        if (newView.getParent() != null) {
                            ((ViewGroup) newView.getParent()).removeView(newView);
                        }
                        stickyAdView = newView;
                        if (stickyAdView.getParent() != null)
                            ((ViewGroup) stickyAdView.getParent()).removeView(stickyAdView);
                        controlPanel.addView(stickyAdView);
                        stickyAdView.setTag(true);
                    }
                }
            }
        } catch (Exception e) {
            // Failures here are logged as an analytics event and do not stop the caller.
            Bundle bundle = BundleUtils.bundleOf("function", "initStickyAds");
            FirebaseAnalytics.getInstance(getContext()).logEvent("SmallNativeAdView", bundle);
        }
    }

    /**
     * The id argument is only null-checked and compared with the history id; the local and MP3
     * checks look at the playlist field, not at id.
     */
    public final boolean isSpecialPlaylist(String id) {
        if (id == null) {
            return false;
        }
        return id.equals("PLAYLISTHISTORYID") ||
                isLocalPlaylist() ||
                isMp3Collection();
    }

    /**
     * True only for the MP3 artist and MP3 album collection ids; false when playlist or its id is
     * null.
     */
    public final boolean isMp3Collection() {
        if (playlist == null) {
            return false;
        }
        String id = playlist.id;
        if (id == null) {
            return false;
        }
        return id.equals("PLAYLISTMP3ARTISTID") ||
                id.equals("PLAYLISTMP3ALBUMID");
    }

    /**
     * A content-resolver playlist other than the two MP3 collections, so isLocalPlaylist and
     * isMp3Collection are never both true.
     */
    public final boolean isLocalPlaylist() {
        if (playlist == null) {
            return false;
        }
        String id = playlist.id;
        return id != null &&
                !id.equals("PLAYLISTMP3ARTISTID") &&
                !id.equals("PLAYLISTMP3ALBUMID") &&
                playlist.source == PlaylistSource.PLAYLIST_SOURCE_CONTENT_RESOLVER.ordinal();
    }

    /**
     * Always leaves selectMode and restores originalItems; with a non-null item it then scrolls to
     * that item's index in the restored list.
     */
    public final void selectItem(ListItem itemToSelect) {
        selectMode = false;
        listAdapter.setItems(originalItems);
        if (itemToSelect == null) {
            return;
        }
        int index = listAdapter.items.indexOf(itemToSelect);
        songListView.setSelection(index);
    }

    public void bindItems(ArrayList resultItems) {
        MainPage mainPage = (MainPage) getActivity();
        // bindItems can be called after the fragment is detached or before its header exists; it
        // then does nothing.
        if (!isAdded() || getActivity() == null || headerView == null) {
            return;
        }
        boolean isPlaylistSystem;
        String id;
        // The liked-music list counts as a system list under either its library id or its fixed
        // id; id keeps playlist.id for the rest of the method.
        isPlaylistSystem = (id = playlist.id).equals(libraryData.likedMusicListId) || id.equals("PLAYLISTLIKEDMUSICID");
        boolean isHistory = id.equals("PLAYLISTHISTORYID");
        boolean isOwnList = libraryData.isOwnPlaylist(id);
        isSystemPlaylist = isPlaylistSystem;
        // A brand row built from a fixed JSON description is added at the end of non-empty history
        // lists and of owned lists that are not cloud-synced; a JSON failure only skips it.
        if (resultItems.size() > 0 && (isHistory || (isOwnList && !libraryData.cloudSync))) {
            try {
                JSONObject object = new JSONObject("{\"type\": \"brand\",\"brand\": \"youtube\",\"brandUrl\": \"http://www.youtube.com\"}");
                resultItems.add(new BrandListItem(object, getActivity()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        displayItems.clear();
        // A sort header goes first only if the incoming rows lack one, so rebinding rows that
        // already have it does not add a second.
        boolean hasSortHeader = false;
        for (Object obj : resultItems) {
            if (obj instanceof SortHeaderItem) {
                hasSortHeader = true;
                break;
            }
        }
        if (!hasSortHeader) {
            displayItems.add(new SortHeaderItem(mainPage, ListType.SONG, isOwnList, new SharedAction(this, resultItems, isOwnList, mainPage, 9)));
        }
        displayItems.addAll(resultItems);
        FragmentActivity hostActivity = getActivity();
        if (hostActivity != null) {
            // Song rows are sorted by the saved song sort order and written back into the slots
            // song rows held, so other rows keep their places. Example: [header, A, ad, B] where B
            // sorts before A becomes [header, B, ad, A].
            ArrayList<SongListItem> songRows = new ArrayList<>();
            for (ListItem item : displayItems) {
                if (item instanceof SongListItem) {
                    songRows.add((SongListItem) item);
                }
            }

            SortOrder sortOrder = SortPreferences.getSortOrder(hostActivity,
                    ListType.SONG);
            Collections.sort(songRows, new SongItemComparator(sortOrder, 0));
            // put the sorted songs back into the song slots of the list
            int n = 0;
            for (int i = 0; i < displayItems.size() && n < songRows.size(); i++) {
                if (displayItems.get(i) instanceof SongListItem) {
                    displayItems.set(i, songRows.get(n));
                    n += 1;
                }
            }
        }
        // Device-media songs are always editable, MP3 collection songs never are, and other songs
        // are editable only on owned or history lists; each row reports actions back to this
        // fragment.
        for (ListItem item : displayItems) {
            if (item instanceof SongListItem) {
                if (isLocalPlaylist()) {
                    ((SongListItem) item).editable = true;
                } else if (isMp3Collection()) {
                    ((SongListItem) item).editable = false;
                } else {
                    ((SongListItem) item).editable = (isOwnList || isHistory);
                }
                ((SongListItem) item).listener = this;
                ((SongListItem) item).fixedPlaylist = isPlaylistSystem;
            }
        }
        // Only the first bind before an adapter is set adds the spacer itself;
        // updateHeaderOrientation handles it after that.
        if (songListView != null && songListView.getAdapter() == null && !headerAdded) {
            songListView.removeHeaderView(headerSpacer);
            songListView.addHeaderView(headerSpacer);
            headerAdded = true;
        }
        // songs is a fresh copy of libraryData.songs, in stored order. It is not taken from
        // displayItems, whose song rows may be sorted otherwise.
        songs = new ArrayList(libraryData.songs);
        // An empty liked-music list, or an empty history opened as another user's song list, posts
        // event code 21 and stops before the header is filled.
        if (songs.size() == 0) {
            if (isPlaylistSystem) {
                EventHelper.postCode(21, EventBus.getDefault());
                return;
            } else if (isHistory && (mainPage.currentFragmentType == MainFragmentType.FRAGMENT_OTHERS_SONG)) {
                EventHelper.postCode(21, EventBus.getDefault());
                return;
            }
        }

        // A review prompt row is added when the open count has reached the stored next-show count
        // (3 if never stored) and remote config allows it. It goes at index 2, or at the end if
        // there are fewer rows: one row gives index 1.
        if (songs.size() > 0) {
            settingsViewModel.getClass();
            Random random = new Random();
            random.nextInt(10);
            int openTimeCount = PrefsHelper.getInt(0, mainPage, "opentimecount");
            if (PrefsHelper.getInt(3, mainPage, "nextshowreviewitemopentime") <= openTimeCount & ConfigManager.getInstance().getShouldShowReviewItem()) {
                int size = displayItems.size();
                int pos = 2;
                if (size < 2) {
                    pos = size;
                }
                AnalyticsUtils.logEvent(mainPage, "ShowReviewItem", null);
                displayItems.add(pos, new ReviewListItem(mainPage, this));
            }
        }
        // Records the first native ad row's index in displayItems, but only when no position is
        // already set; updateStickyAd later recomputes it from the adapter.
        for (int i = 0; i < displayItems.size(); i++) {
            if (displayItems.get(i) instanceof NativeAdListItem && stickyAdPosition == -1) {
                stickyAdPosition = i;
                break;
            }
        }
        if (playlist.alias != null && !playlist.alias.isEmpty()) {
            mainText.setCustomText(playlist.alias);
        } else {
            mainText.setCustomText(playlist.title);
        }
        // A lastUpdate of 0 means no update time; otherwise the time is shown relative to now,
        // such as minutes or days ago.
        if (playlist.lastUpdate == 0) {
            updateTimeText.setVisibility(View.GONE);
        } else {
            updateTimeText.setVisibility(View.VISIBLE);
            long lastUpdateTime = playlist.lastUpdate;
            updateTimeText.setText(getActivity().getResources().getString(R.string.last_update) + " " + DateUtils.getRelativeTimeSpanString(lastUpdateTime, new Date().getTime(), DateUtils.SECOND_IN_MILLIS));
        }
        updateCommentCount();
        // The song count comes from songs, the stored list, not from displayItems, so filtered
        // rows still count.
        String info = String.format(getResources().getString(R.string.number_of_songs), songs.size());
        AnalyticsUtils.setSpacedText(subText, info, 0.4F);
        // The playlist's own thumbnail is kept unless it is null, empty, or this is the history
        // list; then the first stored song's thumbnail is used if any songs exist.
        String thumbnailUrl = playlist.thumbnailUrl;
        if ((thumbnailUrl != null) && !thumbnailUrl.isEmpty() && !isHistory) {
        } else {
            if (songs != null && songs.size() > 0) {
                thumbnailUrl = ((SongItem) songs.get(DEFAULT_INDEX)).thumbnailUrl;
            }
        }
        ImageLoader.loadImage(mainPage, thumbnailUrl, thumbnailImage, 4, getResources().getColor(R.color.transparent), 0, ImageType.IMAGE_TYPE_PLAYLIST_THUMBNAIL.ordinal());
        headerInfoContainer.post(new SharedRunnable(17, this, mainPage));
        // A null or empty fans field counts as 0 fans.
        String fans = playlist.fans;
        if (fans != null && !fans.equals("")) {
            fansCount = Integer.parseInt(playlist.fans);
        } else {
            fansCount = 0;
        }
        AnalyticsUtils.setSpacedText(subInfoText, fansCount + " " + getResources().getString(R.string.playlists_btn_fans), 0.4F);
        // Runs after fansCount and the texts are set, because refreshUi reads fansCount and songs.
        refreshUi();
        // Empty-state suggestions are marked as recommended rows with an add button aimed at this
        // playlist's id.
        for (Object obj : emptyStateItems) {
            if (obj instanceof SongListItem) {
                ((SongListItem) obj).recommended = true;
                ((SongListItem) obj).source = "emptyPlaylist";
                ((SongListItem) obj).showAddButton = true;
                ((SongListItem) obj).targetPlaylistId = id;
                ((SongListItem) obj).backgroundColor = ThemeUtils.getBackgroundColor(getActivity());
                ((SongListItem) obj).emptyStateItem = true;
            }
        }
        // The adapters get their rows before the pending like state, sticky ad and filter are
        // applied, since those read the adapter and displayItems.
        recommendAdapter.setItems(emptyStateItems);
        listAdapter.setItems(displayItems);
        refreshPendingLikeState();
        updateStickyAd();
        applyFilter();
        // An owned, ordinary playlist with no stored songs opens the add-song flow at once by
        // clicking the add button in code.
        if (libraryData.songs.isEmpty() && !isSpecialPlaylist(id) && isOwnList) {
            addSongButton.callOnClick();
        }
        if (!isLocal) {
            swipeRefreshLayout.post(new SongFragmentRunnable(this, 0));
        }
        multiFunctionButton.post(new SongFragmentRunnable(this, 1));
        MainPage activity = (MainPage) getActivity();
        // The song hint is shown at most once per libraryData; if no song row exists it is marked
        // shown without a hint.
        if (activity == null || libraryData.hintShown) {
            return;
        }
        int hintIndex = -1;
        for (int i = 0; i < displayItems.size(); i++) {
            if (displayItems.get(i) instanceof SongListItem) {
                hintIndex = i;
                break;
            }
        }
        if (hintIndex == -1) {
            libraryData.hintShown = true;
            return;
        }
        // The hint runnable gets the first song row's index and runs 200 ms later.
        new Handler().postDelayed(new SongHintRunnable(this, hintIndex, activity, 10), 200L);
    }

    /**
     * Does nothing when detached, because each row is built with the activity.
     */
    public final void setSongs(ArrayList songItems) {
        if (getActivity() == null)
            return;
        final ArrayList listItems = new ArrayList<>();
        // One native ad row goes before the song at this index. Example: index 2 with 5 songs
        // gives [s0, s1, ad, s2, s3, s4]; an index at or beyond the song count adds no ad.
        int position = ConfigManager.getInstance().getAd().getInterstitial().getUnloginAdPosition();
        for (int i = 0; i < songItems.size(); i++) {
            if (position == i) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "nativeAd");
                    object.put("margin", false);
                    object.put("style", "small");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AnalyticsUtils.addNativeAdItem(listItems, object, getActivity(), i, 0);
            }
            listItems.add(((SongItem) songItems.get(i)).toListItem(getActivity()));
        }
        bindItems(listItems);
    }


    /**
     * The URL uses only id; offset, orderBy and isHot go to the callback that handles the
     * response. Without an activity no request is sent.
     */
    public final void loadRemoteSongs(String id, int offset, final int orderBy, final boolean isHot) {
        final SongsLoadedCallback callback = new SongsLoadedCallback(this, orderBy, isHot, offset);
        MainPage activity = (MainPage) getActivity();
        if (activity != null) {
            ApiClient.get(ApiClient.buildPlaylistUrl(id), new PlaylistResponseHandler(this, activity, activity, callback));
        }
    }

    /**
     * System lists never enter multi-choice. Every song row is shown unchecked with selection
     * state 2, matched by the reset to 0 in exitMultiChoiceMode.
     */
    public final void enterMultiChoiceMode() {
        if (isSystemPlaylist) {
            return;
        }
        originalControlPanels.setVisibility(View.GONE);
        multiChoicePanel.setVisibility(View.VISIBLE);
        selectedPositions.clear();
        for (ListItem item : displayItems) {
            if (item instanceof SongListItem) {
                ((SongListItem) item).selectable = true;
                ((SongListItem) item).selectionState = 2;
                ((SongListItem) item).checked = false;
            }
        }
        listAdapter.notifyDataSetChanged();
        Context context = getActivity();
        if (context != null) {
            AnalyticsUtils.setSpacedText(multiFunctionText, context.getString(R.string.done), 0.4F);
        }
        multiChoiceMode = true;
    }

    /**
     * Saves the manual order, reloads the playlist and posts the current songs with the playlist
     * so others can react to the order change.
     */
    public final void sortManually() {
        logButtonClick("Reorder");
        if (getActivity() == null) {
            return;
        }
        SortOrder sortOrder = SortOrder.MANUALLY;
        SortPreferences.setSortOrder(getActivity(), ListType.SONG, sortOrder);
        loadPlaylistDetails();
        EventBus.getDefault().post(new SongOrderChangedEvent(playlist, songs));
    }

    public final void playAll(boolean isAutoPlay) {
        // The plain MP3 list first prepares local playback; an empty list then stops without
        // playing.
        if (playlist.id.equals("PLAYLISTMP3ID")) {
            AnalyticsUtils.prepareLocalPlayback(getActivity());
        }
        if (songs.size() <= 0) {
            return;
        }
        // usePosition is true, so playback starts at queue index 0 and isAutoPlay is passed as the
        // shuffle flag.
        playSong((SongItem) songs.get(0), 0, true, isAutoPlay);
        // The first song row sits after the header views in ListView positions; it is selected
        // only if another list is showing.
        int index = songListView.getHeaderViewsCount() + 0;
        ListItem itemToSelect = (ListItem) songListView.getItemAtPosition(index);
        if (selectMode && itemToSelect != null) {
            selectItem(itemToSelect);
        }
    }

    public final void applyFilter() {
        FragmentActivity hostActivity = getActivity();
        // The filter option is stored as an enum ordinal and defaults to showing everything.
        int mode = PrefsHelper.getInt(FilterOption.SHOW_ALL.ordinal(), hostActivity, "filteroption");
        // list positions hidden by the current filter option
        ArrayList<Integer> indices = new ArrayList<>();
        int i = 0;
        int j = 0;
        // Each song row is read with its own song, whatever the sort order. The walk stops after
        // as many song rows as songs. Each row's playable flag is refreshed from its song.
        while (i < displayItems.size() && j < songs.size()) {
            if (displayItems.get(i) instanceof SongListItem) {
                SongItem item = ((SongListItem) displayItems.get(i)).getSongItem();
                j++;
                ((SongListItem) displayItems.get(i)).playable = item.playable;
                if (mode == FilterOption.HIDE_UNPLAYABLE.ordinal() && !item.playable) {
                    indices.add(i);
                } else if (mode == FilterOption.SHOW_UNPLAYABLE_ONLY.ordinal() && item.playable) {
                    indices.add(i);
                }
            }
            i++;
        }
        // Hidden positions are displayItems indices. Example: with hide-unplayable and rows
        // [header, A playable, B unplayable], only 2 is stored.
        SongListAdapter adapter = (SongListAdapter) listAdapter;
        ArrayList<Integer> toRemove = adapter.hiddenPositions;
        toRemove.clear();
        for (int index : indices) {
            toRemove.add(index);
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
            updateStickyAd();
        }
    }

    /**
     * Logs the button name as the type field of an analytics event; a JSON failure only drops the
     * field.
     */
    public final void logButtonClick(String method) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", method);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsUtils.logEvent(getActivity(), "SongFragmentButtonClicked", params);
    }

    /**
     * Top padding clears the status bar; bottom padding uses the tab bar height for the current
     * orientation.
     */
    public final void updatePadding() {
        Context context = getActivity();
        int statusBarHeight = AnalyticsUtils.getStatusBarHeight(context);
        int mainpageTabHeight = (int) (isPortrait ? context.getResources().getDimension(R.dimen.mainpage_tab_height) : context.getResources().getDimension(R.dimen.mainpage_tab_height_landscape));
        listContainer.setPadding(0, statusBarHeight, 0, mainpageTabHeight);
    }

    /**
     * Reads each row's own song, as applyFilter does. Every song with the matching videoId is
     * updated, so duplicates change together.
     */
    public final void updateSongPlayable(String videoId, boolean available) {
        int j = 0;
        for (int i = 0; i < displayItems.size(); i++) {
            if (!(displayItems.get(i) instanceof SongListItem) || j >= songs.size()) {
                continue;
            }
            // Both the row's flag and its SongItem's flag are set, so a later applyFilter, which
            // copies from the SongItem, keeps the change.
            SongItem item = ((SongListItem) displayItems.get(i)).getSongItem();
            j++;
            if (item.videoId.equals(videoId)) {
                ((SongListItem) displayItems.get(i)).playable = available;
                item.playable = available;
            }
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
            updateStickyAd();
        }
    }

    /**
     * Only the like icon changes; the liked field is set by refreshLikeState.
     */
    public final void updateLikeIcon(boolean liked) {
        if (liked)
            ImageLoader.loadDrawable(getContext(), R.drawable.ic_liked, multiFunctionIcon, ImageType.IMAGE_TYPE_OTHERS.ordinal());
        else
            ImageLoader.loadDrawable(getContext(), R.drawable.ic_like, multiFunctionIcon, ImageType.IMAGE_TYPE_OTHERS.ordinal());
    }

    /**
     * A null or non-numeric count is caught and treated as 0, so the badge hides; a non-zero count
     * shows the raw string only when comments are enabled.
     */
    public final void updateCommentCount() {
        String countText = playlist.commentCount;
        int count = 0;
        try {
            count = Integer.parseInt(countText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count == 0 || !playlist.commentsEnabled) {
            commentNumberText.setVisibility(View.GONE);
        } else {
            commentNumberText.setText(playlist.commentCount);
            commentNumberText.setVisibility(View.VISIBLE);
        }
    }

    public final void loadPlaylistDetails() {
        // Lists that are not cloud-synced, and history, load from local storage, but only when
        // owned or history; other such lists load nothing.
        if (getActivity() == null || !libraryData.cloudSync || (playlist == null) || (playlist.id == null) || playlist.id.equals("PLAYLISTHISTORYID")) {
            if (getActivity() == null) {
                return;
            }
            String playlistId = playlist.id;
            if (libraryData.isOwnPlaylist(playlistId) || playlistId.equals("PLAYLISTHISTORYID")) {
                AnalyticsUtils.loadPlaylistSongs(getActivity(), playlistId, false, this, 0);
            }
            return;
        }
        // Cloud-synced lists post a refresh runnable, then fetch the playlist; an empty id returns
        // after the runnable is posted, so no request is made.
        swipeRefreshLayout.post(new SongFragmentRunnable(this, 2));
        String requestURL = ApiClient.buildPlaylistUrl(playlist.id);
        if (playlist.id.equals("")) {
            return;
        }
        ApiClient.get(requestURL, new SharedCallback(this, getActivity(), 27));
    }

    @Override
    public final void setScrollListener(ScrollListener scrollHelper) {
        this.scrollHelper = scrollHelper;
        if (headerView != null) {
            if (isPortrait) {
                scrollHelper.attachHeader(headerView, (int) (getResources().getDimension(R.dimen.song_fragment_header_small_info_height)), this);
            } else {
                scrollHelper.attachHeader(headerView, 0, this);
            }
            this.scrollHelper.callback = this;
        }
        if (songListView != null) {
            songListView.setOnScrollListener(this.scrollHelper);
            songListView.setOnTouchEndListener(this.scrollHelper);
        }
    }

    /**
     * Acts only in like mode, tag 1; the liked state is whether the activity holds this playlist's
     * id, and the icon follows it.
     */
    public final void refreshLikeState() {
        if ((Integer) multiFunctionButton.getTag() != 1) {
            return;
        }
        MainPage activity = (MainPage) getActivity();
        if (activity.containsTag(playlist.id)) {
            updateLikeIcon(true);
            liked = true;
        } else {
            updateLikeIcon(false);
            liked = false;
        }
    }

    public final void updateStickyAd() {
        // Reset first, so with no native ad row the position stays -1.
        stickyAdPosition = -1;
        if (listAdapter == null) {
            return;
        }
        for (int i = 0; i < listAdapter.getCount(); i++) {
            if (listAdapter.getItem(i) instanceof NativeAdListItem) {
                stickyAdPosition = i;
                break;
            }
        }
        try {
            if (scrollHelper != null) {
                // The scroll helper counts ListView positions, so header views are added. Example:
                // ad at adapter index 3 with 1 header gives 4.
                scrollHelper.stickyPosition = stickyAdPosition + songListView.getHeaderViewsCount();
                View newView = listAdapter.getViewAt(stickyAdPosition);
                if (newView != null) {
                    newView.setBackgroundColor(ThemeUtils.getBackgroundColor(getActivity()));
                    // The old pinned view is removed and the adapter's current ad view, detached
                    // from any parent, takes its place with tag true.
                    if (stickyAdView.getParent() != null)
                        controlPanel.removeView(stickyAdView);
                    if (newView.getParent() != null)
                        ((ViewGroup) newView.getParent()).removeView(newView);
                    stickyAdView = newView;
                    stickyAdView.setTag(true);
                    controlPanel.addView(stickyAdView);
                }
            }
        } catch (Exception e) {
            // Failures are logged as analytics events instead of crashing.
            Bundle bundle = BundleUtils.bundleOf("function", "updateStickyAdView");
            FirebaseAnalytics.getInstance(getContext()).logEvent("SmallNativeAdView", bundle);
        }
    }

    @Override
    public final void scrollListBy(int height) {
        if (songListView == null) {
            return;
        }
        if (songListView.getChildCount() == 0) {
            return;
        }
        int offset = songListView.getFirstVisiblePosition();
        int top = songListView.getChildAt(0).getTop();
        songListView.setSelectionFromTop(offset, top + height);
    }

    public final void updateStickyAdVisibility() {
        if (stickyAdView == null) {
            return;
        }
        // Landscape or disabled ads always hide it; otherwise it follows stickyAdVisible.
        if (!isPortrait || !adsAllowed) {
            stickyAdView.setVisibility(View.GONE);
        } else if (stickyAdVisible) {
            stickyAdView.setVisibility(View.VISIBLE);
        } else {
            stickyAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while the fragment is hidden or detached; the adapter is unwrapped first
     * because the list wraps it with header views.
     */
    public final void refreshAdapter() {
        if (songListView == null || getActivity() == null || !isVisible()) {
            return;
        }
        BaseAdapter adapter = AnalyticsUtils.unwrapAdapter(songListView.getAdapter());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showItemMenu(final ListItem item) {
        if (!(item instanceof SongListItem))
            return;
        final ArrayList items = new ArrayList<>();
        SongListItem songItem = (SongListItem) item;
        if (songItem.musicSource == MusicSource.MUSIC_SOURCE_YOUTUBE.ordinal()) {
            AnalyticsUtils.addMenuItem(items, getResources().getString(R.string.add_to_playlist),
                    R.drawable.ic_menu_add_to_playlist, SongMenuId.MENU_ID_COPY.ordinal());
            AnalyticsUtils.addMenuItem(items, getResources().getString(R.string.replace_dead_song),
                    R.drawable.ic_menu_replace, SongMenuId.MENU_ID_REPLACE.ordinal());
            AnalyticsUtils.addMenuItem(items, getResources().getString(R.string.modify_information_of_song),
                    R.drawable.ic_menu_edit, SongMenuId.MENU_ID_SET_ALIAS.ordinal());
            AnalyticsUtils.addMenuItem(items, getResources().getString(R.string.dialog_title_remove_song),
                    R.drawable.ic_menu_delete, SongMenuId.MENU_ID_DELETE.ordinal());
        } else if (songItem.musicSource == MusicSource.MUSIC_SOURCE_MP3.ordinal()) {
            AnalyticsUtils.addMenuItem(items, getResources().getString(R.string.add_song_to_playlist),
                    R.drawable.ic_menu_add_to_playlist, SongMenuId.MENU_ID_COPY_MP3.ordinal());
            AnalyticsUtils.addMenuItem(items, getResources().getString(R.string.dialog_title_remove_song),
                    R.drawable.ic_menu_delete, SongMenuId.MENU_ID_DELETE_MP3.ordinal());
        }
        if (items.size() > 0) {
            DialogUtils.createMenu(getActivity(), items, new MenuItemClickListener(0, this, songItem), false).show();
        }
    }

    @Override
    public final void onHeaderScrolled(int top, int scrollState) {
        // The pinned ad state changes only after the placeholder has been replaced by a real ad
        // view.
        initStickyAd();
        if ((Boolean) stickyAdView.getTag() == false) return;
        int headerTop = ((ViewGroup.MarginLayoutParams) headerView.getLayoutParams()).topMargin;
        int headerBottom = headerTop + headerView.getHeight();
        // Shows the ad once top reaches the header bottom and hides it once scrollState goes past
        // it. Example: top margin 0, height 300: top 250 shows it, and it stays until scrollState
        // reaches 300.
        if (!stickyAdVisible && top <= headerBottom) {
            stickyAdVisible = true;
        } else if (stickyAdVisible && scrollState >= headerBottom) {
            stickyAdVisible = false;
        }
        updateStickyAdVisibility();
    }

    @Override
    public final void reloadStickyAd() {
        // Asks the adapter for the ad row's view again and discards the result.
        if (listAdapter != null && stickyAdPosition >= 0 && stickyAdView != null) {
            listAdapter.getViewAt(stickyAdPosition);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read first because every step below depends on isPortrait.
        isPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        // The user's ad setting is read again; updateStickyAdVisibility hides the ad in landscape.
        adsAllowed = UserSettings.getInstance(getActivity()).adsEnabled;
        updateStickyAdVisibility();
        // The header is moved before the scroll helper is given the new offset, which matches the
        // header's new place.
        updateHeaderOrientation();
        if (scrollHelper != null) {
            if (isPortrait) {
                scrollHelper.attachHeader(headerView, (int) (getResources().getDimension(R.dimen.song_fragment_header_small_info_height)), this);
            } else {
                scrollHelper.attachHeader(headerView, 0, this);
            }
        }
        updatePadding();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to the activity, so this fragment shares them with others in
        // the same activity.
        settingsViewModel = new ViewModelProvider(requireActivity()).get(SettingsViewModel.class);
        libraryData = new ViewModelProvider(requireActivity()).get(LibraryData.class);
        TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.actionBarSize});
        float mActionBarSize = styledAttributes.getDimension(0, 0f);

        styledAttributes.recycle();
        // When an ad loader is available, the continue-play card is added to the activity's cards
        // and AppEvent 10 is posted.
        if (getActivity() instanceof MainPage) {
            MainPage mainPage = (MainPage) getActivity();
            AdProvider.getInstance();
            if (AdProvider.getLoader(mainPage) != null) {
                mainPage.cardItems.add(mainPage.continuePlayCard);
                AppEvent event = new AppEvent(10);
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Orientation and density are read before any view work, because header placement and
        // thumbnail visibility depend on them.
        isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        isHighResolution = (getResources().getDisplayMetrics().density >= 3f);
        rootLayout = (FrameLayout) inflater.inflate(R.layout.fragment_song, container, false);
        // getArguments() must be non-null here; isLocal defaults to false and, when true, turns
        // off pull-to-refresh.
        isLocal = getArguments().getBoolean("isLocal", false);
        // Inflated without a parent, so it may have no layout params; a full-size
        // MarginLayoutParams is used then.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_playlist_header_small, null);
        ViewGroup.MarginLayoutParams headerViewLayoutParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
        if (headerViewLayoutParams == null) {
            headerViewLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        headerViewLayoutParams.setMargins(0, 0, 0, 0);
        headerView.setLayoutParams(headerViewLayoutParams);
        landscapeWrapper = rootLayout.findViewById(R.id.landscape_wrapper);
        listContainer = rootLayout.findViewById(R.id.list_container);
        songListView = rootLayout.findViewById(R.id.song_lv);
        // A scroll helper set before the views existed is attached here, with the same offsets as
        // setScrollListener.
        if (scrollHelper != null) {
            if (isPortrait) {
                scrollHelper.attachHeader(headerView, (int) (getResources().getDimension(R.dimen.song_fragment_header_small_info_height)), this);
            } else {
                scrollHelper.attachHeader(headerView, 0, this);
            }
            scrollHelper.callback = this;
            songListView.setOnScrollListener(scrollHelper);
            songListView.setOnTouchEndListener(scrollHelper);
        }
        headerInfoContainer = headerView.findViewById(R.id.ll_header_playlist_info_container);
        controlPanel = (ViewGroup) headerView.findViewById(R.id.ll_header_playlist_control_panel);
        controlButtonsPanel = headerView.findViewById(R.id.ll_header_playlist_control_buttons_panel);
        upperHeader = headerView.findViewById(R.id.rl_upper_header);
        headerInfoContainer.setLongClickable(true);
        headerInfoContainer.setOnLongClickListener(new SharedLongClickListener(this, 3));
        portraitHeaderContainer = (ViewGroup) rootLayout.findViewById(R.id.fl_portrait_header_container);
        landscapeHeaderContainer = (ViewGroup) rootLayout.findViewById(R.id.fl_landscape_header_container);
        mainText = headerInfoContainer.findViewById(R.id.tv_header_playlist_maintext);
        subText = headerInfoContainer.findViewById(R.id.tv_header_playlist_subtext);
        subInfoText = headerInfoContainer.findViewById(R.id.tv_header_playlist_subinfo);
        slashText = headerInfoContainer.findViewById(R.id.tv_header_playlist_slash);
        updateTimeText = headerInfoContainer.findViewById(R.id.tv_header_playlist_update_time);
        extraButtonsContainer = headerView.findViewById(R.id.ll_extra_buttons_container);
        shareButton = extraButtonsContainer.findViewById(R.id.iv_header_playlist_share);
        settingsButton = extraButtonsContainer.findViewById(R.id.iv_header_playlist_settings);
        thumbnailImage = (ImageView) headerInfoContainer.findViewById(R.id.iv_header_playlist_thumbnail);
        playButton = headerView.findViewById(R.id.btn_header_playlist_play);
        multiFunctionButton = headerView.findViewById(R.id.btn_header_playlist_multi_function);
        // Starts at tag 0 so refreshLikeState can always unbox the tag as an Integer.
        multiFunctionButton.setTag(0);
        multiFunctionIcon = multiFunctionButton.findViewById(R.id.iv_header_playlist_multi_function);
        multiFunctionText = multiFunctionButton.findViewById(R.id.tv_header_playlist_multi_function);
        blurredBackground = (ImageView) headerView.findViewById(R.id.iv_header_playlist_blured_background);
        maskBackground = headerView.findViewById(R.id.mask_header_playlist_background);
        commentSectionButton = headerView.findViewById(R.id.iv_header_playlist_comment_section);
        commentNumberText = headerView.findViewById(R.id.comment_number);
        commentNumberText.setVisibility(View.GONE);
        TextView shuffleText = controlPanel.findViewById(R.id.tv_header_playlist_play);
        AnalyticsUtils.setSpacedText(shuffleText, getResources().getString(R.string.shuffle_play), 0.4F);
        emptySearchButton = rootLayout.findViewById(R.id.empty_search_button);
        emptyImage = rootLayout.findViewById(R.id.iv_empty);
        emptyText = rootLayout.findViewById(R.id.tv_empty);
        emptyRecommendList = rootLayout.findViewById(R.id.recommend_listView_empty);
        // The tracking name falls back to the class name when libraryData has none.
        String name = libraryData.getTrackingName().isEmpty() ? getClass().getName() : libraryData.getTrackingName();
        emptyStateItems = new ArrayList();
        recommendAdapter = new ItemListAdapter(name);
        emptyRecommendList.setAdapter(recommendAdapter);
        listAdapter = new SongListAdapter(name);
        songListView.setAdapter(listAdapter);
        addSongContainer = rootLayout.findViewById(R.id.add_song_container);
        addSongButton = rootLayout.findViewById(R.id.add_song_button);
        int upperHeaderHeight = AnalyticsUtils.getStatusBarHeight(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, upperHeaderHeight);
        View addSongHeader = rootLayout.findViewById(R.id.add_song_header);
        addSongHeader.setLayoutParams(layoutParams);
        LinearLayout recommendContainer = rootLayout.findViewById(R.id.recommend_container);
        recommendContainer.setVisibility(View.GONE);
        swipeRefreshLayout = rootLayout.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setEnabled(false);
        originalControlPanels = headerView.findViewById(R.id.ll_original_control_panels);
        multiChoicePanel = headerView.findViewById(R.id.ll_multi_choice_control_panel);
        TextView batchAddTextView = headerView.findViewById(R.id.tv_batch_add);
        AnalyticsUtils.setSpacedText(batchAddTextView, getResources().getString(R.string.add_to), 0.4F);
        TextView batchMoveTextView = headerView.findViewById(R.id.tv_batch_move);
        AnalyticsUtils.setSpacedText(batchMoveTextView, getResources().getString(R.string.move), 0.4F);
        TextView batchDeleteTextView = headerView.findViewById(R.id.tv_batch_delete);
        AnalyticsUtils.setSpacedText(batchDeleteTextView, getResources().getString(R.string.menu_delete), 0.4F);
        // The spacer must exist before updateHeaderOrientation, which sizes it and adds or removes
        // it.
        headerSpacer = new View(getActivity());
        headerSpacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, isPortrait ? (int) (getResources().getDimension(R.dimen.song_fragment_header_small_info_height)) : 0));
        updateHeaderOrientation();
        AnalyticsUtils.applyMaskColor(getActivity(), maskBackground);
        controlButtonsPanel.setBackgroundColor(ThemeUtils.getBackgroundColor(getActivity()));
        rootLayout.setBackgroundColor(ThemeUtils.getBackgroundColor(getActivity()));
        // This second call replaces the background set two lines above with the panel color.
        controlButtonsPanel.setBackgroundColor(ThemeUtils.getPanelColor(getActivity()));
        try {
            TextView addSongText = addSongContainer.findViewById(R.id.add_song_text);
            addSongText.setTextColor(ThemeUtils.getTextColor(getActivity()));
        } catch (Exception e) {
        }
        updatePadding();
        swipeRefreshLayout.setColorSchemeResources(R.color.blue);
        // Only non-local lists post the refresh runnable and get a pull-to-refresh listener.
        if (!isLocal) {
            swipeRefreshLayout.post(new RefreshRunnable(this, 3));
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        GestureDetector gestureDetector = new GestureDetector(getActivity(), new HeaderGestureListener(this));
        headerView.setOnTouchListener(new ConsumeTouchListener(5));
        emptySearchButton.setOnClickListener(new SharedClickListener(this, 8));
        songListView.setOnItemLongClickListener(new SongLongClickListener(this));
        songListView.setOnItemClickListener(new IndexedItemClickListener(this, 21));
        if (!isLocal) {
            swipeRefreshLayout.setOnRefreshListener(new SongRefreshListener(this));
        }
        shareButton.setOnClickListener(new HeaderClickListener(this, 8));
        settingsButton.setOnClickListener(new HeaderClickListener(this, 9));
        playButton.setOnClickListener(new HeaderClickListener(this, 10));
        commentSectionButton.setOnClickListener(new HeaderClickListener(this, 0));
        multiFunctionButton.setOnClickListener(new IndexedClickListener(this, 3));
        subInfoText.setOnClickListener(new HeaderClickListener(this, 1));
        multiChoicePanel.findViewById(R.id.btn_header_batch_add).setOnClickListener(new HeaderClickListener(this, 2));
        dividerBeforeMove = multiChoicePanel.findViewById(R.id.divider_before_batch_move);
        batchMoveButton = multiChoicePanel.findViewById(R.id.btn_header_batch_move);
        batchMoveButton.setOnClickListener(new HeaderClickListener(this, 3));
        dividerBeforeSelect = multiChoicePanel.findViewById(R.id.divider_before_batch_select);
        batchSelectButton = multiChoicePanel.findViewById(R.id.btn_header_batch_select);
        batchSelectButton.setOnClickListener(new HeaderClickListener(this, 4));
        dividerBeforeDelete = multiChoicePanel.findViewById(R.id.divider_before_batch_delete);
        batchDeleteButton = multiChoicePanel.findViewById(R.id.btn_header_batch_delete);
        batchDeleteButton.setOnClickListener(new HeaderClickListener(this, 5));
        multiChoicePanel.findViewById(R.id.btn_header_cancel).setOnClickListener(new HeaderClickListener(this, 6));
        emptyRecommendList.setOnItemClickListener(new SharedItemClickListener(this, 3));
        addSongButton.setOnClickListener(new HeaderClickListener(this, 7));
        // The list container starts invisible.
        listContainer.setVisibility(View.INVISIBLE);
        return rootLayout;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Posts code 18 when hidden and 20 when shown; the pinned ad is refreshed only on showing.
        super.onHiddenChanged(hidden);
        if (hidden) {
            EventHelper.postCode(18, EventBus.getDefault());
        } else {
            EventHelper.postCode(20, EventBus.getDefault());
        }
        if (!hidden) {
            updateStickyAd();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Posts the same code 18 as hiding, while onResume posts 20, matching the shown case.
        EventHelper.postCode(18, EventBus.getDefault());
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().post(new AppEvent(20));
        // The ad is refreshed only when the fragment is visible.
        if (isVisible()) {
            updateStickyAd();
        }
    }

    @Override
    public final void setStickyAdVisible(boolean isTop) {
        // Like onHeaderScrolled, this does nothing until a real ad view is pinned.
        initStickyAd();
        if ((Boolean) stickyAdView.getTag() == false) return;
        stickyAdVisible = isTop;
        updateStickyAdVisibility();
    }

    @Override
    public final void onTabReselected() {
        // Scrolls the song list to the top, then re-reads the ad setting.
        scrollToTop(songListView);
        if (getActivity() != null) {
            // Re-reads the user's ad setting.
            adsAllowed = UserSettings.getInstance(getActivity()).adsEnabled;
            updateStickyAdVisibility();
        }
    }

    @Override
    public final void refreshPendingLikeState() {
        // Runs the like refresh once after a pending request, then clears the request.
        if (likeStatePending) {
            refreshLikeState();
            likeStatePending = false;
        }
    }

    @Override
    public final void markLikeStatePending() {
        likeStatePending = true;
    }

    @Override
    public final void onAnimationStateChanged(boolean inAnimation) {

    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}

/*
 * Binds a mixed list of JSON items to a RecyclerView grid, choosing a layout for each item from
 * its "type" string and sizing tiles from the screen width and the span count given at
 * construction. getItemViewType maps each type to a GridViewType ordinal, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills that holder from the item's
 * JSON fields. Bind stores the list index as the row view's tag, and onClick reads it back to open
 * the item and log analytics. Comment rows and the comment input field get their own listeners for
 * likes, user taps and sending. The helpers used by those listeners (reportCommentLike,
 * updateLikeState, updateSendButton) are static and take the adapter explicitly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import mb32u.music.player.free.download.R;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.AnalyticsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter itself is the click listener for every row type that onCreateViewHolder wires up, so
 * one onClick handles all of them and tells items apart by the row's tag.
 */
public final class GridAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Used for inflating, theming, analytics and navigation. Several paths cast it to MainPage, so
     * openUser and the champion-playlist bind need it to be a MainPage instance.
     */
    public final Context context;
    /**
     * Thumbnail height in pixels, always 9/16 of itemWidth with integer division. For example, an
     * itemWidth of 300 gives 2700 / 16 = 168.
     */
    public final int itemHeight;
    /**
     * Raw list whose elements are cast to JSONObject wherever they are read. A non-JSONObject
     * element throws ClassCastException at that point.
     */
    public final ArrayList items;
    /**
     * Tile width in pixels. The screen width, minus the pixel value of 60 dp, is shared equally
     * among spanCount columns.
     */
    public final int itemWidth;
    /**
     * Pixel value of 5 dp. It is used as top and bottom padding for genre and podcast rows, and
     * the podcast row uses four times it at the bottom.
     */
    public final int verticalPadding;
    /**
     * Pixel value of 20 / spanCount dp. The division is integer and happens before conversion, so
     * spanCount 3 gives 6 dp and 1 gives 20 dp. Any spanCount above 20 gives 0.
     */
    public final int horizontalPadding;

    /**
     * spanCount must be non-zero, because it divides both the tile width and the padding.
     */
    public GridAdapter(Context context, int spanCount, ArrayList items) {
        this.context = context;
        this.items = items;

        // Metrics are read once, so itemWidth and itemHeight stay fixed for the adapter's life. A
        // rotation or width change needs a new adapter to re-size tiles.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);

        // Worked example: if widthPixels is 1080, dpToPx(context, 60) returns 180 and spanCount is
        // 3, then (1080 - 180) / 3 = 300 px per tile.
        this.itemWidth = (displayMetrics.widthPixels - AnalyticsUtils.dpToPx(context, 60)) / spanCount;
        this.itemHeight = this.itemWidth * 9 / 16;

        // 20 / spanCount is an int expression, so the fraction is dropped before dpToPx sees it.
        // For example, spanCount 6 passes 3, not 3.33.
        this.horizontalPadding = AnalyticsUtils.dpToPx(context, 20 / spanCount);
        this.verticalPadding = AnalyticsUtils.dpToPx(context, 5);
    }

    @Override
    public int getItemCount() {
        // One row per list entry. When the list is empty, onBindViewHolder is never called, so its
        // modulo by size() never divides by zero.
        return this.items.size();
    }

    /**
     * Runs only for views built with setOnClickListener(this). Their tag was set to the list index
     * in onBindViewHolder, so the Integer cast holds for them.
     */
    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        JSONObject item = (JSONObject) this.items.get(position);
        String type = item.optString("type", "");

        // For a champion playlist, a copy of the item is made by re-parsing its JSON text, and the
        // copy's type is rewritten to "playlist". The list entry keeps its original type, so
        // getItemViewType still picks the champion layout afterwards. Any failure while copying or
        // opening is swallowed, and nothing is logged.
        if (type.equals("mixerbox_champion_playlist")) {
            try {
                JSONObject playlistData = new JSONObject(item.toString());
                playlistData.putOpt("type", "playlist");
                ContentNavigator.openItem(this.context, playlistData, null, null, null);
            } catch (Exception ignored) {
            }
            return;
        }

        // Podcast clicks log "clickDiscoverPodcast" before opening the item. Both podcast_id and
        // mbId are filled from the item's "id" field.
        if (item.optString("type", "").equals("podcast")) {
            JSONObject eventData = new JSONObject();
            try {
                eventData.put("podcast_id", item.optString("id"));
                eventData.put("mbId", item.optString("id"));
                eventData.put("itunes_id", item.optString("itunes_id"));
                eventData.put("title", item.optString("title"));
                // An item flagged isRecommendation reports the fixed category "recommendation"
                // instead of its own "category" value.
                if (item.optBoolean("isRecommendation", false)) {
                    eventData.put("category", "recommendation");
                } else {
                    eventData.put("category", item.optString("category"));
                }
                eventData.put("publisher", item.optString("publisher"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The event is sent even if a put above threw, carrying whatever fields were added
            // before the failure.
            AnalyticsUtils.logEvent(this.context, "clickDiscoverPodcast", eventData);
            ContentNavigator.openItem(this.context, item, null, null, null);
            return;
        }

        // All remaining types (music, playlist, dj, genre, web channel, radio and so on) go
        // straight to ContentNavigator with no analytics call in this path.
        ContentNavigator.openItem(this.context, item, null, null, null);
        if (item.optString("type", "").equals("podcast")) {
            JSONObject showData = new JSONObject();
            try {
                showData.put("podcast_id", item.optString("show_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AnalyticsUtils.logEvent(this.context, "ClickPodcastFromTab", showData);
        }
    }

    /**
     * Logs a "SocialCommentClickUser" event, then routes to one of three pages. The current user's
     * own id opens the library, an artist opens a vector page, and anyone else opens a DJ page.
     * from is recorded only in the event as clickFrom.
     */
    public void openUser(SocialUser user, String from) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("clickFrom", from);
            eventData.put("djId", user.id);
            eventData.put("djIsArtist", user.isArtist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsUtils.logEvent(this.context, "SocialCommentClickUser", eventData);

        // This cast throws ClassCastException unless the adapter was built with a MainPage
        // context.
        MainPage mainPage = (MainPage) this.context;
        // The own-user check comes first, so an artist who is the current user still lands on the
        // library.
        if (user.id.equals(mainPage.userId)) {
            mainPage.showLibrary();
        } else if (user.isArtist) {
            // handlePlayerAction is called on whatever showVectorPage returns, right after the
            // page is shown.
            mainPage.showVectorPage(
                    VectorType.VECTOR_NORMAL.ordinal(),
                    user.id,
                    "dj",
                    user.name).handlePlayerAction();
        } else {
            mainPage.showDjPage(user.id);
        }
    }

    /**
     * Each type string maps to one GridViewType ordinal. For example, "radio_station" gives
     * GRID_VIEW_RADIO_STATION. An unknown type, or an item with no "type", falls to
     * GRID_VIEW_UNDEFINED, which onCreateViewHolder renders with the empty layout.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            // getString throws JSONException when "type" is missing or JSON null, and the catch
            // below returns GRID_VIEW_UNDEFINED. Matching is exact and case-sensitive.
            String type = ((JSONObject) this.items.get(position)).getString("type");
            if (type.equals("music")) {
                return GridViewType.GRID_VIEW_MUSIC.ordinal();
            }
            if (type.equals("playlist")) {
                return GridViewType.GRID_VIEW_PLAYLIST.ordinal();
            }
            if (type.equals("dj")) {
                return GridViewType.GRID_VIEW_DJ.ordinal();
            }
            if (type.equals("genre")) {
                return GridViewType.GRID_VIEW_GENRE.ordinal();
            }
            if (type.equals("mixerbox_champion_playlist")) {
                return GridViewType.GRID_VIEW_MIXERBOX_CHAMPION_PLAYLIST.ordinal();
            }
            if (type.equals("text_message")) {
                return GridViewType.GRID_VIEW_TEXT_MESSAGE.ordinal();
            }
            if (type.equals("text_hint")) {
                return GridViewType.GRID_VIEW_TEXT_HINT.ordinal();
            }
            if (type.equals("podcast")) {
                return GridViewType.GRID_VIEW_PODCAST.ordinal();
            }
            if (type.equals("webChannel")) {
                return GridViewType.GRID_VIEW_WEB_CHANNEL.ordinal();
            }
            if (type.equals("radio_station")) {
                return GridViewType.GRID_VIEW_RADIO_STATION.ordinal();
            }
            if (type.equals("comment_field")) {
                return GridViewType.GRID_VIEW_COMMENT_FIELD.ordinal();
            }
            if (type.equals("socialFeedComment")) {
                return GridViewType.GRID_VIEW_COMMENT.ordinal();
            }
            if (type.equals("button")) {
                return GridViewType.GRID_VIEW_BUTTON.ordinal();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Both the exception path and the no-match path return the same undefined ordinal, so
            // a bad item still gets a view instead of crashing the list.
            return GridViewType.GRID_VIEW_UNDEFINED.ordinal();
        }
        return GridViewType.GRID_VIEW_UNDEFINED.ordinal();
    }

    /**
     * The viewType received here is an ordinal from getItemViewType, so the GridViewType order
     * must match in both methods. Each branch inflates with attachToRoot false, as RecyclerView
     * requires, and pairs the layout with a holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == GridViewType.GRID_VIEW_DJ.ordinal()) {
            itemView = inflater.inflate(R.layout.listitem_recycleview_dj, parent, false);
            itemView.setOnClickListener(this);
            holder = new DjViewHolder(itemView);
        } else if (viewType == GridViewType.GRID_VIEW_PLAYLIST.ordinal()) {
            itemView = inflater.inflate(R.layout.listitem_recycleview_playlist, parent, false);
            itemView.setOnClickListener(this);
            holder = new PlaylistViewHolder(itemView);
        } else if (viewType == GridViewType.GRID_VIEW_MUSIC.ordinal()) {
            itemView = inflater.inflate(R.layout.listitem_recycleview_video, parent, false);
            itemView.setOnClickListener(this);
            holder = new VideoViewHolder(itemView);
        } else if (viewType == GridViewType.GRID_VIEW_GENRE.ordinal() || viewType == GridViewType.GRID_VIEW_BUTTON.ordinal()) {
            itemView = inflater.inflate(R.layout.listitem_recycleview_genre, parent, false);
            itemView.setOnClickListener(this);
            holder = new GenreViewHolder(itemView);
        } else if (viewType == GridViewType.GRID_VIEW_MIXERBOX_CHAMPION_PLAYLIST.ordinal()) {
            itemView = inflater.inflate(R.layout.listitem_mixerbox_champion_playlist, parent, false);
            itemView.setOnClickListener(this);
            holder = new ChampionPlaylistViewHolder(itemView);
        } else if (viewType == GridViewType.GRID_VIEW_TEXT_MESSAGE.ordinal()) {
            itemView = inflater.inflate(R.layout.listitem_text_message, parent, false);
            itemView.setOnClickListener(this);
            holder = new TextMessageViewHolder(itemView);
        } else if (viewType == GridViewType.GRID_VIEW_TEXT_HINT.ordinal()) {
            itemView = inflater.inflate(R.layout.listitem_recycleview_text_hint, parent, false);
            itemView.setOnClickListener(this);
            holder = new TextHintViewHolder(itemView);
        } else if (viewType == GridViewType.GRID_VIEW_PODCAST.ordinal()) {
            itemView = inflater.inflate(R.layout.listitem_recycleview_podcast, parent, false);
            itemView.setOnClickListener(this);
            holder = new PodcastViewHolder(itemView);
        } else if (viewType == GridViewType.GRID_VIEW_WEB_CHANNEL.ordinal()) {
            itemView = inflater.inflate(R.layout.listitem_container_web_channel, parent, false);
            itemView.setOnClickListener(this);
            holder = new WebChannelViewHolder(itemView);
        } else if (viewType == GridViewType.GRID_VIEW_RADIO_STATION.ordinal()) {
            // Radio stations reuse the podcast layout but get a RadioStationViewHolder. The bind
            // step later hides the podcast follow button inside it.
            itemView = inflater.inflate(R.layout.listitem_recycleview_podcast, parent, false);
            itemView.setOnClickListener(this);
            holder = new RadioStationViewHolder(itemView);
        } else if (viewType == GridViewType.GRID_VIEW_COMMENT_FIELD.ordinal()) {
            // The comment field and comment rows do not get the adapter's click listener. Their
            // taps go only to the per-view listeners set during bind.
            itemView = inflater.inflate(R.layout.griditem_social_comment_field, parent, false);
            holder = new CommentFieldViewHolder(itemView);
        } else if (viewType == GridViewType.GRID_VIEW_COMMENT.ordinal()) {
            itemView = inflater.inflate(R.layout.listitem_social_comment, parent, false);
            holder = new CommentViewHolder(itemView);
        } else {
            // Undefined types still get a clickable empty row. A tap on it passes the item to
            // ContentNavigator.openItem through onClick's last path.
            itemView = inflater.inflate(R.layout.listitem_empty, parent, false);
            itemView.setOnClickListener(this);
            holder = new EmptyViewHolder(itemView);
        }
        return holder;
    }

    /**
     * Each branch matches the holder's runtime class, so the holder made in onCreateViewHolder
     * decides how an item is drawn. The branches reset visibility and text on recycled views, but
     * only for fields that branch handles.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position is always below getItemCount, so the modulo returns position itself. The same
        // reduced index is written as the tag that onClick reads.
        JSONObject item = (JSONObject) this.items.get(position % this.items.size());
        holder.itemView.setTag(position % this.items.size());

        if (holder instanceof VideoViewHolder) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;

            // The video tile is padded by horizontalPadding on all four sides, not just left and
            // right.
            viewHolder.container.setPadding(this.horizontalPadding, this.horizontalPadding, this.horizontalPadding, this.horizontalPadding);
            // SongItem is built from the item JSON and supplies the title, duration, thumbnail URL
            // and video id used below.
            SongItem songItem = new SongItem(item);
            viewHolder.title.setText(songItem.getTitle());
            viewHolder.title.setTextColor(ThemeUtils.getTextColor(this.context));
            viewHolder.duration.setVisibility(View.VISIBLE);
            viewHolder.duration.setText(AnalyticsUtils.formatDuration(songItem.duration));

            ViewGroup.LayoutParams params = viewHolder.thumbnail.getLayoutParams();
            params.width = this.itemWidth;
            params.height = this.itemHeight;
            viewHolder.thumbnail.setLayoutParams(params);

            ViewGroup.LayoutParams iconParams = viewHolder.icon.getLayoutParams();
            // The icon is square at two thirds of the thumbnail height. For example, an itemHeight
            // of 168 gives 112 px.
            iconParams.width = iconParams.height = (this.itemHeight * 2) / 3;
            viewHolder.icon.setLayoutParams(iconParams);
            try {
                // isNull is true both when "subText" is absent and when it is JSON null. Either
                // way the line is hidden, so a recycled holder does not show a previous item's
                // text.
                if (!item.isNull("subText")) {
                    viewHolder.subText.setText(item.getString("subText"));
                    viewHolder.subText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subText.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            viewHolder.icon.setLayoutParams(iconParams);
            viewHolder.container.setTag(position % this.items.size());
            String thumbnail = songItem.thumbnailUrl;
            // An empty thumbnailUrl is replaced by a URL built from the song's videoId, so the
            // tile still gets an image.
            if (thumbnail.equals("")) {
                thumbnail = "http://i.ytimg.com/vi/" + songItem.videoId + "/mqdefault.jpg";
            }

            // The thumbnail is loaded with a corner value of 4, a transparent placeholder colour
            // and the generic image type.
            ImageLoader.loadImage(
                    this.context,
                    thumbnail,
                    viewHolder.thumbnail,
                    4,
                    this.context.getResources().getColor(R.color.transparent),
                    0,
                    ImageType.IMAGE_TYPE_OTHERS.ordinal());
        } else if (holder instanceof PlaylistViewHolder) {
            PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;

            viewHolder.container.setPadding(this.horizontalPadding, this.horizontalPadding, this.horizontalPadding, this.horizontalPadding);
            // Playlist titles take the playlist text colour from ThemeUtils, while video and DJ
            // titles use the general text colour.
            viewHolder.title.setTextColor(ThemeUtils.getPlaylistTextColor(this.context));

            ViewGroup.LayoutParams params = viewHolder.thumbnail.getLayoutParams();
            params.width = this.itemWidth;
            params.height = this.itemHeight;
            viewHolder.thumbnail.setLayoutParams(params);
            try {
                if (!item.isNull("subText")) {
                    viewHolder.subText.setText(item.getString("subText"));
                    viewHolder.subText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subText.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The playlist title comes from "name". A missing key clears the title, so stale
                // text from a recycled row is not left behind.
                viewHolder.title.setText(item.getString("name"));
            } catch (Exception e) {
                viewHolder.title.setText("");
            }
            try {
                boolean autoPlay = false;
                // A missing or null "autoPlay" counts as false, which hides the auto-play icon.
                if (!item.isNull("autoPlay")) {
                    autoPlay = item.getBoolean("autoPlay");
                }
                if (autoPlay) {
                    viewHolder.autoPlayIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.autoPlayIcon.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // getString throws when "thumbnailHQ" is missing, and the catch then loads an
                // empty URL into the same view. That reset replaces a recycled row's old image
                // with whatever the loader shows for an empty URL.
                ImageLoader.loadImage(
                        this.context,
                        item.getString("thumbnailHQ"),
                        viewHolder.thumbnail,
                        4,
                        this.context.getResources().getColor(R.color.transparent),
                        0,
                        ImageType.IMAGE_TYPE_OTHERS.ordinal());
            } catch (Exception e) {
                ImageLoader.loadImage(
                        this.context,
                        "",
                        viewHolder.thumbnail,
                        4,
                        this.context.getResources().getColor(R.color.transparent),
                        0,
                        ImageType.IMAGE_TYPE_OTHERS.ordinal());
            }
        } else if (holder instanceof DjViewHolder) {
            DjViewHolder viewHolder = (DjViewHolder) holder;

            viewHolder.container.setPadding(this.horizontalPadding, this.horizontalPadding, this.horizontalPadding, this.horizontalPadding);
            viewHolder.title.setTextColor(ThemeUtils.getTextColor(this.context));

            ViewGroup.LayoutParams params = viewHolder.thumbnail.getLayoutParams();
            params.width = this.itemWidth;
            // DJ thumbnails are square, with itemWidth used for both sides, unlike the 16:9 video
            // and playlist tiles.
            params.height = this.itemWidth;
            viewHolder.thumbnail.setLayoutParams(params);
            try {
                if (!item.isNull("subText")) {
                    viewHolder.subText.setText(item.getString("subText"));
                    viewHolder.subText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subText.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                viewHolder.title.setText(item.getString("title"));
            } catch (Exception e) {
                viewHolder.title.setText("");
            }
            // corner radius is half of a dimension resource, giving a round thumbnail
            try {
                ImageLoader.loadImage(
                        this.context,
                        item.getString("thumbnailHQ"),
                        viewHolder.thumbnail,
                        (int)(this.context.getResources().getDimension(R.dimen.dj_thumbnail_size) / 2.0f),
                        ContextCompat.getColor(this.context, R.color.blue),
                        0,
                        ImageType.IMAGE_TYPE_DJ_THUMBNAIL.ordinal());
            } catch (Exception e) {
                ImageLoader.loadImage(
                        this.context,
                        "",
                        viewHolder.thumbnail,
                        (int)(this.context.getResources().getDimension(R.dimen.dj_thumbnail_size) / 2.0f),
                        ContextCompat.getColor(this.context, R.color.blue),
                        0,
                        ImageType.IMAGE_TYPE_DJ_THUMBNAIL.ordinal());
            }
        } else if (holder instanceof GenreViewHolder) {
            // Genre rows pad the whole row view with horizontal and vertical padding, where most
            // other tiles pad an inner container.
            holder.itemView.setPadding(this.horizontalPadding, this.verticalPadding, this.horizontalPadding, this.verticalPadding);
            GenreViewHolder viewHolder = (GenreViewHolder) holder;

            viewHolder.title.setTextColor(ThemeUtils.getTitleTextColor(this.context));
            // The white tint is applied even though the icon is hidden at the end of this branch.
            viewHolder.icon.setColorFilter(Color.WHITE);

            ViewGroup.LayoutParams params = viewHolder.thumbnail.getLayoutParams();
            params.width = this.itemWidth;
            params.height = this.itemHeight;
            viewHolder.thumbnail.setLayoutParams(params);
            try {
                if (!item.isNull("subText")) {
                    viewHolder.subText.setText(item.getString("subText"));
                    viewHolder.subText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subText.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                viewHolder.title.setText(item.getString("title"));
            } catch (Exception e) {
                viewHolder.title.setText("");
            }

            // imageUrl stays null only when getString("thumbnailHQ") threw, because the assignment
            // never completes. That condition is what triggers the "imageUrl" fallback further
            // down.
            String imageUrl = null;
            try {
                imageUrl = item.getString("thumbnailHQ");
                // When "thumbnailHQ" exists, this single load finishes the image, since imageUrl
                // is non-null and the fallback is skipped.
                ImageLoader.loadImage(
                        this.context,
                        imageUrl,
                        viewHolder.thumbnail,
                        4,
                        this.context.getResources().getColor(R.color.transparent),
                        0,
                        ImageType.IMAGE_TYPE_GRID_GENRE.ordinal());
            } catch (Exception e) {
                ImageLoader.loadImage(
                        this.context,
                        "",
                        viewHolder.thumbnail,
                        4,
                        this.context.getResources().getColor(R.color.transparent),
                        0,
                        ImageType.IMAGE_TYPE_GRID_GENRE.ordinal());
            }

            // fall back to "imageUrl" when there is no "thumbnailHQ"
            if (imageUrl == null) {
                try {
                    // Here the empty-URL load from the catch above is followed by a second load
                    // from "imageUrl". If that key is missing too, the catch loads "" once more.
                    ImageLoader.loadImage(
                            this.context,
                            item.getString("imageUrl"),
                            viewHolder.thumbnail,
                            4,
                            this.context.getResources().getColor(R.color.transparent),
                            0,
                            ImageType.IMAGE_TYPE_GRID_GENRE.ordinal());
                } catch (Exception e) {
                    ImageLoader.loadImage(
                            this.context,
                            "",
                            viewHolder.thumbnail,
                            4,
                            this.context.getResources().getColor(R.color.transparent),
                            0,
                            ImageType.IMAGE_TYPE_GRID_GENRE.ordinal());
                }
            }

            viewHolder.icon.setVisibility(View.GONE);
        } else if (holder instanceof TextMessageViewHolder) {
            TextMessageViewHolder viewHolder = (TextMessageViewHolder) holder;
            // A text-message row shows the item's "title", or an empty string when it is absent.
            String message = item.optString("title", "");
            viewHolder.message.setText(message);
            viewHolder.message.setTextColor(ThemeUtils.getTextColor(this.context));
        } else if (holder instanceof TextHintViewHolder) {
            TextHintViewHolder viewHolder = (TextHintViewHolder) holder;
            // A text-hint row shows the item's "hint", or an empty string when it is absent.
            String message = item.optString("hint", "");
            viewHolder.hint.setText(message);
            viewHolder.hint.setTextColor(ThemeUtils.getTextColor(this.context));
        } else if (holder instanceof ChampionPlaylistViewHolder) {
            ChampionPlaylistViewHolder viewHolder = (ChampionPlaylistViewHolder) holder;
            // Missing fields fall back to empty strings or false, so binding goes on with blank
            // text. "ranking" keeps a string default of "-1" for the ranked branches below.
            String thumbnailUrl = item.optString("ownerThumbnail", "");
            String ownerName = item.optString("ownerName", "");
            String playlistTitle = item.optString("name", "");
            String ownerId = item.optString("owner", "");
            boolean isOnPopularRanking = item.optBoolean("onPopularRanking", false);
            boolean isOnNewestRanking = item.optBoolean("isOnNewestRanking", false);
            boolean isOnMyBeat = item.optBoolean("isOnMyBeat", false);
            String playlistId = item.optString("id", "");
            String ranking = item.optString("ranking", "-1");
            item.optString("cover", "");
            item.optInt("itemCount", 0);
            boolean isSubmitted = item.optBoolean("isSubmitted", false);

            // This cast needs a MainPage context. The user id and profile image URL read later
            // also come from it.
            MainPage mainPage = (MainPage) this.context;
            mainPage.containsTag(playlistId);

            viewHolder.ownerName.setText(ownerName);
            viewHolder.title.setText(playlistTitle);
            viewHolder.ownerName.setTextColor(ThemeUtils.getTitleTextColor(this.context));
            // The owner avatar is picked in order. A My Beat item shows the current user's profile
            // image, then a real ownerThumbnail is used, and the literal text "null" counts as
            // absent. Otherwise the default avatar drawable is shown.
            if (isOnMyBeat) {
                ImageLoader.loadProfileImage(
                        this.context,
                        mainPage.profileImageUrl,
                        viewHolder.ownerThumbnail,
                        40,
                        this.context.getResources().getColor(R.color.transparent),
                        0,
                        ImageType.IMAGE_TYPE_PROFILE.ordinal());
            } else if (!thumbnailUrl.equals("") && !thumbnailUrl.equals("null")) {
                ImageLoader.loadProfileImage(
                        this.context,
                        thumbnailUrl,
                        viewHolder.ownerThumbnail,
                        40,
                        this.context.getResources().getColor(R.color.transparent),
                        0,
                        ImageType.IMAGE_TYPE_PROFILE.ordinal());
            } else {
                // default avatar drawable
                ImageLoader.loadImageResource(
                        this.context,
                        R.drawable.ic_default_avatar,
                        viewHolder.ownerThumbnail,
                        40,
                        this.context.getResources().getColor(R.color.transparent),
                        0,
                        ImageType.IMAGE_TYPE_PROFILE.ordinal());
            }

            // Tapping the owner avatar runs a GridIdClickListener built with the ownerId, even
            // when ownerId is empty.
            viewHolder.ownerThumbnail.setOnClickListener(this.createUserClickListener(ownerId));
            // The popular ranking is checked first, then the newest ranking. Both show the raw
            // ranking string, so the "-1" default would appear as-is if a ranked item had no
            // ranking.
            if (isOnPopularRanking) {
                viewHolder.rankingContainer.setVisibility(View.VISIBLE);
                viewHolder.rankingIcon.setColorFilter(ContextCompat.getColor(this.context, R.color.badge_red));
                ImageLoader.loadDrawable(this.context, R.drawable.ic_rank_popular, viewHolder.rankingIcon, ImageType.IMAGE_TYPE_NO_PREVIEW.ordinal());
                viewHolder.rankingText.setTextColor(ThemeUtils.getTitleTextColor(this.context));
                viewHolder.rankingText.setText(ranking);
            } else if (isOnNewestRanking) {
                viewHolder.rankingContainer.setVisibility(View.VISIBLE);
                viewHolder.rankingIcon.setColorFilter(ContextCompat.getColor(this.context, R.color.transparent));
                ImageLoader.loadDrawable(this.context, R.drawable.ic_rank_new, viewHolder.rankingIcon, ImageType.IMAGE_TYPE_NO_PREVIEW.ordinal());
                viewHolder.rankingText.setTextColor(ThemeUtils.getTitleTextColor(this.context));
                viewHolder.rankingText.setText(ranking);
            } else {
                // An empty or non-numeric "ranking" counts as -1, no ranking.
                int rankingNumber = item.optInt("ranking", -1);
                // Worked example: ranking "7" on an item with neither flag parses to 7 and shows
                // "No.7". A value of -1 hides the whole ranking container.
                if (rankingNumber != -1) {
                    viewHolder.rankingContainer.setVisibility(View.VISIBLE);
                    viewHolder.rankingIcon.setColorFilter(ContextCompat.getColor(this.context, R.color.transparent));
                    ImageLoader.loadDrawable(this.context, R.drawable.ic_rank_number, viewHolder.rankingIcon, ImageType.IMAGE_TYPE_NO_PREVIEW.ordinal());
                    viewHolder.rankingText.setTextColor(Color.BLUE);
                    viewHolder.rankingText.setText(String.format(Locale.getDefault(), "No.%d", rankingNumber));
                } else {
                    viewHolder.rankingContainer.setVisibility(View.GONE);
                }
            }

            // On My Beat, a submitted playlist shows the submitted label and hides the action
            // button, also clearing its listener. An unsubmitted one shows a submit button that
            // gets both views, so it can switch them itself.
            if (isOnMyBeat) {
                if (isSubmitted) {
                    viewHolder.submittedLabel.setVisibility(View.VISIBLE);
                    viewHolder.submittedLabel.setTextColor(ThemeUtils.getTitleTextColor(this.context));
                    viewHolder.actionButton.setVisibility(View.GONE);
                    viewHolder.actionButton.setOnClickListener(null);
                } else {
                    viewHolder.submittedLabel.setVisibility(View.GONE);
                    viewHolder.actionButton.setVisibility(View.VISIBLE);
                    viewHolder.actionButton.setColorFilter(ThemeUtils.getTitleTextColor(this.context));
                    ImageLoader.loadDrawable(this.context, R.drawable.ic_submit_playlist, viewHolder.actionButton, ImageType.IMAGE_TYPE_NO_PREVIEW.ordinal());
                    viewHolder.actionButton.setOnClickListener(new PlaylistSubmitListener(this, playlistId, viewHolder.submittedLabel, viewHolder.actionButton));
                }
            } else {
                viewHolder.submittedLabel.setVisibility(View.GONE);
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                // Outside My Beat, the action icon drawable depends on whether
                // ThemeUtils.themeMode is the dark ordinal. Its tap goes to a
                // GridPlaylistActionListener built with the playlist id and title.
                int themeRes = ThemeUtils.themeMode == ThemeMode.Dark.ordinal() ?
                        R.drawable.ic_playlist_action_dark :
                        R.drawable.ic_playlist_action_light;
                ImageLoader.loadDrawable(this.context, themeRes, viewHolder.actionButton, ImageType.IMAGE_TYPE_NO_PREVIEW.ordinal());
                viewHolder.actionButton.setOnClickListener(this.createItemClickListener(playlistId, playlistTitle));
            }

            // The more button turns INVISIBLE, not GONE, for the user's own playlists or My Beat
            // items, so it keeps its space and the row layout does not shift.
            if (ownerId.equals(mainPage.userId) || isOnMyBeat) {
                viewHolder.moreButton.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.moreButton.setVisibility(View.VISIBLE);
            }

            // The more listener is attached even when the button is invisible. It is built with
            // the owner id here, while the action button's listener gets the title.
            viewHolder.moreButton.setOnClickListener(new GridPlaylistActionListener(this, playlistId, ownerId, 0));
        } else if (holder instanceof PodcastViewHolder) {
            PodcastViewHolder viewHolder = (PodcastViewHolder) holder;

            // Podcast rows get four times the vertical padding at the bottom, which leaves extra
            // space under each cover.
            viewHolder.container.setPadding(
                    this.horizontalPadding,
                    this.verticalPadding,
                    this.horizontalPadding,
                    this.verticalPadding * 4);
            TextView publisherTextView = viewHolder.publisher;
            ImageView coverImageView = viewHolder.cover;
            TextView followButton = viewHolder.followButton;
            viewHolder.title.setTextColor(ThemeUtils.getTitleTextColor(this.context));

            try {
                if (!item.isNull("title")) {
                    viewHolder.title.setText(item.getString("title"));
                }

                // "image_original_url" is preferred over "image_url". When both are missing, no
                // load is issued for the cover.
                if (!item.isNull("image_original_url")) {
                    ImageLoader.loadImage(
                            this.context,
                            item.optString("image_original_url"),
                            coverImageView,
                            4,
                            this.context.getResources().getColor(R.color.transparent),
                            0,
                            ImageType.IMAGE_TYPE_PLAYLIST_CAROUSEL_THUMBNAIL.ordinal());
                } else if (!item.isNull("image_url")) {
                    ImageLoader.loadImage(
                            this.context,
                            item.optString("image_url"),
                            coverImageView,
                            4,
                            this.context.getResources().getColor(R.color.transparent),
                            0,
                            ImageType.IMAGE_TYPE_PLAYLIST_CAROUSEL_THUMBNAIL.ordinal());
                }

                if (!item.isNull("publisher")) {
                    publisherTextView.setText(item.optString("publisher"));
                } else {
                    publisherTextView.setVisibility(View.GONE);
                }

                // The follow button is bound only when "mbId" is present and the context is a
                // MainPage. It gets mbId as the podcast id and the item's "id" as the iTunes id,
                // and "from" defaults to "grid".
                if (!item.isNull("mbId")) {
                    String podcastId = item.optString("mbId");
                    String coverUrl = item.optString("image_url", "");
                    String publisher = item.optString("publisher", "");
                    String itunesId = item.optString("id", "");
                    String title = item.optString("title", "");
                    String from = item.optString("from", "grid");

                    if (this.context instanceof MainPage) {
                        AnalyticsUtils.bindPodcastFollowButton(
                                this.context,
                                followButton,
                                podcastId,
                                itunesId,
                                publisher,
                                coverUrl,
                                title,
                                from);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This runs after the try block, so the publisher line ends hidden whatever the branch
            // above set.
            publisherTextView.setVisibility(View.GONE);
            // The hint is posted only for items flagged showHint, when the category-hint
            // preference is already true and the click-hint preference is still false.
            if (item.optBoolean("showHint", false)
                    && PrefsHelper.getBoolean(this.context, "hasshowpodcastcategoryhint", false)
                    && !PrefsHelper.getBoolean(this.context, "hasshowclickpodcasthint", false)) {
                // post defers the runnable until the container has been through a layout pass.
                viewHolder.container.post(new PodcastHintRunnable(this, viewHolder.container));
            }
        } else if (holder instanceof WebChannelViewHolder) {
            View itemView = holder.itemView;
            WebChannelViewHolder viewHolder = (WebChannelViewHolder) holder;

            viewHolder.title.setTextColor(ThemeUtils.getTitleTextColor(this.context));

            // These casts assume the thumbnail container sits in a ConstraintLayout and the row is
            // laid out by a GridLayoutManager. Any other parent type throws ClassCastException.
            ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) viewHolder.thumbnailContainer.getLayoutParams();
            constraintParams.height = this.itemHeight;
            constraintParams.width = this.itemWidth;
            viewHolder.thumbnailContainer.setLayoutParams(constraintParams);

            GridLayoutManager.LayoutParams gridParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            // Only the row width is forced to itemWidth. The height follows the content under the
            // 16:9 thumbnail container.
            gridParams.width = this.itemWidth;
            itemView.setLayoutParams(gridParams);

            try {
                if (!item.isNull("mainTitle")) {
                    viewHolder.title.setText(item.getString("mainTitle"));
                }

                if (!item.isNull("thumbnailHQ")) {
                    ImageLoader.loadImage(
                            this.context,
                            item.optString("thumbnailHQ"),
                            viewHolder.thumbnail,
                            4,
                            this.context.getResources().getColor(R.color.transparent),
                            0,
                            ImageType.IMAGE_TYPE_PLAYLIST_CAROUSEL_THUMBNAIL.ordinal());
                } else if (!item.isNull("thumbnail")) {
                    ImageLoader.loadImage(
                            this.context,
                            item.optString("thumbnail"),
                            viewHolder.thumbnail,
                            4,
                            this.context.getResources().getColor(R.color.transparent),
                            0,
                            ImageType.IMAGE_TYPE_PLAYLIST_CAROUSEL_THUMBNAIL.ordinal());
                }

                // The subtitle shows only when "subTitle" is non-null and non-empty. Both other
                // cases hide it.
                if (!item.isNull("subTitle")) {
                    String subTitle = item.optString("subTitle");
                    if (!TextUtils.isEmpty(subTitle)) {
                        viewHolder.subTitle.setVisibility(View.VISIBLE);
                        viewHolder.subTitle.setText(subTitle);
                    } else {
                        viewHolder.subTitle.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.subTitle.setVisibility(View.GONE);
                }

                if (!item.isNull("subscript")) {
                    viewHolder.subscript.setText(item.optString("subscript"));
                    viewHolder.subscript.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subscript.setVisibility(View.GONE);
                }

                // The 10 dp bottom padding is inside the try, so a JSONException from
                // getString("mainTitle") skips it.
                itemView.setPadding(0, 0, 0, AnalyticsUtils.dpToPx(this.context, 10));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (holder instanceof RadioStationViewHolder) {
            RadioStationViewHolder viewHolder = (RadioStationViewHolder) holder;
            viewHolder.container.setPadding(0, 0, 0, AnalyticsUtils.dpToPx(this.context, 10));
            // The inflated podcast layout carries a follow button, which is hidden for radio
            // stations.
            viewHolder.container.findViewById(R.id.podcast_follow_btn_template).setVisibility(View.GONE);

            viewHolder.title.setTextColor(ThemeUtils.getTextColor(this.context));

            ViewGroup.LayoutParams params = viewHolder.thumbnail.getLayoutParams();
            params.width = this.itemWidth;
            // Radio thumbnails are square at itemWidth, and the image loads as a DJ thumbnail with
            // a blue placeholder.
            params.height = this.itemWidth;
            viewHolder.thumbnail.setLayoutParams(params);
            try {
                if (!item.isNull("subText")) {
                    viewHolder.subText.setText(item.getString("subText"));
                    viewHolder.subText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subText.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                viewHolder.title.setText(item.getString("title"));
                ViewGroup.LayoutParams titleParams = viewHolder.title.getLayoutParams();
                // With at most two lines, the title grows to fit long station names.
                titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.title.setLayoutParams(titleParams);
                // If "title" is missing, getString throws before the height and line limit change,
                // and only the text is cleared.
                viewHolder.title.setMaxLines(2);
            } catch (Exception e) {
                viewHolder.title.setText("");
            }
            try {
                ImageLoader.loadImage(
                        this.context,
                        item.getString("thumbnail"),
                        viewHolder.thumbnail,
                        4,
                        ContextCompat.getColor(this.context, R.color.blue),
                        0,
                        ImageType.IMAGE_TYPE_DJ_THUMBNAIL.ordinal());
            } catch (Exception e) {
                ImageLoader.loadImage(
                        this.context,
                        "",
                        viewHolder.thumbnail,
                        4,
                        ContextCompat.getColor(this.context, R.color.blue),
                        0,
                        ImageType.IMAGE_TYPE_DJ_THUMBNAIL.ordinal());
            }
        } else if (holder instanceof CommentFieldViewHolder) {
            // Without a MainPage, binding stops here, leaving the avatar, input watcher and send
            // button unbound.
            if (!(this.context instanceof MainPage)) {
                return;
            }
            MainPage mainPage = (MainPage) this.context;
            String avatarUrl = mainPage.profileImageUrl;
            // "isMeTopFans" defaults to false when absent. It and commentId are passed into the
            // send listener.
            String commentId = item.optString("commentId");
            boolean isMeTopFans = item.optBoolean("isMeTopFans");
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.loadImage(
                        mainPage,
                        avatarUrl,
                        ((CommentFieldViewHolder) holder).avatar,
                        35,
                        mainPage.getResources().getColor(R.color.transparent),
                        0,
                        ImageType.IMAGE_TYPE_CIRCLE.ordinal());
            } else {
                ImageLoader.loadImageResource(
                        mainPage,
                        R.drawable.ic_default_avatar,
                        ((CommentFieldViewHolder) holder).avatar,
                        35,
                        mainPage.getResources().getColor(R.color.transparent),
                        0,
                        ImageType.IMAGE_TYPE_CIRCLE.ordinal());
            }

            CommentFieldViewHolder viewHolder = (CommentFieldViewHolder) holder;
            IndexedTextWatcher textWatcher = this.createTextWatcher(viewHolder);
            // The watcher of an earlier bind of this holder is replaced, not kept beside it.
            viewHolder.input.removeTextChangedListener(viewHolder.textWatcher);
            viewHolder.textWatcher = textWatcher;
            viewHolder.input.addTextChangedListener(textWatcher);
            // The send listener receives the holder, the commentId, the isMeTopFans flag and
            // mainPage.
            CommentSendListener sendListener =
                    new CommentSendListener(this, holder, commentId, isMeTopFans, mainPage, 0);
            viewHolder.sendButton.setOnClickListener(sendListener);
            viewHolder.input.setShowSoftInputOnFocus(true);
            // The send button's enabled state is set right away from the current input text, not
            // just on later edits.
            updateSendButton(viewHolder);
            // Only dark theme swaps the input background, so the light theme keeps whatever
            // background the layout sets.
            if (ThemeUtils.isDarkTheme()) {
                viewHolder.inputBackground.setBackgroundResource(R.drawable.bg_circled_dark_gray);
            }
            viewHolder.input.setTextColor(ThemeUtils.getTextColor(mainPage));
        } else if (holder instanceof CommentViewHolder) {
            String commentId = item.optString("commentId");
            int likeCount = 0;
            // likeCount stays 0 unless "reaction" is an object with a "like" count.
            if (item.has("reaction")) {
                JSONObject reaction = item.optJSONObject("reaction");
                if (reaction != null) {
                    likeCount = reaction.optInt("like", 0);
                }
            }
            boolean reacted = false;
            // reacted is true only when myReactionMode is exactly "like".
            if (item.has("myReactionMode")) {
                reacted = item.optString("myReactionMode")
                        .equals("like");
            }
            String content = item.isNull("message")
                    ? ""
                    : item.optString("message");
            // "createdAt" is read as seconds and scaled to milliseconds. A missing value gives 0,
            // which makes the comment time the epoch start.
            long commentMillis = item.optLong("createdAt") * 1000L;
            // A row counts as a top fan when the "membership" key is merely present, whatever its
            // value.
            boolean isTopFan = item.has("membership");
            JSONObject posterJson = item.optJSONObject("operator");
            // When "operator" is missing, poster is null. The avatar falls back to the default
            // drawable, the name becomes empty, and the avatar listener and name span are built
            // with null.
            SocialUser poster = posterJson != null ? new SocialUser(posterJson) : null;
            String posterImageUrl = poster != null
                    ? poster.thumbnailUrl
                    : "";
            if (!TextUtils.isEmpty(posterImageUrl)) {
                ImageLoader.loadImage(this.context, posterImageUrl, ((CommentViewHolder) holder).avatar, 20, this.context.getResources().getColor(R.color.transparent), 0, ImageType.IMAGE_TYPE_CIRCLE.ordinal());
            } else {
                ImageLoader.loadImageResource(this.context, R.drawable.ic_default_avatar, ((CommentViewHolder) holder).avatar,
                        20, this.context.getResources().getColor(R.color.transparent), 0, ImageType.IMAGE_TYPE_CIRCLE.ordinal());
            }

            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            IndexedClickListener openUserActionProvider = new IndexedClickListener(8, this, poster);
            viewHolder.avatar.setOnClickListener(openUserActionProvider);

            // Top fans get blue bubbles with black like-count text whatever the theme. Other
            // comments follow the dark or light gray styling.
            if (isTopFan) {
                viewHolder.bubble.setBackgroundResource(R.drawable.bg_circled_soical_comment_top_fans_blue);
                viewHolder.likeCountContainer.setBackgroundResource(R.drawable.bg_circled_soical_comment_top_fans_blue);
                viewHolder.likeCount.setTextColor(this.context.getResources().getColor(R.color.black));
            } else if (ThemeUtils.isDarkTheme()) {
                viewHolder.bubble.setBackgroundResource(R.drawable.bg_circled_dark_gray);
                viewHolder.likeCountContainer.setBackgroundResource(R.drawable.bg_circled_dark_gray);
                viewHolder.likeCount.setTextColor(ThemeUtils.getTextColor(this.context));
            } else {
                viewHolder.bubble.setBackgroundResource(R.drawable.bg_circled_light_gray);
                viewHolder.likeCountContainer.setBackgroundResource(R.drawable.bg_circled_light_gray);
                viewHolder.likeCount.setTextColor(this.context.getResources().getColor(R.color.divider_gray));
            }

            SpannableString spannableString = new SpannableString(poster != null ? poster.name : "");
            UserNameSpan clickableSpan = new UserNameSpan(this, poster);
            // The span covers the whole name. With an empty name its length is 0, so it covers
            // nothing.
            spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.userName.setText(spannableString);
            viewHolder.userName.setTextColor(isTopFan
                    ? this.context.getResources().getColor(R.color.black)
                    : ThemeUtils.getTextColor(this.context));
            // LinkMovementMethod is what lets a TextView pass taps on a span to that span's click
            // handler.
            viewHolder.userName.setMovementMethod(LinkMovementMethod.getInstance());

            viewHolder.message.setText(content);
            int textColor = isTopFan
                    ? this.context.getResources().getColor(R.color.black)
                    : ThemeUtils.getTextColor(this.context);
            viewHolder.message.setTextColor(textColor);

            // The time is relative to now, for example "5 minutes ago", with one-second
            // resolution. It is computed once at bind time and only updates when the row is bound
            // again.
            CharSequence timeText = DateUtils.getRelativeTimeSpanString(
                    commentMillis,
                    System.currentTimeMillis(),
                    DateUtils.SECOND_IN_MILLIS);
            viewHolder.time.setText(timeText);
            if (isTopFan) {
                viewHolder.time.setTextColor(ContextCompat.getColor(this.context, R.color.text_gray));
            } else if (ThemeUtils.isDarkTheme()) {
                viewHolder.time.setTextColor(ContextCompat.getColor(this.context, R.color.rank_gray));
            } else {
                viewHolder.time.setTextColor(ContextCompat.getColor(this.context, R.color.gray));
            }

            // Reply and menu buttons are always hidden in this grid.
            viewHolder.replyButton.setVisibility(View.GONE);
            viewHolder.menuButton.setVisibility(View.GONE);
            viewHolder.topFanBadge.setVisibility(isTopFan
                    ? View.VISIBLE
                    : View.GONE);
            this.bindCommentLike(reacted, viewHolder, commentId, likeCount, item);
        }
    }


    /**
     * Sets the like button's text and its Boolean tag from reacted, then attaches a
     * CommentLikeListener. The like-count bubble shows only for a positive count.
     */
    public void bindCommentLike(boolean reacted, CommentViewHolder viewHolder, String commentId, int likeCount, JSONObject jsonObject) {
        if (reacted) {
            viewHolder.likeButton.setText(this.context.getString(R.string.podcast_comment_liked));
        } else {
            viewHolder.likeButton.setText(this.context.getString(R.string.podcast_comment_like));
        }
        viewHolder.likeButton.setTag(reacted);
        // A one-element array is a mutable box, so the listener that receives it shares the count
        // with this bind and can change it.
        final int[] currentLikeCount = {likeCount};
        CommentLikeListener onClick = new CommentLikeListener(this, currentLikeCount, viewHolder, commentId, jsonObject);
        viewHolder.likeButton.setOnClickListener(onClick);
        if (currentLikeCount[0] > 0) {
            viewHolder.likeCountContainer.setVisibility(View.VISIBLE);
            viewHolder.likeCount.setText("" + currentLikeCount[0]);
            // The count container gets its own tap listener only when it is visible. A hidden
            // container keeps any listener set in an earlier bind.
            viewHolder.likeCountContainer.setOnClickListener(new GridIdClickListener(this, commentId, 1));
        } else {
            viewHolder.likeCountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only the id keys present on the item are copied into the event. liked true logs a like and
     * false logs an unlike. Any failure is swallowed so that logging never interrupts the click.
     */
    public static void reportCommentLike(GridAdapter adapter, JSONObject jsonObject, boolean liked) {
        JSONObject dataJson = new JSONObject();
        try {
            if (jsonObject.has("commentId")) {
                dataJson.put("commentId", jsonObject.optString("commentId", ""));
            }
            if (jsonObject.has("mbId")) {
                dataJson.put("mbId", jsonObject.optString("mbId", ""));
            }
            if (jsonObject.has("guid")) {
                dataJson.put("guid", jsonObject.optString("guid", ""));
            }
        } catch (Exception e) {
            // If building the payload fails, no event is logged.
            return;
        }
        try {
            if (liked) {
                AnalyticsUtils.logEvent(adapter.context, "likeComment", dataJson);
            } else {
                AnalyticsUtils.logEvent(adapter.context, "unlikeComment", dataJson);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * This mirrors bindCommentLike after a toggle. The button text and Boolean tag follow liked,
     * and the count bubble shows only when likeCount is positive.
     */
    public static void updateLikeState(GridAdapter adapter, boolean liked, CommentViewHolder commentHolder, int likeCount) {
        if (!liked) {
            commentHolder.likeButton.setText(adapter.context.getString(R.string.podcast_comment_like));
            liked = false;
        } else {
            commentHolder.likeButton.setText(adapter.context.getString(R.string.podcast_comment_liked));
            liked = true;
        }
        // The Boolean tag keeps the button's stored like state in step with its text, as
        // bindCommentLike does.
        commentHolder.likeButton.setTag(liked);
        if (likeCount > 0) {
            commentHolder.likeCountContainer.setVisibility(View.VISIBLE);
            commentHolder.likeCount.setText("" + likeCount);
        } else {
            commentHolder.likeCountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each call returns a new IndexedTextWatcher tied to the given holder. The comment-field bind
     * swaps it in place of the previous one.
     */
    public IndexedTextWatcher createTextWatcher(CommentFieldViewHolder viewHolder) {
        return new IndexedTextWatcher(1, this, viewHolder);
    }

    /**
     * Wraps userId in a GridIdClickListener for the owner-avatar tap in the champion playlist row.
     */
    public GridIdClickListener createUserClickListener(String userId) {
        return new GridIdClickListener(this, userId, 0);
    }

    /**
     * Wraps the playlist id and title in a GridPlaylistActionListener for the playlist action
     * button.
     */
    public GridPlaylistActionListener createItemClickListener(String playlistId, String playlistTitle) {
        return new GridPlaylistActionListener(this, playlistId, playlistTitle, 1);
    }

    public static void updateSendButton(CommentFieldViewHolder viewHolder) {
        // trim makes whitespace-only input count as empty, so "   " keeps the send button
        // disabled.
        boolean isEmpty = TextUtils.isEmpty(viewHolder.input.getText().toString().trim());
        if (isEmpty) {
            viewHolder.sendButton.setEnabled(false);
            // Half alpha marks the disabled state, and full alpha restores it once there is text.
            viewHolder.sendButton.setAlpha(0.5f);
        } else {
            viewHolder.sendButton.setEnabled(true);
            viewHolder.sendButton.setAlpha(1.0f);
        }
    }
}

/*
 * All loads share one state: a three-thread executor for downloads, a main-looper Handler for
 * posting results, and an LruCache keyed by URL and sized in bitmap bytes. loadImage shapes the
 * view, tags it with its URL and serves a cache hit at once. Otherwise it shows a placeholder and
 * queues a fetch. A fetched bitmap is cached, but it is applied only if the view's tag still holds
 * the same URL, which keeps recycled views from showing stale pictures. The resource loaders clear
 * that tag, so a pending fetch cannot overwrite them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mb32u.music.player.free.download.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts images into views. Pictures from URLs are fetched with OkHttp and decoded with
 * BitmapFactory on a background thread, kept in a memory cache, and shown in place of the
 * placeholder art (or the placeholder colour) once ready. The image type shapes the view: circle
 * for profiles, rounded corners for thumbnails with a corner radius.
 */
public class ImageLoader {
    /**
     * One client is shared by all fetches, so OkHttp can reuse its connections and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * At most three downloads run at once; further requests wait in the executor's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Capacity is in bytes because sizeOf returns each bitmap's byte count. 16 MiB holds four
     * 1024x1024 ARGB_8888 bitmaps of 4 MiB each before the least recently used is evicted.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** A drawable resource; the image type only matters for loaded pictures. */
    public static void loadIcon(Context context, int resId, ImageView view, int imageType) {
        // Clearing the URL tag makes any fetch still running for this view fail its tag check, so
        // the resource is not replaced.
        view.setTag(R.id.image_url_tag, null);
        view.setImageResource(resId);
    }

    public static void loadDrawable(Context context, int resId, ImageView view, int imageType) {
        loadIcon(context, resId, view, imageType);
    }

    public static void loadImage(Context context, int resId, ImageView view, int imageType) {
        loadIcon(context, resId, view, imageType);
    }

    /** A resource as the background of any view, clipped to the corner radius radii[0] (px). */
    public static void loadDrawable(Context context, int resId, View view, int[] radii, int color, int imageType) {
        if (resId != 0) {
            // A non-zero resource wins; 0 falls back to the plain colour.
            view.setBackgroundResource(resId);
        } else {
            view.setBackgroundColor(color);
        }
        // Only the first radius is used. Null or empty radii mean no rounding unless the type is
        // circular or rounded gray.
        shape(view, radii != null && radii.length > 0 ? radii[0] : 0, imageType);
    }

    /** A resource shaped like a loaded picture of that type. */
    public static void loadImageResource(Context context, int resId, ImageView view, int cornerPx, int placeholderColor,
                                         int fadeMs, int imageType) {
        loadIcon(context, resId, view, imageType);
        shape(view, cornerPx, imageType);
    }

    public static void loadProfileImage(Context context, String url, ImageView view, int cornerPx, int placeholderColor,
                                        int fadeMs, int imageType) {
        loadImage(context, url, view, cornerPx, placeholderColor, fadeMs, imageType);
    }

    public static void load(Context context, String url, ImageView view, int imageType) {
        loadImage(context, url, view, 0, 0, 0, imageType);
    }

    public static void loadImage(Context context, String url, ImageView view, int imageType, boolean fadeIn) {
        // fadeIn true means a 200 ms fade.
        loadImage(context, url, view, 0, 0, fadeIn ? 200 : 0, imageType);
    }

    /**
     * A picture from url. Until it arrives (or when it fails) the view shows placeholderColor when
     * that is not transparent, else the placeholder art, except for IMAGE_TYPE_NO_PREVIEW. fadeMs
     * fades the picture in.
     */
    public static void loadImage(Context context, String url, ImageView view, int cornerPx, int placeholderColor,
                                 int fadeMs, int imageType) {
        // Shape and tag come first, so cache hits and failed loads also get the right clip, and
        // the tag marks the latest request for this view.
        shape(view, cornerPx, imageType);
        view.setTag(R.id.image_url_tag, url);
        // Null or empty URLs skip the cache lookup; a hit is shown immediately and without a fade.
        Bitmap cached = url == null || url.isEmpty() ? null : cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // The top byte is alpha, so any colour with non-zero alpha is used as the placeholder.
        // 0x80FFFFFF gives 0x80 and is drawn, while 0x00FFFFFF gives 0 and falls through to the
        // placeholder art.
        if ((placeholderColor >>> 24) != 0) {
            view.setImageDrawable(new ColorDrawable(placeholderColor));
        } else if (imageType != ImageType.IMAGE_TYPE_NO_PREVIEW.ordinal()) {
            view.setImageResource(imageType == ImageType.IMAGE_TYPE_PROFILE.ordinal()
                    || imageType == ImageType.IMAGE_TYPE_CIRCLE.ordinal() ? R.drawable.ic_default_avatar : R.drawable.img_placeholder);
        } else {
            view.setImageDrawable(null);
        }
        // The literal string "null" is treated like a missing URL, so no request is made and the
        // placeholder stays.
        if (url == null || url.isEmpty() || url.equals("null")) {
            return;
        }
        executor.execute(() -> {
            // Runs on an executor thread; a failed fetch leaves the placeholder in place and
            // caches nothing.
            Bitmap bitmap = fetch(url);
            if (bitmap == null) {
                return;
            }
            // Cached before the tag check, so later requests for this URL hit the cache even if
            // this view has moved on.
            cache.put(url, bitmap);
            mainHandler.post(() -> {
                // Checks the view's current tag on the main thread; if the view was rebound to
                // another URL or to a resource meanwhile, the bitmap is not applied.
                if (url.equals(view.getTag(R.id.image_url_tag))) {
                    view.setImageBitmap(bitmap);
                    if (fadeMs > 0) {
                        // The fade starts from full transparency, so fadeMs 200 brings the picture
                        // from alpha 0 to 1 over 200 ms.
                        view.setAlpha(0f);
                        view.animate().alpha(1f).setDuration(fadeMs).start();
                    }
                }
            });
        });
    }

    /** Downloads and decodes the picture, scaled down to at most 1024 px a side; null on any failure. */
    private static Bitmap fetch(String url) {
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            // Doubles the sample until the longer side fits. For 3000x2000, 3000/1 and 3000/2
            // exceed 1024 but 3000/4 = 750 does not, so sample 4 decodes about 750x500. If the
            // bounds pass fails, the sizes are -1 and the sample stays 1.
            while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
                sample *= 2;
            }
            // A fresh Options object leaves inJustDecodeBounds false, so the real pixels are
            // decoded.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            // Any network, I/O or decoding exception becomes null, which the caller treats as a
            // failed load.
            return null;
        }
    }

    /** Clips the view to a circle (profile, circle types) or to rounded corners (cornerPx > 0, rounded gray). */
    private static void shape(View view, int cornerPx, int imageType) {
        boolean circle = imageType == ImageType.IMAGE_TYPE_PROFILE.ordinal() || imageType == ImageType.IMAGE_TYPE_CIRCLE.ordinal();
        // Rounded gray enforces at least 16 px: cornerPx 8 gives 16, while cornerPx 24 stays 24.
        int radius = imageType == ImageType.IMAGE_TYPE_ROUNDED_GRAY.ordinal() ? Math.max(cornerPx, 16) : cornerPx;
        // Without a shape, clipping is switched off, so a view recycled from a circular use loses
        // its old clip.
        if (!circle && radius <= 0) {
            view.setClipToOutline(false);
            return;
        }
        // The outline is computed from the view's size each time it is requested, so it follows
        // later resizes.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                if (circle) {
                    outline.setOval(0, 0, v.getWidth(), v.getHeight());
                } else {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
                }
            }
        });
        view.setClipToOutline(true);
    }
}

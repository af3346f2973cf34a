package com.zaltafen.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zaltafen.objects.Singleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads remote images (photos, logos) at the size and shape the screen asks for, and keeps the
 * result in memory and on disk, so the next request for the same image, size and shape is served
 * without the network.
 *
 * Images.create(url).onView(view).withDimen(R.dimen.photo).withShape(Images.Image.Shape.Circle).show();
 */
public class Images {

    private static final String TAG = "Images";

    /**
     * Memory level cache, limited to an eighth of the memory the app may use.
     */
    private static final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Weighed in bytes, so the cap counts pixel memory rather than entries.
            return bitmap.getByteCount();
        }
    };

    /**
     * At most four loads run at once; further requests wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Results are handed to the main thread, the only one allowed to touch views.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Latest image key asked for each view, touched only from the main thread.
     */
    private static final Map<View, String> requests = new WeakHashMap<>();

    public static Image create(String uri) {
        return new Image(uri);
    }

    /**
     * Drops every copy of that image, whatever its size or shape, from memory and disk.
     */
    public static void delete(String uri) {
        String prefix = prefix(uri);

        // Iterates a snapshot copy, because entries are removed from the live cache inside the
        // loop.
        for (String key : bitmaps.snapshot().keySet()) {
            if (key.startsWith(prefix)) {
                bitmaps.remove(key);
            }
        }

        try {
            File[] files = new File(Caches.getPath()).listFiles();

            // listFiles gives null when the folder is missing or cannot be read.
            if (files != null) {
                for (File file : files) {
                    if (file.getName().startsWith(prefix)) {
                        file.delete();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "delete: " + ex.getMessage());
        }
    }

    /**
     * Every cached copy of an image starts with the hash of its address.
     */
    private static String prefix(String uri) {
        // A null address hashes like the empty text, so it still gets a prefix.
        return Encryption.md5(uri != null ? uri : "") + "_";
    }

    /**
     * Receives the loaded bitmap on the main thread, or null when there is no image.
     */
    public interface ImageListener {
        void onLoaded(Bitmap bitmap);
    }

    /**
     * One request: where the image comes from, where it goes and how it must look. Built with the
     * fluent methods and started with show.
     */
    public static class Image {

        public enum Shape { Circle }

        private final String uri;
        private View view;
        /**
         * 0 means none; only positive resource ids are shown.
         */
        private int placeholder = 0;
        /**
         * Output size in pixels; 0 keeps the size of the original.
         */
        private int width = 0, height = 0;
        /**
         * Fits the whole image inside the size keeping its proportions; otherwise the image fills
         * the size and what overflows is cropped evenly from both sides.
         */
        private boolean fit = false;
        private Shape shape;
        private int border = 0;
        /**
         * A color resource id, not a color value; it is resolved when the ring is drawn.
         */
        private int borderColor = 0;
        /**
         * Visibility of the view when there is no image; by default the view stays visible with
         * its placeholder, or is gone when it has none.
         */
        private Integer visibility;

        private Image(String uri) {
            this.uri = uri;
        }

        public Image onView(View view) {
            this.view = view;
            return this;
        }

        public Image withPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /**
         * Square size from a dimension resource.
         */
        public Image withDimen(int dimen) {
            return withDimen(dimen, dimen);
        }

        public Image withDimen(int width, int height) {
            return withDimen(width, height, false);
        }

        public Image withDimen(int width, int height, boolean fit) {
            // Dimension resources are turned into pixels for the current screen density.
            return withSize(Singleton.getContext().getResources().getDimensionPixelSize(width),
                    Singleton.getContext().getResources().getDimensionPixelSize(height), fit);
        }

        public Image withSize(int width, int height) {
            return withSize(width, height, false);
        }

        public Image withSize(int width, int height, boolean fit) {
            this.width = width;
            this.height = height;
            this.fit = fit;
            return this;
        }

        public Image withShape(Shape shape) {
            return withShape(shape, 0, 0);
        }

        /**
         * The border is a ring of that many pixels in the color resource drawn around the shape; 0
         * draws none.
         */
        public Image withShape(Shape shape, int border, int color) {
            this.shape = shape;
            this.border = border;
            this.borderColor = color;
            return this;
        }

        public Image onEmpty(int visibility) {
            this.visibility = visibility;
            return this;
        }

        public void show() {
            show(null);
        }

        /**
         * Shows the image from memory at once, or shows the placeholder and loads it from disk or
         * the network in the background. Without a view the image is only loaded and cached.
         */
        public void show(ImageListener listener) {
            if (view != null) {
                // Recorded first, so an earlier, slower load for this view is not shown when it
                // finishes.
                requests.put(view, key());
            }
            // A memory hit is shown right away, with no placeholder in between.
            Bitmap bitmap = bitmaps.get(key());

            if (bitmap != null) {
                set(bitmap, listener);
            } else if (!isEnabled()) {
                set(null, listener);
            } else {
                // The placeholder stays while loading; set shows it again if the load gives
                // nothing.
                if (placeholder > 0 && view != null) {
                    setPlaceholder();
                }

                // The loaded bitmap goes into the memory cache even when the view has moved on and
                // it is not shown.
                executor.execute(() -> {
                    Bitmap loaded = load();
                    // A view since reused for another image keeps its newer content.
                    handler.post(() -> {
                        // Without a view the listener always gets the result.
                        if (view == null || key().equals(requests.get(view))) {
                            set(loaded, listener);
                        }
                    });
                });
            }
        }

        private void set(Bitmap bitmap, ImageListener listener) {
            if (view != null) {
                if (bitmap != null) {
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    } else {
                        // Views other than ImageView get the image as their background, stretched
                        // to their bounds.
                        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                    }

                    view.setVisibility(View.VISIBLE);
                } else {
                    if (placeholder > 0) {
                        setPlaceholder();
                    }

                    view.setVisibility(visibility != null ? visibility : placeholder > 0 ? View.VISIBLE : View.GONE);
                }
            }

            if (listener != null) {
                listener.onLoaded(bitmap);
            }
        }

        private void setPlaceholder() {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(placeholder);
            } else {
                view.setBackgroundResource(placeholder);
            }
        }

        /**
         * Reads the finished image from disk, or downloads and prepares it and keeps it. Runs off
         * the main thread; null when there is no image.
         */
        private Bitmap load() {
            // Computed once, so the disk read, the disk save and the memory cache all use the same
            // name.
            String key = key();
            Bitmap bitmap = null;

            try {
                // A file on disk already holds the scaled and shaped result, so it is used as is.
                if (Caches.exist(key)) {
                    bitmap = BitmapFactory.decodeFile(Caches.get(key).getPath());
                }
            } catch (Exception ex) {
                Log.e(TAG, "load: " + ex.getMessage());
            }

            // A file that exists but cannot be decoded falls through to a fresh download.
            if (bitmap == null) {
                bitmap = download();

                if (bitmap != null) {
                    // Scaled before the circle is cut, so the circle is cut from the final size.
                    bitmap = scale(bitmap);

                    if (shape == Shape.Circle) {
                        bitmap = circle(bitmap);
                    }

                    // The memory cache is filled either way; only the disk copy follows the
                    // candidate's setting.
                    if (saveToDisk()) {
                        try {
                            // Shaped images keep their transparency as PNG.
                            Caches.save(bitmap, key, shape != null ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
                        } catch (Exception ex) {
                            Log.e(TAG, "save: " + ex.getMessage());
                        }
                    }
                }
            }

            if (bitmap != null) {
                bitmaps.put(key, bitmap);
            }

            return bitmap;
        }

        /**
         * Downloads the image, decoded at the largest power-of-two reduction that still covers the
         * output size.
         */
        private Bitmap download() {
            // Null and empty addresses never get here, because show asks isEnabled first.
            try (InputStream stream = new URL(uri.trim()).openStream()) {
                // The whole body is buffered because it is decoded twice: once for the bounds,
                // once for the pixels.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8 * 1024];
                int read;

                while ((read = stream.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }

                byte[] data = buffer.toByteArray();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Bounds only: fills outWidth and outHeight without allocating any pixels.
                BitmapFactory.decodeByteArray(data, 0, data.length, options);

                options.inSampleSize = 1;
                // Without an output size the image is decoded at full resolution.
                if (width > 0 && height > 0) {
                    // Doubles while the halved image still covers both sides. For 1000x800 into
                    // 200x200: 2 gives 500x400, 4 gives 250x200, 8 would give 125x100, so 4.
                    while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
                        options.inSampleSize *= 2;
                    }
                }

                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

                // One pixel images are tracking pixels or placeholders of the server, not images.
                return bitmap != null && bitmap.getWidth() > 1 && bitmap.getHeight() > 1 ? bitmap : null;
            } catch (Exception ex) {
                Log.e(TAG, "download: " + uri + "\n" + ex.getMessage());
                return null;
            }
        }

        private Bitmap scale(Bitmap bitmap) {
            if (width <= 0 || height <= 0) {
                return bitmap;
            }

            // Fit takes the smaller ratio, so both sides fit inside; fill takes the larger, so
            // both cover. For 400x200 into 100x100, fit gives 0.25 (100x50) and fill 0.5 (200x100,
            // then cropped to 100x100).
            float ratio = fit
                    ? Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight())
                    : Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            // At least 1 pixel per side, so a very thin image does not round to 0, which
            // createScaledBitmap rejects.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)), Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);

            if (fit) {
                return scaled;
            }

            // Crops what overflows the output size evenly from both sides.
            int x = Math.max(0, (scaled.getWidth() - width) / 2);
            int y = Math.max(0, (scaled.getHeight() - height) / 2);
            // min covers a scaled side that rounding left a pixel short of the output size.
            return Bitmap.createBitmap(scaled, x, y, Math.min(width, scaled.getWidth()), Math.min(height, scaled.getHeight()));
        }

        /**
         * Cuts the biggest centred circle out of the bitmap, with the border ring around it.
         */
        private Bitmap circle(Bitmap bitmap) {
            // The diameter is the shorter side; drawBitmap's offset crops the longer side evenly.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            float radius = size / 2f;

            // The mask is drawn first; SRC_IN then keeps only the bitmap pixels inside it. The
            // radius leaves room for the ring.
            canvas.drawCircle(radius, radius, radius - border, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);

            if (border > 0) {
                Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
                ring.setStyle(Paint.Style.STROKE);
                ring.setStrokeWidth(border);
                ring.setColor(ContextCompat.getColor(Singleton.getContext(), borderColor));
                // A stroke is centred on its path, so the radius minus half the width keeps the
                // ring inside the bitmap edge.
                canvas.drawCircle(radius, radius, radius - border / 2f, ring);
            }

            return output;
        }

        /**
         * Images of the app's own servers follow the candidate's image settings (images off, or
         * only on Wi-Fi); any other address is always loaded.
         */
        private boolean isEnabled() {
            if (TextUtils.isEmpty(uri)) {
                return false;
            }

            if (isOwnServer()) {
                boolean enabled = Singleton.getCandidate().getSettings().getImages();

                // Only mode "0" restricts loading to Wi-Fi; any other mode loads on any
                // connection.
                if (Singleton.getCandidate().getSettings().getImages_Mode().equals("0")) {
                    enabled = enabled && Connectivity.isConnectedWifi();
                }

                return enabled;
            }

            return true;
        }

        /**
         * Images of the app's own servers are kept on disk only when the candidate allows image
         * caching; others always are.
         */
        private boolean saveToDisk() {
            return !isOwnServer() || (Singleton.getCandidate().getSettings().getImages() && Singleton.getCandidate().getSettings().getImages_Cache());
        }

        private boolean isOwnServer() {
            // Matched as a substring anywhere in the address.
            return uri.contains("http://stc") || uri.contains("logos");
        }

        /**
         * Name of this image in the caches: the hash of the address, then the hash of the size and
         * shape, so delete finds every copy of an address.
         */
        private String key() {
            // For a 100x100 filled circle without border the text is "100x100_Circle_0_0".
            // Changing this format leaves every cached copy unreachable.
            String look = width + "x" + height + (fit ? "_f" : "") + (shape != null ? "_" + shape.name() + "_" + border + "_" + borderColor : "");
            // The extension matches the format chosen on save: PNG for shapes, JPEG otherwise.
            return prefix(uri) + Encryption.md5(look) + (shape != null ? ".png" : ".jpg");
        }
    }
}

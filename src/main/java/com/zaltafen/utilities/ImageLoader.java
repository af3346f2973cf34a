package com.zaltafen.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageLoader loads images safely, using two level caching to relieve
 * memory constraints and prevent repeated network consumption.
 * <p>
 * // Provides handy shortcut for simple and common options.
 * ImageLoader.load(new Image(url).onView(imageView).withPlaceholder(R.drawable.loading_md).withSize(50).onEmpty(View.GONE));
 * <p>
 * // Use advanced image loading with more advanced configuration options.
 * ImageLoader.load(new Image(url).onView(imageView).withSize(120, -1).withShape());
 *
 */
public class ImageLoader {

    /**
     * Tag utilized by the logger.
     */
    private static String TAG = "ImageLoader";

    /**
     * Memory level cache, bounded to an eighth of the heap; the least recently used bitmaps leave
     * it first.
     */
    private static LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    /**
     * List of images queued for load later.
     */
    private static ConcurrentHashMap<String, List<Image>> images = new ConcurrentHashMap<>();

    /**
     * Latest image key requested for each view, touched only from the main thread.
     */
    private static Map<View, String> requests = new WeakHashMap<>();

    /**
     * Executor service in charge of controlling threads for async calls.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Buffers to a maximum of 8k stationary in memory.
     */
    private static int BUFFER_SIZE = 8 * 1024;

    /**
     * Prevents public instancing of this class.
     */
    protected ImageLoader() {
    }

    /**
     * Attempts to load the image into the specified target view, trying sync access to persistence
     * first and later queuing for a download if need be.
     * @param image to be loaded.
     */
    public static void load(Image image) {
        requests.put(image.view, image.toString());

        if (image.isEnabled()) {
            // Memory cache first, then disk, then network; the disk read also fills the memory
            // cache.
            image.bitmap = bitmaps.get(image.toString());

            if (image.bitmap == null) {
                image.bitmap = get(image);
            }

            if (image.bitmap != null) {
                set(image);
            } else {
                // The placeholder is shown only while the download is pending; set later replaces
                // it or applies the empty visibility.
                if (image.placeholder > 0) {
                    image.view.setImageResource(image.placeholder);
                }

                executor.execute(new ImageLoader.Download(image));
            }
        } else {
            // A disabled image never hits the network, even if a cached copy exists under its key.
            if (image.placeholder > 0) {
                image.view.setImageResource(image.placeholder);
            }
        }
    }

    /**
     * Tries to read from persistent storage.
     */
    private static Bitmap get(Image image) {
        Bitmap bitmap = null;
        BufferedInputStream stream = null;

        try {
            // The disk file name is the same hashed key used for the memory cache, so an image
            // saved with one size or shape is never read back for another.
            if (Caches.exist(image.toString())) {
                stream = new BufferedInputStream(new FileInputStream(Caches.get(image.toString())), BUFFER_SIZE);
                bitmap = BitmapFactory.decodeStream(stream);

                if (bitmap != null) {
                    bitmaps.put(image.toString(), bitmap);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "get: " + e.getMessage());
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ex) { }
        }

        return bitmap;
    }

    /**
     * Prepares the result to be shown on screen.
     */
    private static void set(Image image) {
        try {
            if (image.bitmap != null && image.bitmap.getHeight() > 1 && image.bitmap.getWidth() > 1 && image.view != null) {
                if (image.view.getLayoutParams() != null) {
                    // The view is resized to the bitmap's pixel size, so the scaled output
                    // dimensions decide the on-screen size.
                    image.view.getLayoutParams().height = image.bitmap.getHeight();
                    image.view.getLayoutParams().width = image.bitmap.getWidth();
                }

                // Margins are added to the existing top and bottom ones, so repeated loads into
                // the same view keep growing them. The cast needs the view's layout params to
                // support margins.
                if (image.margin > 0) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) image.view.getLayoutParams();

                    // Start and end margins are used where the platform has them so right-to-left
                    // layouts keep their side margins.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        params.setMargins(params.getMarginStart(), params.topMargin + image.margin, params.getMarginEnd(), params.bottomMargin + image.margin);
                    } else {
                        params.setMargins(params.leftMargin, params.topMargin + image.margin, params.rightMargin, params.bottomMargin + image.margin);
                    }

                    image.view.setLayoutParams(params);

                }

                if (image.view instanceof ImageView) {
                    ((ImageView) image.view).setImageBitmap(image.bitmap);
                } else {
                    BitmapDrawable bitmap = new BitmapDrawable(Singleton.getContext().getResources(), image.bitmap);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        image.view.setBackground(bitmap);
                    } else {
                        image.view.setBackgroundDrawable(bitmap);
                    }
                }

                // Forces the view visible, undoing any GONE or INVISIBLE from an earlier failed
                // load.
                image.view.setVisibility(View.VISIBLE);

                if (image.listener != null) {
                    image.listener.onImageLoaded();
                }
            } else if (image.view != null) {
                // A missing or one-pixel bitmap applies the onEmpty visibility, which defaults to
                // GONE.
                image.view.setVisibility(image.visibility);
            }

        } catch (Exception ex) {
            Log.e(TAG, "set: " + ex.getMessage());
        }
    }

    /**
     * This method manages two situations;
     * 1) It adds each image to the queue for latter download.
     * 2) It detects if a download request for the same image has already being done by another image
     * object and therefore piggybacks and downloads just once, minimizing traffic.
     * @param image to be added or ignored if there is a copy already in the queue.
     */
    private static synchronized boolean add(Image image) {
        boolean add = false;

        // An empty uri is never queued, so run does nothing and the placeholder stays.
        if (!TextUtils.isEmpty(image.uri)) {
            List<Image> list = images.get(image.toString());

            if (list == null) {
                list = new ArrayList<>();
            }

            list.add(image);
            // The key includes size and aspect flags, so the same uri at two sizes is fetched
            // twice, once per key.
            images.put(image.toString(), list);

            // Only the first image queued under a key returns true and performs the download;
            // later ones just wait in the list and are served by the same result.
            add = (list.size() == 1);
        }

        return add;
    }

    /**
     * Downloads the associated image from the network.
     * @param image to be downloaded from the network.
     */
    private static void download(Image image) {
        BufferedInputStream stream = null;

        try {
            Log.d(TAG, "download: " + image.uri);
            URL url = new URL(image.uri.trim());
            stream = new BufferedInputStream(url.openStream(), BUFFER_SIZE);
            int ratio = ratio(image);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at the power-of-two sample size chosen by ratio, so the decoded bitmap is at
            // most the source size divided by that ratio on each side.
            options.inSampleSize = ratio;
            image.bitmap = BitmapFactory.decodeStream(stream, null, options);

            // Bitmaps one pixel high are treated as failures, matching the greater-than-one checks
            // in scale, shape, save and set.
            if (image.bitmap != null && image.bitmap.getHeight() <= 1) {
                image.bitmap = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "download: " + image.uri + "\n" + e.getMessage());
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ex) { }
        }
    }

    /**
     * Detects the most efficient scaling ratio to adjust the bitmap input to the desired
     * output without distorting it, which is used by download in order to reduce memory taken.
     * @param image to be resized.
     * @return the most appropiate scaling ratio.
     */
    private static int ratio(Image image) {
        BufferedInputStream stream = null;
        int ratio = 1;

        try {
            // Opens a second connection just to read the bounds, so every download fetches the
            // header twice before the real decode.
            URL url = new URL(image.uri.trim());
            stream = new BufferedInputStream(url.openStream(), BUFFER_SIZE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);

            int width = options.outWidth;
            int height = options.outHeight;

            // With no size requested the width defaults to the screen width and the height is then
            // derived from the source proportions below.
            if (image.outputWidth < 0 && image.outputHeight < 0) {
                image.outputWidth = Systems.getScreenWidth();
            }

            if (image.outputHeight < 0 && image.outputWidth > 0) {
                // Derives the missing height from the source proportions. Example: a requested
                // width of 300 on a 1200x800 source gives (300/1200)*800 = 200. This writes back
                // into the image, so scale sees the derived size.
                image.outputHeight = (int) (((float)image.outputWidth / width) * height);
            }

            if (image.outputHeight > 0 && image.outputWidth < 0) {
                image.outputWidth = (int) (((float)image.outputHeight / height) * width);
            }

            // Only downsamples when the source exceeds the target on both axes; if either side is
            // already small enough the ratio stays 1.
            if (width > image.outputWidth && height > image.outputHeight) {
                // Halves both sides while each half still exceeds the target, so the sample size
                // is a power of two that never shrinks the image below the requested box. Example:
                // 1600x1200 aimed at 300x200 gives 800x600, then 400x300, then stops because 200
                // is not above 200; ratio is 4.
                while (width / 2 > image.outputWidth && height / 2 > image.outputHeight) {
                    width /= 2;
                    height /= 2;
                    ratio *= 2;
                }
            }
        } catch (Exception e) {
            // Any failure here falls back to decoding at full size rather than aborting the
            // download.
            ratio = 1;
            Log.e(TAG, "ratio: " + image.uri + "\n" + e.getMessage());
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ex) {
            }
        }

        return ratio;
    }

    /**
     * Adjusts the proportions of the downloaded image to the desired output dimensions, sometimes
     * cropping the original.
     * @param image result that requires resizing.
     */
    private static void scale(Image image) {
        try {
            if (image.bitmap != null && image.bitmap.getHeight() > 1 && image.bitmap.getWidth() > 1) {
                if (image.outputHeight > 0 && image.outputWidth > 0 && image.keepAspect) {
                    int height = image.outputHeight;
                    int width = image.outputWidth;

                    // Sources proportionally wider than the box are fitted by height and others by
                    // width, so the scaled copy covers the whole box on the fitting axis and
                    // overflows the other, which is then cropped by drawing it centred.
                    if ((float) image.bitmap.getWidth() / image.bitmap.getHeight() > (float) image.outputWidth / image.outputHeight) {
                        float scale = (float) image.outputHeight / image.bitmap.getHeight();
                        width = (int) (image.bitmap.getWidth() * scale);
                    } else {
                        float scale = (float) image.outputWidth / image.bitmap.getWidth();
                        height = (int) (image.bitmap.getHeight() * scale);
                    }

                    Bitmap scaled = Bitmap.createScaledBitmap(image.bitmap, width, height, true);
                    // RGB_565 halves memory but drops transparency, so the alpha flag must be set
                    // when the result needs it.
                    Bitmap bitmap = Bitmap.createBitmap(image.outputWidth, image.outputHeight, image.alpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    // White fill shows wherever rounding leaves the scaled copy short of the box.
                    canvas.drawColor(Color.WHITE);
                    // Centring with a negative offset on the overflowing axis cuts equal amounts
                    // from both sides. Example: a 400x300 source into 200x200 scales to 266x200
                    // and is drawn at x = 100 - 133 = -33.
                    canvas.drawBitmap(scaled, image.outputWidth / 2 - scaled.getWidth() / 2, image.outputHeight / 2 - scaled.getHeight() / 2, null);

                    image.bitmap = bitmap;
                }
                else if (image.outputHeight > 0 && image.outputWidth > 0 && image.bestFit) {
                    float ar = (float) image.bitmap.getWidth() / (float) image.bitmap.getHeight();

                    // Zeroes whichever dimension would exceed the box, so the other one drives the
                    // scaling. Example: a 400x200 source (ar 2) into 300x300 gives 300/2 = 150 <=
                    // 300, so height is cleared and recomputed as 150, giving 300x150.
                    if (image.outputWidth / ar <= image.outputHeight) {
                        image.outputHeight = 0;
                    } else if (image.outputHeight * ar <= image.outputWidth) {
                        image.outputWidth = 0;
                    }

                    if (image.outputWidth > 0 & image.outputHeight == 0) {
                        image.outputHeight = (int) (image.bitmap.getHeight() * (image.outputWidth / (float) image.bitmap.getWidth()));
                    }

                    if (image.outputHeight > 0 && image.outputWidth == 0) {
                        image.outputWidth = (int) (image.bitmap.getWidth() * (image.outputHeight / (float) image.bitmap.getHeight()));
                    }

                    image.bitmap = Bitmap.createScaledBitmap(image.bitmap, image.outputWidth, image.outputHeight, true);
                } else {
                    // A zero in one dimension is derived from the other with ceil, so rounding
                    // never produces a zero-pixel side. A requested dimension still at -1 reaches
                    // createScaledBitmap unchanged here and is caught below.
                    if (image.outputHeight == 0) {
                        float r = (float)image.bitmap.getHeight() / image.bitmap.getWidth();
                        image.outputHeight = (int) Math.ceil(image.outputWidth * r);
                    }

                    if (image.outputWidth == 0) {
                        float r = (float)image.bitmap.getWidth() / image.bitmap.getHeight();
                        image.outputWidth = (int) Math.ceil(image.outputHeight * r);
                    }

                    image.bitmap = Bitmap.createScaledBitmap(image.bitmap, image.outputWidth, image.outputHeight, true);
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "scale: " + image.uri + "\n" + ex.getMessage());
        }
    }

    /**
     * Transforms the downloaded image to a circular shape.
     * @param image of the bitmap to be shaped.
     */
    private static void shape(Image image) {
        try {
            if (image.bitmap != null && image.bitmap.getHeight() > 1 && image.bitmap.getWidth() > 1 && image.shape) {
                // ARGB_8888 is required so the area outside the circle can stay transparent.
                Bitmap bitmap = Bitmap.createBitmap(image.bitmap.getWidth(), image.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                canvas.drawARGB(0, 0, 0, 0);
                final Paint paint = new Paint();
                paint.setAntiAlias(true);
                // The circle radius is half the width, so a non-square bitmap is clipped to a
                // circle fitted to its width.
                canvas.drawCircle(image.bitmap.getWidth() / 2, image.bitmap.getHeight() / 2, image.bitmap.getWidth() / 2, paint);
                // SRC_IN keeps the source pixels only where the circle was drawn, leaving the rest
                // transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(image.bitmap, 0, 0, paint);
                image.bitmap = bitmap;
            }
        } catch (Exception ex) {
            Log.e("ImageLoader", "shape: " + image.uri + "\n" + ex.getMessage());
        }
    }

    /**
     * Saves the downloaded bitmap into memory and persistent storage according to the requirements
     * specified by the image object.
     * @param image to be cached.
     */
    private static void save(Image image) {
        try {
            if (image.bitmap != null && image.bitmap.getHeight() > 1 && image.bitmap.getWidth() > 1) {
                // The memory cache is filled even when disk caching is refused, so the image is
                // reused for the rest of the process.
                bitmaps.put(image.toString(), image.bitmap);

                if (image.saveToDisk()) {
                    // Circular images are saved as PNG to keep their transparency; the file
                    // extension in toString follows the same flag.
                    Caches.save(image.bitmap, image.toString(), image.shape ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "save: " + e.getMessage());
        }
    }

    /**
     * Converts the image into an integer array of its JPEG bytes, delivered to the delegate.
     * @param uri of the image to be converted.
     * @param delegate notified with the result or the failure.
     */
    public static void get(Uri uri, final IAsyncTaskHelper<int[]> delegate) {
        new AsyncProgressHelper<Uri, int[], Exception>("Procesando imagen...") {
            @Override
            protected int[] run(Uri... uris) throws Exception {
                Context context = Singleton.getContext();
                InputStream istream = context.getContentResolver().openInputStream(uris[0]);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(istream, null, options);
                istream.close();

                int orientation;

                Matrix matrix = new Matrix();
                // The orientation is read from the content stream where the platform allows it,
                // otherwise from the uri path as a file; if unreadable no transform is applied.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        InputStream estream = context.getContentResolver().openInputStream(uris[0]);
                        orientation = new ExifInterface(estream).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                        estream.close();
                    } else {
                        orientation = new ExifInterface(uris[0].getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                    }
                } catch (Exception e) {
                    orientation = -1;
                }
                int width, height;

                switch (orientation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        width = options.outWidth;
                        height = options.outHeight;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        // Quarter-turn orientations swap width and height, so the 640 limit is
                        // checked against the displayed dimensions.
                        width = options.outHeight;
                        height = options.outWidth;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(-90);
                        width = options.outHeight;
                        height = options.outWidth;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        width = options.outWidth;
                        height = options.outHeight;
                        break;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        matrix.postScale(-1, 1);
                        width = options.outWidth;
                        height = options.outHeight;
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        matrix.postRotate(180);
                        matrix.postScale(-1, 1);
                        width = options.outWidth;
                        height = options.outHeight;
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        matrix.postRotate(90);
                        matrix.postScale(-1, 1);
                        width = options.outHeight;
                        height = options.outWidth;
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        matrix.postRotate(-90);
                        matrix.postScale(-1, 1);
                        width = options.outHeight;
                        height = options.outWidth;
                        break;
                    default:
                        width = options.outWidth;
                        height = options.outHeight;
                        break;
                }

                int scale = 1;

                // Downsamples so the longer side lands near 640. Example: 3000x2000 gives ratios
                // 4.69 and 3.13, rounded to 5; the decoder may round that to a power of two.
                if (width > 640 || height > 640) {
                    final float widthRatio = ((float)width / 640f);
                    final float heightRatio = ((float)height / 640f);
                    scale = Math.round(Math.max(widthRatio, heightRatio));
                }

                istream = context.getContentResolver().openInputStream(uris[0]);
                options = new BitmapFactory.Options();
                options.inSampleSize = scale;
                Bitmap bitmap = (Bitmap) BitmapFactory.decodeStream(istream, null, options);
                istream.close();

                // Orientation values of zero or the -1 default mean no transform is applied.
                if (orientation > 0) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                byte[] array = ostream.toByteArray();

                int[] result = new int[array.length];

                for (int i = 0; i < array.length; i++) {
                    // Masking stores each byte as an unsigned value from 0 to 255 instead of
                    // Java's signed -128 to 127.
                    result[i] = 0xff & (array[i]);
                }

                ostream.close();
                return result;
            }

            @Override
            protected void onSuccess(int[] bytes) {
                delegate.onSuccess(bytes);
            }

            @Override
            protected void onFailure(Exception ex) {
                delegate.onFailure(ex);
            }
        }.execute(uri);
    }

    /**
     * The download handler becomes responsible judging the best place where both memory and
     * persistent caching would be required.
     */
    private static class Download implements Runnable {

        /**
         * Communication handler that notifies all piggybacking images as to the outcome
         * of this download task.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message message) {
                Image image = (Image) message.obj;
                // Every image added under this key since the download started is in this list,
                // including the downloader itself.
                synchronized (ImageLoader.class) {
                    List<Image> list = images.get(image.toString());

                    for (Image item : list) {
                        Log.d(TAG, "show: " + image.uri);
                        // All waiting views get the same bitmap instance, including null when the
                        // download failed, in which case set applies each item's empty visibility.
                        item.bitmap = image.bitmap;

                        // A view since reused for another image keeps its newer content.
                        if (item.view == null || item.toString().equals(requests.get(item.view))) {
                            set(item);
                        }
                    }

                    // Removing the key after delivery lets a later request start a fresh download
                    // instead of piggybacking on a finished one.
                    images.remove(image.toString());
                }
            }
        };

        /**
         * Image to be downloaded.
         */
        private Image image;

        /**
         * Download constructor.
         * @param image to be downloaded.
         */
        public Download(Image image) {
            this.image = image;
        }

        /**
         * Thread execution method, checks if the image can be queued for download or is being
         * downloaded right now in this or other image object, then continues accordingly.
         */
        public void run() {
            // Work runs in this order because scale needs the decoded bitmap, shape needs the
            // final dimensions, and save must store the finished result under the key that later
            // loads read back.
            if (add(image)) {
                download(image);
                scale(image);
                shape(image);
                save(image);

                // Posts to the main looper because views may only be touched from the UI thread;
                // the message carries the downloader's image, whose bitmap is shared with every
                // waiting entry.
                handler.obtainMessage(0, image).sendToTarget();
            }
        }
    }

    /**
     * Model representing an image, this object is not meant to be directly instanced
     * as it doesn't provide parameter validation but rather thru it fluent builder methods.
     */
    public static class Image {

        /**
         * Uri path of the object, it allows copies to be preserved for comparison purposes.
         */
        private String uri;

        /**
         * Image view associated to the image.
         */
        private AppCompatImageView view;

        /**
         * Drawable resource integer that indicates an image to be used as placeholder while
         * the image is downloaded.
         */
        private int placeholder = 0;

        /**
         * Width and Height original sizes.
         */
        private int width = -1, height = -1;

        /**
         * Margin added above and below the view.
         */
        private int margin = -1;

        /**
         * Desired output integer dimension.
         */
        private int outputWidth = -1, outputHeight = -1;

        /**
         * Flag that focuses in setting the same proportions as the original image.
         */
        private boolean keepAspect = false;

        /**
         * Height or width, both of each will be set preserving aspect proportion.
         */
        private boolean bestFit = false;

        /**
         * Flag that indicates if the output bitmap should keep an alpha channel.
         */
        private boolean alpha = false;

        /**
         * Flag that indicates if the filter should generate circular images.
         */
        private boolean shape = false;

        /**
         * Visibility flag that indicates what to do with the placeholder as the
         * image it was supposed to contain is not valid.
         */
        private int visibility = View.GONE;

        /**
         * Generic assigned image listener.
         */
        private ImageListener listener;

        /**
         * Bitmap that requires downloading, filtering, or access to persistent storage.
         */
        private Bitmap bitmap;

        /**
         * Image constructor, it sets a uri.
         * @param uri to download this image.
         */
        public Image(String uri) {
            this.uri = uri;
        }

        /**
         * Assigns the image to be displayed to a specific and necessary view.
         * @param view containing the image.
         * @return the same instance of image.
         */
        public Image onView(AppCompatImageView view) {
            this.view = view;
            return this;
        }

        /**
         * Placeholder image to be used while the download completes.
         * @param placeholder integer resource.
         * @return the same instance of image.
         */
        public Image withPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /**
         * Sets a square width and height for this image.
         * @param width in both ltr and ver directions.
         * @return the same instance of image.
         */
        public Image withSize(int width) {
            // Square sizing uses no margin; a margin of -1 fails the greater-than-zero check in
            // set.
            return this.withSize(width, width, -1);
        }

        /**
         * Sets the width and height for this image.
         * @param width in px to set as base size.
         * @param height in px to set as base size.
         * @return the same instance of image.
         */
        public Image withSize(int width, int height) {
            return this.withSize(width, height, -1);
        }

        /**
         * Sets the width, height and margin for this image.
         * @param width in px to set as base size.
         * @param height in px to set as base size.
         * @return the same instance of image.
         */
        public Image withSize(int width, int height, int margin) {
            this.width = width;
            this.height = height;
            this.margin = margin;
            this.outputWidth = width;
            this.outputHeight = height;
            return this;
        }

        /**
         * Force the image to best fit the destiny area by preserving the aspect ratio,
         * you still must to specify outputWidth/outputHeight.
         * @return the same instance of image.
         */
        public Image bestFit() {
            this.bestFit = true;
            return this;
        }

        /**
         * Keeps the original proportions of the image by cropping it.
         * @return the same instance of image.
         */
        public Image keepAspect() {
            this.keepAspect = true;
            return this;
        }

        /**
         * Converts the image to a circular shape.
         * @return the same instance of image.
         */
        public Image withShape() {
            this.shape = true;
            return this;
        }

        /**
         * If the image could not be downloaded what to do
         * @param visibility of the placeholder.
         * @return the same instance of image.
         */
        public Image onEmpty(int visibility) {
            this.visibility = visibility;
            return this;
        }

        /**
         * Sets an image performs a specified action when the image is loaded.
         * @param listener to be notified.
         */
        public void setImageListener(ImageListener listener) {
            this.listener = listener;
        }

        /**
         * Images found on the zaltafen server are only stored when the image and caching
         * preferences allow it, others are always stored.
         * @return true if it must be saved to disk.
         */
        public boolean saveToDisk() {
            boolean disk = true;

            // Images from these hosts follow the candidate's image and caching settings; every
            // other uri is always written to disk.
            if (this.uri.contains("http://stc") || this.uri.contains("logos")) {
                if (Singleton.getCandidate().getSettings().getImages() && Singleton.getCandidate().getSettings().getImages_Cache()) {
                    disk = true;
                } else {
                    disk = false;
                }
            }

            return disk;
        }

        /**
         * Boolean indicating if the image it should be downloaded when not found in cache;
         * For images placed on the zaltafen server this settings is mostly guided by the user's
         * preference as to download images when on a WiFi network.
         * @return true if is enabled.
         */
        public boolean isEnabled() {
            boolean enabled = true;

            if (TextUtils.isEmpty(this.uri)) {
                enabled = false;
            }

            if (!TextUtils.isEmpty(this.uri) && (this.uri.contains("http://stc") || this.uri.contains("logos"))) {
                enabled = Singleton.getCandidate().getSettings().getImages();

                // Mode "0" limits downloads of these images to Wi-Fi connections.
                if (Singleton.getCandidate().getSettings().getImages_Mode().equals("0")) {
                    enabled = enabled && Connectivity.isConnectedWifi();
                }
            }

            return enabled;
        }

        /**
         * For caching purposes, each image is identified by it's path along with the desired dimensions
         * and a few aspect parameters.
         * @return the name of the image on the cache directory.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.uri);

            // Only positive sizes enter the key; -1 defaults are left out so unsized requests
            // share one entry.
            if (this.width > 0 && this.height > 0) {
                sb.append("_").append(this.width).append("x").append(this.height);
            } else if (this.width > 0) {
                sb.append("_").append(this.width);
            } else if (this.height > 0) {
                sb.append("_").append(this.height);
            }

            if (keepAspect) {
                sb.append("_k");
            }

            // Hashing keeps the key usable as a file name whatever characters the uri holds.
            return Encryption.md5(sb.toString()) + (shape ? ".png" : ".jpg");
        }

        /**
         * Image listener interface that buries the complexity of watching a state field down.
         */
        public interface ImageListener {
            void onImageLoaded();
        }
    }
}

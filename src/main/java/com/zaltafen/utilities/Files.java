/*
 * Turns content and file Uris into data the app can use: whole files, or downscaled upright JPEGs,
 * as arrays of unsigned byte values from 0 to 255. It also provides file names, sizes, format
 * checks and a filesystem path. getFileArray and getImageArray run their work inside
 * AsyncProgressHelper with a progress label and hand the result or exception to an
 * IAsyncTaskHelper delegate. getImageArray relies on getRealPathFromURI, which uses getDataColumn
 * and the authority tests, to find a path for reading EXIF orientation. Several methods read the
 * shared Context from Singleton.
 */
package com.zaltafen.utilities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Files {

    // Method to get array of bytes from Uri
    public static int[] getBytes(Uri atr) {

        // A null Uri gives null. So does a FileNotFoundException or IOException while reading, so
        // callers must check for null.
        if (atr != null) {
            byte[] buffer;
            int[] byteArray = null;
            InputStream inputStream = null;
            ByteArrayOutputStream byteBuffer = null;

            try {
                inputStream = Singleton.getContext().getContentResolver().openInputStream(atr);
                byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                buffer = new byte[bufferSize];

                int len;
                // Copies the stream in 1024-byte chunks until read returns -1, so the whole file
                // is held in memory.
                while ((len = inputStream.read(buffer)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }

                byte[] bytes = byteBuffer.toByteArray();
                byteArray = new int[bytes.length];
                // Masks each signed byte into 0..255. For example, the byte -1 (0xFF) becomes 255
                // and 127 stays 127.
                for (int i = 0; i < bytes.length; i++)
                    byteArray[i] = 255 & bytes[i];

                byteBuffer.close();
                inputStream.close();

            } catch (FileNotFoundException e) {
                byteArray = null;
                e.printStackTrace();
            } catch (IOException e) {
                byteArray = null;
                e.printStackTrace();
            } finally {
                // Closing again in finally releases the streams on the error paths too, where the
                // closes above were skipped.
                try {
                    if (byteBuffer != null)
                        byteBuffer.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }

            return byteArray;
        } else {
            return null;
        }
    }

    /**
     * Runs getBytes inside AsyncProgressHelper, labelled "Procesando ...", and forwards the
     * outcome to the delegate.
     */
    public static void getFileArray(final Uri atr, final IAsyncTaskHelper<int[]> delegate) {
        new AsyncProgressHelper<Uri, int[], Exception>("Procesando ...") {
            @Override
            protected int[] run(Uri... params) throws Exception {
                int[] bytes = getBytes(params[0]);
                // Turns the null from getBytes into an IOException, so an unreadable file is
                // reported as a thrown error rather than returned as a null array.
                if (bytes == null)
                    throw new IOException("No se pudo leer el archivo");
                return bytes;
            }

            @Override
            protected void onSuccess(int[] finalLocation) {
                delegate.onSuccess(finalLocation);
            }

            @Override
            protected void onFailure(Exception e) {
                delegate.onFailure(e);
            }
        }.execute(atr);
    }

    /**
     * Decodes an image Uri into a JPEG, downsampled when a side exceeds 640 pixels and turned
     * upright from its EXIF orientation. The JPEG bytes go to the delegate as unsigned values.
     */
    public static void getImageArray(final Uri atr, final IAsyncTaskHelper<int[]> delegate) {
        new AsyncProgressHelper<Uri, int[], Exception>("Procesando imagen...") {
            @Override
            protected int[] run(final Uri... params) throws Exception {
                int[] byteArray = null;
                final Context context = Singleton.getContext();
                ContentResolver resolver = context.getContentResolver();
                InputStream inputStream = resolver.openInputStream(params[0]);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and
                // returns no bitmap. The stream is spent afterwards, so a second one is opened
                // below for the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();

                int scale = 1, rotation = -1, rotationHeight = 0, rotationWidth = 0;

                // ExifInterface is built from a filesystem path, so content Uris go through
                // getRealPathFromURI. Other schemes use the Uri path directly.
                String photoPath = (params[0].getScheme().equals("content") ? getRealPathFromURI(context, params[0]) : params[0].getPath());
                Matrix matrix = new Matrix();

                // -1 means the file has no orientation tag or its path cannot be read.
                if (photoPath != null) {
                    try {
                        ExifInterface ei = new ExifInterface(photoPath);
                        rotation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                    } catch (IOException e) {
                        rotation = -1;
                    }
                }

                // Builds the matrix that makes the image upright. rotationWidth and rotationHeight
                // hold the size after that turn, swapped for the quarter-turn cases: rotate 90,
                // rotate 270, transpose and transverse.
                switch (rotation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        rotationWidth = options.outHeight;
                        rotationHeight = options.outWidth;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        rotationWidth = options.outWidth;
                        rotationHeight = options.outHeight;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(-90);
                        rotationWidth = options.outHeight;
                        rotationHeight = options.outWidth;
                        break;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        matrix.postScale(-1, 1);
                        rotationWidth = options.outWidth;
                        rotationHeight = options.outHeight;
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        matrix.postRotate(180);
                        matrix.postScale(-1, 1);
                        rotationWidth = options.outWidth;
                        rotationHeight = options.outHeight;
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        matrix.postRotate(90);
                        matrix.postScale(-1, 1);
                        rotationWidth = options.outHeight;
                        rotationHeight = options.outWidth;
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        matrix.postRotate(-90);
                        matrix.postScale(-1, 1);
                        rotationWidth = options.outHeight;
                        rotationHeight = options.outWidth;
                        break;
                    default:
                        rotationWidth = options.outWidth;
                        rotationHeight = options.outHeight;
                        break;
                }

                // Example: a 4000 x 3000 image gives max(6.25, 4.6875) = 6.25, which rounds to a
                // sample size of 6. A 700 x 500 image gives 1.09, which rounds to 1, so it is
                // decoded at full size.
                if (rotationHeight > 640 || rotationWidth > 640)
                    scale = Math.round(Math.max((float)rotationWidth / 640.0F, (float)rotationHeight / 640.0F));

                inputStream = context.getContentResolver().openInputStream(params[0]);
                options = new BitmapFactory.Options();
                options.inSampleSize = scale;
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();

                Bitmap rotatedBitmap = bitmap;
                // Only positive EXIF values use the matrix; -1 (no tag or no path) and 0 keep the
                // bitmap as decoded. Value 1, normal orientation, falls to the default case, so
                // the matrix stays identity.
                if (rotation > 0) {
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encodes as JPEG at quality 100 whatever the source format, so a PNG also
                // comes back as JPEG data.
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                byte[] byteArr = stream.toByteArray();
                byteArray = new int[byteArr.length];
                for (int i = 0; i < byteArr.length; i++)
                    byteArray[i] = 255 & byteArr[i];

                stream.close();

                return byteArray;
            }

            @Override
            protected void onSuccess(int[] finalLocation) {
                delegate.onSuccess(finalLocation);
            }

            @Override
            protected void onFailure(Exception e) {
                delegate.onFailure(e);
            }
        }.execute(atr);
    }

    /**
     * Finds a filesystem path for a Uri, or null. Document Uris are matched by provider authority,
     * other content Uris are queried directly, and file Uris return their own path.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {

        String result = null;

        if (DocumentsContract.isDocumentUri(context, contentUri)) {// DocumentProvider

            if (isExternalStorageDocument(contentUri)) {// ExternalStorageProvider

                final String docId = DocumentsContract.getDocumentId(contentUri);
                // Ids here look like "primary:DCIM/a.jpg". The part before the colon names the
                // volume, and only "primary" is mapped, to external storage plus the rest; other
                // volumes give null.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    result = Environment.getExternalStorageDirectory() + "/" + split[1];
                }

            } else if (isDownloadsDocument(contentUri)) {// DownloadsProvider

                final String id = DocumentsContract.getDocumentId(contentUri);
                // A document id that is not numeric gives null.
                try {
                    // The id is parsed as a number and appended to the public downloads Uri before
                    // the DATA column is queried.
                    final Uri contentUris = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    result = getDataColumn(context, contentUris, null, null);
                } catch (NumberFormatException e) {
                    result = null;
                }

            } else if (isMediaDocument(contentUri)) {// MediaProvider

                final String docId = DocumentsContract.getDocumentId(contentUri);
                // Ids look like "image:42": the type picks the MediaStore table, and the number is
                // bound to the _id=? selection.
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri contentUris = null;
                if ("image".equals(type)) {
                    contentUris = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUris = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUris = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};
                result = getDataColumn(context, contentUris, selection, selectionArgs);
            }

        } else if ("content".equalsIgnoreCase(contentUri.getScheme())) { // MediaStore

            // For the Google Photos authority, the last path segment is returned without any
            // query.
            if (isGooglePhotosUri(contentUri))
                result = contentUri.getLastPathSegment();
            else
                result = getDataColumn(context, contentUri, null, null);


        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) { // File

            result = contentUri.getPath();
        }

        // Any other scheme, or a branch above that matched nothing, leaves the result null.
        return result;
    }

    /**
     * Queries the single DATA column and returns its value from the first row, or null when the
     * cursor is null or has no rows. The cursor is closed in finally even if the query or read
     * throws.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        Cursor cursor = null;
        String result = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                result = cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Each authority test is an exact string compare, so a null authority gives false.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    // Devuelve el tamaño del archivo en megas
    public static double getContentSizeInMegas(int[] contentBytes) {
        // Divides by 1024 twice, so 1,572,864 values give 1.5. An empty array gives 0.0, and a
        // null array throws NullPointerException.
        return ((double)contentBytes.length / 1024 / 1024);
    }

    /**
     * Reads OpenableColumns.DISPLAY_NAME from the first row the resolver returns.
     */
    public static String queryName(ContentResolver resolver, Uri uri) {
        Cursor returnCursor =
                resolver.query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }
    // Devuelve el nombre del archivo
    public static String getFileName(Uri uri){
        // A last segment without a dot, such as a numeric document id, asks the resolver for the
        // display name instead. One with a dot, like "photo.jpg", is returned as is.
        String filePath = uri.getLastPathSegment();
        String[] filePathSplit = filePath.split("\\.");
        if(filePathSplit.length == 1)
            filePath = queryName(Singleton.getContext().getContentResolver(), uri);
        return filePath;
    }

    // Devuelve Verdadero si el archivo es uno de los tipos válidos
    public static Boolean isValidFormat(Uri uri) {

        // The extension is the text after the last dot, compared in lower case, so "Scan.PDF"
        // passes. A name with no dot is compared whole, and a name made only of dots splits to an
        // empty array and is rejected.
        String fileName = Files.getFileName(uri).toLowerCase();
        String[] fileSplit = fileName.split("\\.");
        if (fileSplit.length == 0)
            return false;
        String ext = fileSplit[fileSplit.length - 1];

        switch (ext) {
            case "png":
            case "pdf":
            case "jpg":
            case "jpeg":
            case "doc":
            case "docx":
                return true;
            default:
                return false;
        }
    }

    /**
     * Uses the same extension rule as isValidFormat, limited to png, jpg and jpeg.
     */
    public static Boolean isValidImageFormat(Uri uri) {

        String fileName = Files.getFileName(uri).toLowerCase();
        String fileSplit[] = fileName.split("\\.");
        if(fileSplit.length == 0)
            return false;
        String ext = fileSplit[fileSplit.length - 1];

        switch (ext) {
            case "png":
            case "jpg":
            case "jpeg":
                return true;
            default:
                return false;
        }
    }

    public static File getOutputMediaFile() {

        // The folder comes from Caches.getPath() and is created when missing. The method returns
        // null if the folder cannot be made.
        File mediaStorageDir = new File(Caches.getPath());

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Names the file from the current day, month, year, hour and minute, so two calls in the
        // same minute give the same path. Only the File object is returned, and nothing is written
        // to disk.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String mediaFileName = mediaStorageDir.getPath() + File.separator + timeStamp + ".jpg";

        return new File(mediaFileName);
    }
}

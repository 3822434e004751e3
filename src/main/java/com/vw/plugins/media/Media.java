/*
 * Lets a host take a photo with the camera app or pick one or more images through a content
 * picker, then hands back each image as JPEG bytes scaled to fit a size limit. takePhoto and
 * pickPhoto store the size limit and start an activity for a result. onActivityResult later
 * decodes, scales and stores the images in the shared files array, then fires the matching
 * callback with an empty payload. The host reads the images through getFiles after that callback.
 * A result that is not RESULT_OK fires the cancel callback instead.
 */
package com.vw.plugins.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.vw.plugins.Plugin;
import com.vw.plugins.intent.IntentCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.UUID;

public class Media extends Plugin {

    /**
     * Path of the camera output file, set by takePhoto and read and deleted in onActivityResult; a
     * second takePhoto before the result arrives replaces it.
     */
    private String tempCameraFilePath;
    private String pickPhotoCallback;
    private String takePhotoCallback;
    private String cancelMediaCallback;
    /**
     * Images from the latest RESULT_OK result, one JPEG byte array per image; cleared to null as
     * each such result begins, so it stays null if processing throws before assignment.
     */
    private byte[][] files = null;
    /**
     * Kept in fields because the result arrives asynchronously in onActivityResult, after the
     * requesting call has returned.
     */
    private int maxWidth, maxHeight;

    /**
     * Request codes that tell onActivityResult which flow produced the result.
     */
    private static final int TAKE_PHOTO = 0;
    private static final int PICK_PHOTO = 1;

    public Media(Activity activity) {
        super(activity);
    }

    public void setTakePhotoCallback(String callback) {
        takePhotoCallback = callback;
    }

    public void setPickPhotoCallback(String callback) {
        pickPhotoCallback = callback;
    }

    public void setCancelMediaCallback(String callback) {
        cancelMediaCallback = callback;
    }

    public byte[][] getFiles() {
        return files;
    }

    public void takePhoto(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        Uri tempFileUri = null;
        try {
            // The temp file lives in the app cache directory and gets a random UUID name, so
            // repeated captures never collide.
            File tempFile = File.createTempFile(UUID.randomUUID().toString(), ".jpg", context.getCacheDir());
            //Make sure the temporary file is writable for the camera app
            if (!tempFile.setWritable(true, false)) {
                logException(new Exception("Couldn't set temporary file writable."));
            }
            tempFileUri = Uri.fromFile(tempFile);
        } catch (Exception e) {
            logException(e);
        }
        if (tempFileUri != null) {
            tempCameraFilePath = tempFileUri.getPath();
            String[] extraKeys = new String[1];
            String[] extraValues = new String[1];
            extraKeys[0] = MediaStore.EXTRA_OUTPUT;
            extraValues[0] = tempCameraFilePath;
            // The trailing -1 is passed through to IntentCreator unchanged.
            Intent intent = IntentCreator.create(MediaStore.ACTION_IMAGE_CAPTURE, extraKeys, extraValues, -1);
            context.startActivityForResult(intent, TAKE_PHOTO);
        } else {
            logException(new Exception("Couldn't write a temporary file."));
        }
    }

    public void pickPhoto(int width, int height, boolean multiple) {
        maxWidth = width;
        maxHeight = height;

        String[] extKeys = new String[0];
        String[] extVals = new String[0];

        // EXTRA_ALLOW_MULTIPLE exists only from API 18, so older devices get no extras and the
        // picker always returns a single image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            extKeys = new String[1];
            extVals = new String[1];

            extKeys[0] = Intent.EXTRA_ALLOW_MULTIPLE;
            extVals[0] = multiple ? "true" : "false";
        }

        //Invoke the image gallery using an implicit intent.
        Intent targetIntent = IntentCreator.create("", Intent.ACTION_GET_CONTENT, "image/*", extKeys, extVals, -1);

        context.startActivityForResult(targetIntent, PICK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            files = null;
            switch (requestCode) {
                case TAKE_PHOTO:
                    try {
                        byte[] fileData = getScaledBitmapData(tempCameraFilePath, maxWidth, maxHeight);
                        files = new byte[1][];
                        files[0] = fileData;
                        File f = new File(tempCameraFilePath);
                        if (!f.delete()) {
                            logException(new Exception("Couldn't delete temporary file."));
                        }
                        sendMessage(takePhotoCallback, "");
                    } catch (Exception e) {
                        logException(e);
                    }
                    break;
                case PICK_PHOTO:
                    try {
                        // ClipData on a result intent needs API 16; below that, only the
                        // single-URI path is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // only one photo selected
                            if (data.getData() != null) {
                                byte[] fileData = getScaledBitmapData(data.getData(), maxWidth, maxHeight);
                                files = new byte[1][];
                                files[0] = fileData;
                                sendMessage(pickPhotoCallback, "");
                            // multiple photos selected
                            } else {
                                // Multi-selection arrives as ClipData with no single data URI, so
                                // each item is decoded in turn.
                                ClipData clipdata = data.getClipData();
                                int num = clipdata.getItemCount();
                                // A slot stays null when its image can't be read, because the Uri
                                // overload logs the failure and returns null; the callback still
                                // fires with the remaining images.
                                files = new byte[num][];
                                for (int i=0; i < num; i++) {
                                    try {
                                        Uri fileUri = clipdata.getItemAt(i).getUri();
                                        byte[] fileData = getScaledBitmapData(fileUri, maxWidth, maxHeight);
                                        files[i] = fileData;
                                    } catch (Exception e) {
                                        logException(e);
                                    }
                                }
                                sendMessage(pickPhotoCallback, "");
                            }
                        } else {
                            byte[] fileData = getScaledBitmapData(data.getData(), maxWidth, maxHeight);
                            files = new byte[1][];
                            files[0] = fileData;
                            sendMessage(pickPhotoCallback, "");
                        }
                        break;
                    } catch (Exception e) {
                        logException(e);
                    }
            }
        } else {
            sendMessage(cancelMediaCallback,"");
        }
    }

    /**
     * Any failure, including a stream that doesn't decode to a bitmap and so makes the bitmap
     * overload throw, is logged and yields null instead of an exception.
     */
    private byte[] getScaledBitmapData(Uri uri, int width, int height) {
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return getScaledBitmapData(bitmap, width, height);
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

    private byte[] getScaledBitmapData(String imageFilePath, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
        return getScaledBitmapData(bitmap, width, height);
    }

    /**
     * Only shrinks and keeps the aspect ratio, then always re-encodes as JPEG at quality 100; a
     * bitmap already within both limits is only re-encoded. Example: 4000x3000 with limits
     * 1000x1000 gives scales 0.25 and 0.333, min 0.25, so the output is 1000x750.
     */
    private byte[] getScaledBitmapData(Bitmap bitmap, int maxWidth, int maxHeight) {
        int imageWidth = bitmap.getWidth(), imageHeight = bitmap.getHeight();
        // if the bitmap is bigger then the max dimensions scale it down to those dimensions
        if (imageWidth > maxWidth || imageHeight > maxHeight) {
            float scaleWidth = (float) maxWidth / bitmap.getWidth();
            float scaleHeight = (float) maxHeight / bitmap.getHeight();
            // Taking the smaller factor makes sure both sides end up within their limits.
            float scale = Math.min(scaleWidth, scaleHeight);
            Matrix matrix = new Matrix();
            //Scale the image to the appropriate size.
            matrix.postScale(scale, scale);
            //Create a scaled bitmap
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
        return bs.toByteArray();
    }
}

/*
 * Takes the image returned by the crop screen and stores it as one PNG file at
 * images/default_image.png under the app's private files directory. The file is copied, then
 * redrawn upright from its EXIF orientation, then decoded with sampling and scaled so its longer
 * side is at most 700 pixels. Every step finds the file through getDefaultImageFile, so each step
 * overwrites the result of the step before it. The order is copy, rotate (in the copy's finally
 * block), then resize (in handleCropResult's finally block). Subclasses start cropLauncher and
 * later read the file or call encodeFileToPng.
 */
package com.velbedex.cs.activity;

import com.canhub.cropper.CropImageContract;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.canhub.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import logging.Logger;

public class ImageBaseActivity extends BaseActivity {

    /**
     * Only decodeSampledBitmap uses this limit; the scaling methods repeat 700 as a literal, so a
     * change here must be made there too.
     */
    private final int imageMaxSize = 700;
    /**
     * It is created in a field initializer so that it is registered before the activity starts,
     * which the activity result API requires; each result is cast to the cropper's CropResult
     * type.
     */
    final androidx.activity.result.ActivityResultLauncher cropLauncher = registerForActivityResult(
            new CropImageContract(),
            result -> handleCropResult((CropImageView.CropResult) result)
    );
    /**
     * Decodes the file at full size with no sampling and returns its PNG bytes; PNG is lossless,
     * so the quality argument of 90 has no effect, and a file that cannot be decoded makes
     * decodeFile return null before compress is called.
     */
    public byte[] encodeFileToPng(String filePath) {
        Bitmap bmp = BitmapFactory.decodeFile(filePath);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 90, baos);
        byte[] b = baos.toByteArray();

        return b;
    }

    /**
     * mkdirs returns false when the directory already exists, so the logged value is false on
     * every call after the first. The same path comes back every time.
     */
    protected File getDefaultImageFile() {
        File tempDir = new File(getFilesDir(), "images");
        Logger.log(tempDir.mkdirs() + "");

        return new File(tempDir, "default_image.png");
    }

    /**
     * A file that cannot be decoded gives a null bitmap, and the file is then left as it is.
     */
    protected void resizeSavedImage() {
        File imageFile = getDefaultImageFile();
        Bitmap image = decodeSampledBitmap(imageFile);
        if(image != null) {
            image = resizeBitmapToLimit(image);
            saveBitmapAsPng(image);
        }
    }

    /**
     * Resizing sits in the finally block so that it runs even when the copy throws. The outer
     * catch also covers failures inside resizeSavedImage, and a result with no content URI does
     * nothing.
     */
    private void handleCropResult(CropImageView.CropResult result) {
        try {
            if (result != null && result.getUriContent() != null) {
                Uri selectedImageUri = result.getUriContent();

                File tempDir;
                try {
                    tempDir = getDefaultImageFile();
                    copyUriToFile(selectedImageUri, tempDir);
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                } finally {
                    resizeSavedImage();
                }
            }
        }catch(Exception e ) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * Each stream and channel is null-checked before closing because opening can fail part way;
     * the destination channel is closed before the source.
     */
    private void copyUriToFile(Uri sourceUri, File destinationFile) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        FileChannel s_fc = null, d_fc = null;

        try {
            fis = (FileInputStream) getContentResolver().openInputStream(sourceUri);
            fos = new FileOutputStream(destinationFile);

            s_fc = fis.getChannel();
            d_fc = fos.getChannel();

            // Copies the whole source, from position 0 through its reported size, into the
            // destination channel.
            s_fc.transferTo(0, s_fc.size(), d_fc);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        } finally {
            // the saved image is rotated even when copying failed
            rewriteRotatedImage(getDefaultImageFile());
            try {
                if(d_fc != null) {
                    d_fc.close();
                }
                if(s_fc != null) {
                    s_fc.close();
                }

                if(fos != null) {
                    fos.close();
                }

                if(fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    /**
     * With no orientation tag the default ORIENTATION_NORMAL maps to 0 degrees and rotateBitmap
     * returns the bitmap unchanged, but the image is still decoded with sampling and rewritten as
     * PNG.
     */
    private void rewriteRotatedImage(File imageFile) {

        Bitmap original = decodeSampledBitmap(imageFile);
        try {
            androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION,
                    androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL);

            int rotation = exifOrientationToDegrees(orientation);
            Bitmap rotatedBitmap = rotateBitmap(original, rotation);
            saveBitmapAsPng(rotatedBitmap);

        }catch(Exception e) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * Only the three plain rotations give a turn; mirrored or transposed orientations fall through
     * to 0.
     */
    private int exifOrientationToDegrees(int orientation) {
        if (orientation == androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_90) return 90;
        if (orientation == androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_180) return 180;
        if (orientation == androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_270) return 270;
        return 0;
    }

    /**
     * The first pass sets inJustDecodeBounds, so only the size is read and no pixels are
     * allocated. For a 2000x1500 file the longer side is 2000, and 2000 / 700 truncates to a
     * sample size of 2, which decodes at about 1000x750. The decoder rounds a size such as 3 down
     * to a power of two. A missing file reports a width of -1, which keeps the sample size at 1
     * and makes the second decode return null.
     */
    private Bitmap decodeSampledBitmap(File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        int width = options.outWidth;
        int height = options.outHeight;
        int maxSize = width > height ? width : height;

        int sampleSize = 1;
        if (maxSize > imageMaxSize) {
            sampleSize = maxSize / imageMaxSize;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
    }

    /**
     * Keeps the aspect ratio with height set to 700: 500x1000 gives a ratio of 0.7 and a 350x700
     * result, with the width truncated by the int cast.
     */
    private Bitmap scaleBitmapByHeight(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        float ratio = (float) 700 / originalHeight;
        int newWidth = (int) (originalWidth * ratio);
        int newHeight = (int) (originalHeight * ratio);

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Keeps the aspect ratio with width set to 700: 1000x600 gives a ratio of 0.7 and a 700x420
     * result.
     */
    private Bitmap scaleBitmapByWidth(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        float ratio = (float) 700 / originalWidth;
        int newWidth = (int) (originalWidth * ratio);
        int newHeight = (int) (originalHeight * ratio);

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Only a longer side over 700 is scaled, so smaller images are never enlarged. A square image
     * takes the height branch, so 750x750 becomes 700x700.
     */
    private Bitmap resizeBitmapToLimit(Bitmap image) {
        if(image == null) {
            return null;
        }

        int width = image.getWidth();
        int height = image.getHeight();
        if(width > height) {
            if(width > 700) {
                image = scaleBitmapByWidth(image);
            }
        }else {
            if(height > 700) {
                image = scaleBitmapByHeight(image);
            }
        }

        return image;
    }

    /**
     * Rotates about the centre, and createBitmap sizes the output to the rotated bounds, so 90
     * degrees swaps width and height. createBitmap can return the same instance, so the input is
     * recycled only when a new bitmap was made; this keeps the returned bitmap from ever being one
     * that was recycled.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if(degrees != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            try {
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if(bitmap != rotated) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            } catch (OutOfMemoryError e) {
                // keep the unrotated bitmap when memory runs out
            }
        }

        return bitmap;
    }

    private void saveBitmapAsPng(Bitmap bitmap) {
        // An image that could not be decoded leaves the file as it is.
        if (bitmap == null) {
            return;
        }
        File imageFile = getDefaultImageFile();
        // The false argument truncates the file rather than appending to it, and PNG ignores the
        // quality value of 100.
        try (FileOutputStream out = new FileOutputStream(imageFile, false)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }
}

/*
 * Loads image resources by name and scales them into bitmaps, using the Activity or Context passed
 * in. A failure in the mipmap path falls back to a fixed default icon. The drawable-with-colour
 * path returns null on failure.
 */
package com.zalvafen.weatherwatch.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.fragment.app.Fragment;

public class ImageUtils extends Fragment {

    public Bitmap resizeMapIcons(Activity activity, String iconName, int width, int height){

        try {
            // A name with no matching mipmap ends in an exception, so the catch path returns the
            // "ic_police" icon at the same size.
            Bitmap imageBitmap = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier( iconName, "mipmap", activity.getPackageName()));
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);

            return resizedBitmap;
        }
        catch (Exception ex) {
            Log.e("ImageUtils", "resizeMapIcons: " + ex.getMessage());
            return this.getDefaultIcon(activity, "ic_police", width, height);
        }
    }

    public Bitmap resizeMapIcons(Context context, String iconName, int width, int height, String color) {

        try {
            // The output is always a square of 35 dp converted to pixels, whatever width and
            // height are passed. The drawable looked up is named iconName + "_" + color.
            int size = (int) PxToDPConvertor.getPxfromDP(context, 35);

            Bitmap imageBitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(iconName + "_" + color, "drawable", context.getPackageName()));
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, size, size, false);

            return resizedBitmap;
        }
        catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
            return null;
        }
    }

    /**
     * This is the same as the first overload but returns null on failure, so the fallback chain
     * ends here.
     */
    public Bitmap getDefaultIcon(Activity activity, String iconName, int width, int height){

        try {
            Bitmap imageBitmap = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier( iconName, "mipmap", activity.getPackageName()));
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);

            return resizedBitmap;
        }
        catch (Exception ex) {
            Log.e("ImageUtils", "resizeMapIcons: " + ex.getMessage());
            return null;
        }
    }

}

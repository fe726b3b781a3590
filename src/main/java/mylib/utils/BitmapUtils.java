/*
 * Decodes image files into bitmaps. A bounds-only pass first checks that the file has a positive
 * size, then decoding runs with a growing sample size, so memory errors lead to smaller bitmaps
 * instead of failure.
 */
package mylib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import mylib.android.MainResourceIds;

public final class BitmapUtils {

    // Reads only the bounds, retrying with a larger sample size when memory runs out
    private static boolean canDecode(String path) {

        BitmapFactory.Options info = new BitmapFactory.Options();
        info.outHeight = 0;
        info.inSampleSize = 1;
        info.inJustDecodeBounds = true;

        // Four attempts, with sample sizes 1, 4, 7 and 10. The loop ends with retry at 0 only when
        // all four threw, which the return treats as failure.
        int retry = 4;

        do {

            try {

                BitmapFactory.decodeFile(path, info);

                break;

            } catch (OutOfMemoryError error) {

                if (retry == 4) {

                    SystemUtils.showToast(MainResourceIds.rootLayoutId);

                }

                info.inSampleSize += 3;

            }
        } while (--retry > 0);

        return retry != 0 && info.outWidth > 0 && info.outHeight > 0;
    }

    public static Bitmap loadBitmap(String path) {

        if (canDecode(path)) {

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = 1;

            int retry = 4;

            do {

                try {

                    Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);

                    if (bitmap != null) {

                        return bitmap;

                    }
                } catch (OutOfMemoryError error) {

                    if (retry == 4) {

                        SystemUtils.showToast(MainResourceIds.rootLayoutId);

                    }
                }

                // Reached after a null result as well as after a memory error, so both retry at a
                // smaller scale.
                decodeOptions.inSampleSize += 3;

            } while (--retry > 0);
        }

        return null;
    }
}

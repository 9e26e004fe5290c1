/*
 * Declares a static encode method that takes an Android Bitmap and returns a String.
 */
package bn.com.pocket.pocketmerchant.installment;

import android.graphics.Bitmap;

public class ImageBase64 {
    public static String encode(Bitmap image) {
        return null;
    }
}

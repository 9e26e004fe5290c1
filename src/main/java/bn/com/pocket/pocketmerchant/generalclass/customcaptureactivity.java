package bn.com.pocket.pocketmerchant.generalclass;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR capture screen: zxing-android-embedded's CaptureActivity, held in portrait by its
 * manifest entry.
 */
public class customcaptureactivity extends CaptureActivity {
}

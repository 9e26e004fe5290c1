package bn.com.pocket.pocketmerchant.scan;

import bn.com.pocket.pocketmerchant.generalclass.customcaptureactivity;

public class CaptureActivityPortrait extends customcaptureactivity {
    // Capture screen handed to the ZXing integrator; all behaviour comes from customcaptureactivity.
}

package bn.com.pocket.pocketmerchant;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "bn.com.pocket.pocketmerchant";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 52;
    public static final String VERSION_NAME = "2.75";
}

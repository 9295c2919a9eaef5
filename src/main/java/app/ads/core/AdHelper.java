/*
 * Hands out one AdHelper, made on the first getInstance call and reused after that.
 */
package app.ads.core;

/** The one helper that the screens share for ads. */
public class AdHelper {

    private static AdHelper instance;

    public static AdHelper getInstance() {
        if (instance == null)
            instance = new AdHelper();
        return instance;
    }
}

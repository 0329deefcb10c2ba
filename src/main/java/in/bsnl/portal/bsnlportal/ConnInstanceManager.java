/*
 * Keeps one shared ConnInstanceManager created lazily by getInstance, which rechecks the static
 * field inside a class lock so two racing callers build only one; reset clears it so the next call
 * builds a fresh instance.
 */
package in.bsnl.portal.bsnlportal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnInstanceManager {

    private static final String SDKKEY = "YOUR_SDK_KEY";
    private static ConnInstanceManager _instance;
    private static final String TAG = "ConnInstanceManager";
    private static Logger log = LoggerFactory.getLogger(TAG);

    private ConnInstanceManager() {
    }

    public static ConnInstanceManager getInstance() {
        if (_instance == null)
            synchronized (ConnInstanceManager.class) {
                if (_instance == null)
                    _instance = new ConnInstanceManager();
            }
        return _instance;
    }

    public void reset() {
        _instance = null;
    }
}

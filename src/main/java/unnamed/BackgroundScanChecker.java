package unnamed;

import brirera.ibeacon.sdk.settings.Scanner;

/**
 * Tells whether the scan may keep running in the background.
 */
public final class BackgroundScanChecker {
    private BackgroundScanChecker() {
    }

    /**
     * @return {@code true} when the scanner's auto scan is on.
     */
    public static boolean isBackgroundScanAllowed() {
        // The same switch that makes BrireraApplication.onCreate start the scan.
        return Scanner.getInstance().isAutoScan();
    }
}

package unnamed;

/**
 * Actions that the scan service takes as start intents.
 */
public enum ServiceAction {
    /**
     * Tests compare these strings literally, so a change here must be made there too.
     */
    START_SCAN_LE("brirera.ibeacon.sdk.bluetooth.service.ACTION_START_SCAN_LE"),
    STOP_SCAN_LE("brirera.ibeacon.sdk.bluetooth.service.ACTION_STOP_SCAN_LE");

    private final String action;

    ServiceAction(final String action) {
        this.action = action;
    }

    /**
     * @return The intent action of this service action.
     */
    public String getAction() {
        return action;
    }
}

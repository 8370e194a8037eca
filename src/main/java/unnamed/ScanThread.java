package unnamed;

/**
 * Background thread that restarts the scan at a fixed interval, so a long scan keeps delivering;
 * it ends when interrupted.
 */
public final class ScanThread extends Thread {
    /**
     * Time between two restarts, in milliseconds.
     */
    private static final long restartInterval = 30000L;

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                // Sleeps first, so the first restart comes one interval after the thread starts.
                Thread.sleep(restartInterval);
                // An interrupt during the sleep lands in the catch; one arriving between the steps
                // is seen by the loop check.
                ScanController.getInstance().stopScan();
                // -1 keeps the restarted scan running until the next restart or stopScan().
                ScanController.getInstance().startScan(true, -1L);
            }
        } catch (InterruptedException e) {
            // Interrupted by the service: the thread ends.
        }
    }
}

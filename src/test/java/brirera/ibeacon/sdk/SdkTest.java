package brirera.ibeacon.sdk;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import brirera.ibeacon.sdk.settings.Scanner;
import brirera.ibeacon.sdk.settings.ScannerNotification;
import brirera.ibeacon.sdk.settings.User;
import unnamed.Database;

/**
 * Base of the tests: the SDK's singletons outlive a Robolectric test, so each test leaves them
 * to be loaded again from the next test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    /**
     * Set when the test object is built, by which time Robolectric has created this test's
     * application.
     */
    protected final BrireraApplication app = BrireraApplication.getInstance();

    @After
    public void resetSingletons() throws Exception {
        // Closed before its field is cleared, so the next test opens a new connection under its
        // own application.
        Database.getInstance().close();
        // Each listed class must declare a static field named instance, or getDeclaredField
        // throws. AuthManager needs no reset, because its session reads preferences on every call.
        for (Class<?> type : new Class<?>[]{Scanner.class, ScannerNotification.class, User.class,
                Database.class}) {
            final java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** @return A scan record with an iBeacon advertisement: major 258, the given minor. */
    protected static byte[] iBeacon(final int minor) {
        // Layout: flags 02 01 06, then length 1A, type FF, company 4C 00, 02 15, UUID A0..AF at
        // 9..24, major 01 02 = 258, minor at 27..28, power 0 at 29.
        final byte[] record = new byte[30];
        System.arraycopy(new byte[]{0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15},
                0, record, 0, 9);
        for (int i = 0; i < 16; i++)
            record[9 + i] = (byte) (0xA0 + i);
        record[25] = 0x01;
        record[26] = 0x02;
        // Only the low byte is set, so the minor must be 0 to 255.
        record[28] = (byte) minor;
        return record;
    }

    /** Waits at most ten seconds for what another thread does. */
    protected static boolean await(final BooleanSupplier done) throws InterruptedException {
        // 200 tries of 50 ms each, so ten seconds at most; returns false on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
            Thread.sleep(50);
        return done.getAsBoolean();
    }
}

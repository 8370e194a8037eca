/*
 * Runs SyncAnalyticsService.onHandleIntent directly against the loopback HTTP server of
 * BackendStandIn, which is started before each test on the port of UrlBuilder's base URL and
 * stopped after it. One case signs in first and checks that the queued beacon rows reach the
 * analytics path and leave the table empty. The other two start signed out: with an email, the
 * test expects a login and a restart of the same intent, and without one it expects a logged
 * refusal and no restart.
 */
package brirera.ibeacon.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;

import backend.BackendStandIn;
import brirera.ibeacon.sdk.SdkTest;
import brirera.ibeacon.sdk.settings.User;
import unnamed.AuthManager;
import unnamed.Database;
import unnamed.LoginRequester;
import unnamed.RetrySyncCallback;
import unnamed.UrlBuilder;

public class SyncTest extends SdkTest {
    private final Intent intent = new Intent(app, SyncAnalyticsService.class);
    private final SyncAnalyticsService service =
            Robolectric.buildService(SyncAnalyticsService.class, intent).create().get();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // The port comes from the base URL so that the service's requests reach this server.
        backend = new BackendStandIn(URI.create(UrlBuilder.getBaseUrl()).getPort());
        // Clearing the queue means that later peeks see only services started during the test.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        // Stopping frees the port, so the next test's server can bind to it again.
        backend.stop();
    }

    @Test
    public void authorizedSyncPostsAllRowsSignedAndClearsTheTable() throws Exception {
        User.getInstance().provideEmail("ann@example.com");
        // With an email set, the login path issues a token, so the later analytics post can pass
        // the token check.
        new LoginRequester(app, new RetrySyncCallback(service, intent)).request();
        assertTrue(await(AuthManager.getInstance().getSession()::isAuthorized));
        // Queues three rows with minor 1, 2 and 3 and values 1000, 2000 and 3000.
        for (int minor = 1; minor <= 3; minor++)
            Database.getInstance().insert("uuid", 1, minor, 1000L * minor);

        service.onHandleIntent(intent);
        // The backend records a body only when the request carries an issued token, so a recorded
        // body means a signed post was accepted.
        assertTrue(await(() -> !backend.getReceived().isEmpty()));
        final JSONArray content = new JSONObject(backend.getReceived().get(0)).getJSONArray("content");
        assertEquals(3, content.length());
        // The third entry has minor "3" as a string, which shows that row order is kept.
        assertEquals("3", content.getJSONObject(2).getString("minor"));
        try (Cursor rows = Database.query("SELECT * FROM " + Database.getInstance().getTableName())) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void signedOutSyncLogsInAndStartsAgain() throws Exception {
        User.getInstance().provideEmail("ann@example.com");
        service.onHandleIntent(intent);
        // filterEquals compares action, data, type, component and categories, but not extras.
        assertTrue(await(() -> shadowOf(app).peekNextStartedService() != null));
        assertTrue(intent.filterEquals(shadowOf(app).getNextStartedService()));
        assertTrue(AuthManager.getInstance().getSession().isAuthorized());
    }

    @Test
    public void refusedLoginStaysSignedOutAndDoesNotRetry() throws Exception {
        // No email is set, so the login path answers 401.
        service.onHandleIntent(intent);
        assertTrue(await(() -> !ShadowLog.getLogsForTag("RetrySyncCallback").isEmpty()));
        assertFalse(AuthManager.getInstance().getSession().isAuthorized());
        assertNull(shadowOf(app).peekNextStartedService());
    }
}

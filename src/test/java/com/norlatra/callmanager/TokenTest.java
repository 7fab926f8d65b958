/*
 * Tests that a call synchronisation gets through when the token has expired. Before each test a
 * monitored SIM is in Room, its number is on the server and the user is logged in. expireTokens
 * then makes the server refuse the stored token. The test expects the call row to arrive, with a
 * new token saved for the same user. A token that is still valid must be kept.
 */
package com.norlatra.callmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.norlatra.callmanager.callService.CallTypeHandlerFactory.CallType;
import com.norlatra.callmanager.data.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenTest extends ServerTestBase {

    @Before
    public void loggedInWithARegisteredSim() throws Exception {
        saveSimInRoom(true);
        registerSimNumberOnServer();
        logIn();
    }

    @Test
    public void expiredTokenIsRenewedWithTheSavedCredentialsBeforeTheCallIsSent() throws Exception {
        String expiredToken = new AppPrefs().loadUserCredentials(application).getToken();
        // Every session the server knows now expires at 0, so checkToken answers invalid and the
        // other endpoints answer 401.
        server.expireTokens();

        synchronizeNewCall(newCall(CallType.OUTGOING.getType(), CallType.OUTGOING.getType(), 75));
        waitUntil(() -> savedCalls().size() == 1);

        String token = new AppPrefs().loadUserCredentials(application).getToken();
        assertNotEquals(expiredToken, token);
        assertEquals("7", new AppPrefs().loadUserCredentials(application).getUserId());
    }

    @Test
    public void validTokenIsUsedAsItIs() throws Exception {
        String token = new AppPrefs().loadUserCredentials(application).getToken();

        synchronizeNewCall(newCall(CallType.OUTGOING.getType(), CallType.OUTGOING.getType(), 75));
        waitUntil(() -> savedCalls().size() == 1);

        assertEquals(token, new AppPrefs().loadUserCredentials(application).getToken());
    }
}

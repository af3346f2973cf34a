package com.zaltafen;

import static com.zaltafen.StandIn.call;
import static org.junit.Assert.assertTrue;

import com.zaltafen.StandIn.Reply;
import com.zaltafen.models.candidate.CandidateLite;
import com.zaltafen.network.ApiCandidates;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The API calls (network.Api*) against the server stand-in: the refused OAuth password grant,
 * which the Suggest screens turn into a logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void refusedGrantRaisesTheOAuthError() throws Exception {
        standIn.signIn("wrong-password");
        // call waits up to 20 seconds; if no callback arrives, exception stays null and the
        // instanceof check fails as well.
        Reply<CandidateLite> reply = call(ApiCandidates.Lite.instance(), null);
        assertTrue(reply.exception instanceof IOException);
        assertTrue(reply.exception.getMessage().startsWith("OAuth"));
    }
}

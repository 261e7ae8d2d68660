/*
 * Checks against the local server that registering a user returns true the first time and that
 * registering the same user again throws with the message "409".
 */
package com.jalrevex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalrevex.api.model.JalrevexUser;
import com.jalrevex.api.security.JalrevexUserRegister;
import com.jalrevex.stubs.server.StandInServer;

import org.junit.Test;

public class JalrevexUserRegisterTest {

	@Test
	public void registerIsAcceptedOnceAndRefusedWhenRepeated() throws Exception {
		StandInServer server = StandInServer.start(0).useAsHosts();
		try {
			JalrevexUser user = new JalrevexUser("ann@example.com", "secret");
			assertTrue(new JalrevexUserRegister(user).register());
			try {
				new JalrevexUserRegister(user).register();
				fail("a repeated registration was accepted");
			} catch (Exception refused) {
				assertEquals("409", refused.getMessage());
			}
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running for later
			// tests.
			server.stop();
		}
	}
}

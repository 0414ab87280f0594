package com.pridelor.estore.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Log in: the member's menu from the login reply reaches the main menu. */
public class LoginActivityTest extends GatewayTestBase {

	@Test
	public void loginShowsTheMembersMenu() {
		login();
		assertEquals(14, ApplicationSelectorActivity.menu.size());
		assertEquals("0900", ApplicationSelectorActivity.menu.get(0).code);
	}
}

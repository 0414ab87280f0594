// Part of the stand-in for the app's XML gateway server (see GatewayStub.java): the ops of one area of jobs.
package gateway;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Ops of registering this phone to a member: the member's IR ID and password, regions and
 * countries, the access code by SMS or e-mail (sent again on request), the code check that adds
 * the device to the member's devices and logs in, and the currency of a country. A registration
 * in progress is kept under "registering.<IR ID>.<field>" (device, mobile, email, and code: only
 * the latest counts); the auth token its registercheck issued under "regsession.<token>".
 */
class RegisterOps {

	private static final Random RANDOM = new Random();

	static void register(GatewayStub s) {
		s.on("registercheck", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = c.get("tco");
				String password = s.get("account." + irid + ".password");
				if (password.isEmpty()) {
					return GatewayStub.error("201", "IR ID " + irid + " was not found. Please check your IR ID.");
				}
				if (!password.equals(c.get("tcopassword"))) {
					return GatewayStub.error("200", "The IR ID or password is incorrect");
				}
				String current = s.get("app.version");
				if (!c.get("appversion").isEmpty() && LaunchOps.compare(c.get("appversion"), current) < 0) {
					return GatewayStub.ok("Code", "800", "Description", "Version " + current + " is available. Please update the app.",
							"AppVersion", current, "AppURL", s.get("app.url"));
				}
				s.data.setProperty("registering." + irid + ".device", c.get("deviceID"));
				s.data.remove("registering." + irid + ".code");
				c.out.set(GatewayStub.AUTH_HEADER, token(s, irid, "regsession."));
				return GatewayStub.ok("Code", "000", "Description", "Success");
			}
		});
		s.on("regregion", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				List<String> rows = new ArrayList<String>();
				for (String region : s.get("reg.regions").split(",")) {
					rows.add(GatewayStub.table("RegionName", region));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("regcountrylist", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String countries = s.get("reg.countries." + c.get("regregionname"));
				if (countries.isEmpty()) {
					return GatewayStub.error("202", "Please select a region");
				}
				List<String> rows = new ArrayList<String>();
				for (String country : countries.split(",")) {
					String[] k = country.split(":");
					rows.add(GatewayStub.table("CountryName", k[1], "CountryCode", k[0], "MobileCountryCode", k[2]));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		// Read by the client: "000" in the first line, the access code on the third.
		s.on("regcodesend", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = pending(c, s);
				if (irid.isEmpty()) {
					return timeout();
				}
				String bad = contact(s, irid, c.get("mobileno"), c.get("regemailadd"), false);
				if (bad != null) {
					return GatewayStub.error("203", bad);
				}
				return GatewayStub.ok("Code", "000", "Description", "An access code was sent to +" + c.get("mobileno"),
						"AccessCode", newCode(s, irid));
			}
		});
		s.on("regvalidateemail", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = pending(c, s);
				if (irid.isEmpty()) {
					return timeout();
				}
				String bad = contact(s, irid, c.get("mobileno"), c.get("regemailadd"), true);
				if (bad != null) {
					return GatewayStub.error("203", bad);
				}
				newCode(s, irid);
				return GatewayStub.ok("Code", "000", "Description", "An access code was sent to " + c.get("regemailadd"));
			}
		});
		s.on("regcoderesend", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = c.get("regtco");
				if (s.get("registering." + irid + ".mobile").isEmpty()) {
					return timeout();
				}
				if (!s.get("account." + irid + ".password").equals(c.get("regtcopass"))) {
					return GatewayStub.error("200", "The IR ID or password is incorrect");
				}
				if (!s.get("registering." + irid + ".mobile").equals(c.get("regtcomobileno"))) {
					return GatewayStub.error("203", "Invalid Phone Number");
				}
				c.out.set(GatewayStub.AUTH_HEADER, token(s, irid, "regsession."));
				newCode(s, irid);
				return GatewayStub.ok("Code", "000", "Description", "A new access code was sent to +" + c.get("regtcomobileno"));
			}
		});
		s.on("regresendcodetoemail", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = pending(c, s);
				if (irid.isEmpty() || s.get("registering." + irid + ".email").isEmpty()) {
					return timeout();
				}
				return GatewayStub.ok("Code", "000", "SignUpCode", newCode(s, irid),
						"Description", "A new access code was sent to " + s.get("registering." + irid + ".email"));
			}
		});
		// The code alone tells the registration; it adds the device and logs the member in.
		s.on("regcodecheck", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String code = c.get("registrationcode").trim();
				for (String key : s.data.stringPropertyNames()) {
					if (key.startsWith("registering.") && key.endsWith(".code") && s.get(key).equals(code)) {
						String irid = key.substring(12, key.length() - 5);
						String devices = s.get("account." + irid + ".devices");
						String device = s.get("registering." + irid + ".device");
						s.data.setProperty("account." + irid + ".devices", devices.isEmpty() ? device : devices + "," + device);
						s.data.remove(key);
						c.out.set(GatewayStub.AUTH_HEADER, token(s, irid, "session."));
						return GatewayStub.reply(LoginOps.menu(s).toArray(new String[0]));
					}
				}
				return GatewayStub.error("204", "Invalid Verification Code. Please enter the latest code sent to you.");
			}
		});
		s.on("getcountrycurrency", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String currency = s.get("currency." + c.get("getcountrycode"));
				if (currency.isEmpty()) {
					return GatewayStub.error("801", "No currency is set for this country");
				}
				return GatewayStub.ok("Code", "000", "Description", "Success", "Currency", currency);
			}
		});
	}

	/** The IR ID of the registration whose token the request carries last, "" if none. */
	static String pending(GatewayStub.Call c, GatewayStub s) {
		List<String> tokens = c.in.get(GatewayStub.AUTH_HEADER);
		return tokens == null ? "" : s.get("regsession." + tokens.get(tokens.size() - 1));
	}

	/** Checks the number (and the e-mail when sent by e-mail) against the member's, keeping both. */
	static String contact(GatewayStub s, String irid, String mobile, String email, boolean byEmail) {
		if (!mobile.equals(s.get("account." + irid + ".mobile"))) {
			return "Invalid Phone Number";
		}
		if (byEmail && !email.equalsIgnoreCase(s.get("account." + irid + ".email"))) {
			return "The e-mail address is not the one on your account";
		}
		s.data.setProperty("registering." + irid + ".mobile", mobile);
		s.data.setProperty("registering." + irid + ".email", email);
		return null;
	}

	/** A new 6-digit code for the registration, replacing its earlier one. */
	static String newCode(GatewayStub s, String irid) {
		String code;
		do {
			code = String.valueOf(100000 + RANDOM.nextInt(900000));
		} while (code.equals(s.get("registering." + irid + ".code")));
		s.data.setProperty("registering." + irid + ".code", code);
		return code;
	}

	/** A new auth token of the member, kept under the prefix ("session." is a login, "regsession." a registration). */
	static String token(GatewayStub s, String irid, String prefix) {
		String token = irid + "-" + System.nanoTime();
		s.data.setProperty(prefix + token, irid);
		return token;
	}

	static String timeout() {
		return GatewayStub.error("401", "Application has timed out. Please log in again.");
	}
}

// Part of the stand-in for the app's XML gateway server (see GatewayStub.java): the ops of one area of jobs.
package gateway;

import java.util.ArrayList;
import java.util.List;

/** Ops of home and log in: the country of the caller's IP for enrolment, whether Home shows V-CON, the terms links, the login itself (with the member's menu and auth token) and the member's info. */
class LoginOps {

	static void register(GatewayStub s) {
		s.on("ssgetcountrycodefromip", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String country = s.get("ipcountry." + c.get("clientip"));
				String[] blocked = s.get("blocked." + country).split("\\|", 2);
				if (blocked.length < 2) {
					return GatewayStub.ok("Code", "000", "CountryCode", country, "IsBlocked", "false");
				}
				return GatewayStub.ok("Code", "000", "CountryCode", country, "IsBlocked", "true",
						"DisplayMessage", blocked[0], "URL", s.base + "/pages/" + blocked[1]);
			}
		});
		s.on("showvcon", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				return GatewayStub.ok("Code", "000", "ShowVCON", s.get("vcon.show"));
			}
		});
		s.on("sregistrationtnc", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				// Read by position: privacy and policy, code of ethics, disclaimer, privacy.
				return GatewayStub.ok("PNPURL", s.base + "/pages/pnp", "COEURL", s.base + "/pages/coe",
						"DisclaimerURL", s.base + "/pages/disclaimer", "PrivacyURL", s.base + "/pages/privacy");
			}
		});
		s.on("login", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = c.get("tco");
				String password = s.get("account." + irid + ".password");
				if (password.isEmpty() || !password.equals(c.get("tcoPassword"))) {
					return GatewayStub.error("101", "The IR ID or password is incorrect");
				}
				if (!("," + s.get("account." + irid + ".devices") + ",").contains("," + c.get("deviceID") + ",")
						|| c.get("deviceID").isEmpty()) {
					return GatewayStub.error("102", "Mobile device is not registered to this account");
				}
				String token = irid + "-" + System.nanoTime();
				s.data.setProperty("session." + token, irid);
				c.out.set(GatewayStub.AUTH_HEADER, token);
				return GatewayStub.reply(menu(s).toArray(new String[0]));
			}
		});
		s.on("getirinfo", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", "Application has timed out. Please log in again.");
				}
				return GatewayStub.ok("Code", "000", "Name", s.account(c, "name"), "CountryCode", s.account(c, "country"),
						"LiveChatKey", s.get("livechat.key"), "ShipCountryCode", s.account(c, "country"));
			}
		});
	}

	/** The menu rows: "menu" lists the top-level "code:name" items, "menu.<code>" the children of one. */
	static List<String> menu(GatewayStub s) {
		List<String> rows = new ArrayList<String>();
		int order = 0;
		for (String item : s.get("menu").split(",")) {
			String[] top = item.split(":", 2);
			rows.add(GatewayStub.table("FuncCode", top[0], "FuncName", top[1], "Ordering", String.valueOf(++order)));
			int childOrder = 0;
			for (String child : s.get("menu." + top[0]).split(",")) {
				if (!child.isEmpty()) {
					String[] ch = child.split(":", 2);
					rows.add(GatewayStub.table("FuncCode", ch[0], "FuncName", ch[1], "ParentFuncCode", top[0],
							"Ordering", String.valueOf(++childOrder)));
				}
			}
		}
		return rows;
	}
}

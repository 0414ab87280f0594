// Part of the stand-in for the app's XML gateway server (see GatewayStub.java): the ops of one area of jobs.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Ops of genealogy, RSP and RPP: the genealogy address (its own path, posted tco and tcext), the RSP
 * genealogy and calculator pages, the RPP help link and the member's RPP orders.
 */
class GenealogyOps {

	static final String GENEALOGY_PATH = "/MVO/Genealogy/InvokeGenealogy.aspx";

	static void register(final GatewayStub s) {
		s.onPath(GENEALOGY_PATH, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> f = GatewayStub.form(new String(GatewayStub.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
				String page = "genealogy-" + f.get("tco") + "-" + f.get("tcext");
				String body;
				synchronized (s) {
					body = s.get("page." + page).isEmpty()
							? GatewayStub.error("404", "No genealogy found for " + f.get("tco") + "-" + f.get("tcext"))
							: GatewayStub.ok("GenealogyURL", s.base + "/pages/" + page);
				}
				GatewayStub.send(ex, "text/xml; charset=utf-8", body);
			}
		});
		s.on("getrspvg", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				return page(c, s, "rspvg-" + s.member(c) + "-" + c.get("source"));
			}
		});
		s.on("getrspcalc", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				return page(c, s, "rspcalc-" + s.account(c, "country"));
			}
		});
		s.on("getrpplinks", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				return page(c, s, "rpp-help-" + s.account(c, "country"));
			}
		});
		s.on("viewrpporder", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", "Application has timed out. Please log in again.");
				}
				// Orders are read as records closed by URL: ProdName, RecurringType, CreateDate, Status, URL.
				StringBuilder rows = new StringBuilder();
				for (int n = 1; !s.get("rpp." + s.member(c) + "." + n).isEmpty(); n++) {
					String[] o = s.get("rpp." + s.member(c) + "." + n).split("\\|");
					rows.append(GatewayStub.table("OrderNo", o[0], "ProdName", CommonOps.product(s, o[1])[1], "RecurringType", o[2], "CreateDate", o[3],
							"Status", o[4], "URL", s.base + "/pages/rpp-" + o[0]));
				}
				// No orders: an empty reply, which the app shows as no record found.
				return GatewayStub.reply(rows.toString());
			}
		});
	}

	/** The URL of one of the pages served for the logged-in member, or the error the app shows. */
	static String page(GatewayStub.Call c, GatewayStub s, String name) {
		if (s.member(c).isEmpty()) {
			return GatewayStub.error("401", "Application has timed out. Please log in again.");
		}
		if (s.get("page." + name).isEmpty()) {
			return GatewayStub.error("404", "This page is not available for your account");
		}
		return GatewayStub.ok("URL", s.base + "/pages/" + name);
	}
}

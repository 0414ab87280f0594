// Part of the stand-in for the app's XML gateway server (see GatewayStub.java): the ops of one area of jobs.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Ops of the main menu reports: BV/CUV totals and distributions, commissions, new referrals,
 * business updates (with their thumbnails at /thumbs/<n>.png) and feedback. The current weeks
 * (yearweek) and the TC extensions (tcext) are CommonOps'.
 */
class ReportOps {

	/** An op for the logged-in member only; without a session the app is told it has timed out. */
	abstract static class MemberOp implements GatewayStub.Op {
		public String answer(GatewayStub.Call c, GatewayStub s) throws Exception {
			String irid = s.member(c);
			return irid.isEmpty() ? GatewayStub.error("401", "Application has timed out. Please log in again.")
					: answer(c, s, irid);
		}

		abstract String answer(GatewayStub.Call c, GatewayStub s, String irid) throws Exception;
	}

	static void register(GatewayStub s) {
		s.on("comm", new MemberOp() {
			String answer(GatewayStub.Call c, GatewayStub s, String irid) {
				if (!weekOk(c)) {
					return GatewayStub.error("101", "Invalid year or week");
				}
				// earning type:gross:withholding
				String[] e = s.get("comm." + irid + "." + c.get("year") + "." + c.get("week")).split(":");
				if (e.length < 3) {
					return GatewayStub.error("999", "No commissions found");
				}
				String cur = s.get("report.currency");
				BigDecimal gross = new BigDecimal(e[1]), tax = new BigDecimal(e[2]);
				// Read by position: 1 the earning, 2 its amount under the currency's tag, 5 the currency, 7 the total.
				return GatewayStub.reply(GatewayStub.table("Year", c.get("year"), "EarningType", e[0], cur, gross.toPlainString()),
						GatewayStub.table("Week", c.get("week"), "DeductionType", "Withholding tax", "Currency", cur,
								"Deduction", tax.toPlainString(), "TotalAmount", gross.subtract(tax).toPlainString()));
			}
		});
		s.on("cuv", new MemberOp() {
			String answer(GatewayStub.Call c, GatewayStub s, String irid) {
				String bad = checkCuv(c, s, irid);
				if (bad != null) {
					return bad;
				}
				BigDecimal left = BigDecimal.ZERO, right = BigDecimal.ZERO;
				for (String[] e : cuv(c, s, irid)) {
					if (e[0].equals("L")) {
						left = left.add(new BigDecimal(e[3]));
					} else {
						right = right.add(new BigDecimal(e[3]));
					}
				}
				// Read by position: left, then right.
				return GatewayStub.ok("LeftCUV", left.toPlainString(), "RightCUV", right.toPlainString());
			}
		});
		s.on("cuvdist", new MemberOp() {
			String answer(GatewayStub.Call c, GatewayStub s, String irid) {
				String bad = checkCuv(c, s, irid);
				if (bad != null) {
					return bad;
				}
				int mode = "01".indexOf(c.get("mode")), side = "01".indexOf(c.get("direction"));
				if (c.get("mode").length() != 1 || mode < 0 || c.get("direction").length() != 1 || side < 0) {
					return GatewayStub.error("101", "Invalid distribution");
				}
				// direction 0 is the left leg, 1 the right; mode 0 by country, 1 by product
				Map<String, BigDecimal> sums = new LinkedHashMap<String, BigDecimal>();
				BigDecimal total = BigDecimal.ZERO;
				for (String[] e : cuv(c, s, irid)) {
					if (e[0].equals(side == 0 ? "L" : "R")) {
						BigDecimal v = new BigDecimal(e[3]);
						sums.put(e[1 + mode], v.add(sums.containsKey(e[1 + mode]) ? sums.get(e[1 + mode]) : BigDecimal.ZERO));
						total = total.add(v);
					}
				}
				List<String> rows = new ArrayList<String>();
				for (Map.Entry<String, BigDecimal> r : sums.entrySet()) {
					rows.add(GatewayStub.table(mode == 0 ? "countryname" : "prodname", r.getKey(), "CUV", r.getValue().toPlainString()));
				}
				rows.add(GatewayStub.table("TotalCUV", total.toPlainString()));
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("referrals", new MemberOp() {
			String answer(GatewayStub.Call c, GatewayStub s, String irid) {
				List<String> rows = new ArrayList<String>();
				for (String tco : s.get("account." + irid + ".referrals").split(",")) {
					if (!tco.isEmpty()) {
						String r = "referral." + tco + ".";
						rows.add(GatewayStub.table("TCO", tco, "CheckName", s.get(r + "name"), "CountryName", s.get(r + "country"),
								"DateApplied", s.get(r + "applied"), "Plan", s.get(r + "plan")));
					}
				}
				return rows.isEmpty() ? GatewayStub.error("999", "No referrals found") : GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("referraldetails", new MemberOp() {
			String answer(GatewayStub.Call c, GatewayStub s, String irid) {
				String tco = c.get("referraltco");
				if (tco.isEmpty() || !("," + s.get("account." + irid + ".referrals") + ",").contains("," + tco + ",")) {
					return GatewayStub.error("102", "The referral was not found");
				}
				String r = "referral." + tco + ".";
				return GatewayStub.ok("TCO", tco, "Name", s.get(r + "name"), "Mobile", s.get(r + "mobile"), "HomeTel", s.get(r + "home"),
						"OffTel", s.get(r + "office"), "Fax", s.get(r + "fax"), "email", s.get(r + "email"), "CorrAddr", s.get(r + "address"));
			}
		});
		s.on("businessupdates", new MemberOp() {
			String answer(GatewayStub.Call c, GatewayStub s, String irid) {
				List<String> rows = new ArrayList<String>();
				// The app asks for the details of row n with news number n.
				for (int n = 1; !s.get("news." + n + ".title").isEmpty(); n++) {
					// The thumbnail comes before StartDate, which closes each update.
					rows.add(GatewayStub.table("NewsCode", String.valueOf(n), "Title", s.get("news." + n + ".title"),
							"Teaser", s.get("news." + n + ".teaser"), "ThumbnailImage", s.base + "/thumbs/" + n + ".png",
							"StartDate", s.get("news." + n + ".date")));
				}
				return rows.isEmpty() ? GatewayStub.error("999", "No business updates found") : GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("businessupdatesdetails", new MemberOp() {
			String answer(GatewayStub.Call c, GatewayStub s, String irid) {
				String n = "news." + c.get("newsnumber") + ".";
				if (s.get(n + "title").isEmpty()) {
					return GatewayStub.error("102", "The business update was not found");
				}
				return GatewayStub.ok("NewsCode", c.get("newsnumber"), "Title", s.get(n + "title"), "StartDate", s.get(n + "date"),
						"BodyDescription", s.get(n + "body"));
			}
		});
		s.on("feedback", new MemberOp() {
			String answer(GatewayStub.Call c, GatewayStub s, String irid) {
				// The app sends its spaces as %20.
				String msg = c.get("msg").replace("%20", " ");
				if (msg.trim().isEmpty()) {
					return GatewayStub.error("101", "The feedback message is empty.");
				}
				int n = 1;
				while (!s.get("feedback." + irid + "." + n).isEmpty()) {
					n++;
				}
				s.data.setProperty("feedback." + irid + "." + n, msg);
				return GatewayStub.ok("Code", "000", "Message", "Thank you for your feedback.");
			}
		});
		s.onPath("/thumbs/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String n = ex.getRequestURI().getPath().substring("/thumbs/".length()).replace(".png", "");
				String colour = s.get("news." + n + ".colour");
				if (colour.isEmpty()) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				// A small square of the update's colour.
				BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics g = img.getGraphics();
				g.setColor(new Color(Integer.parseInt(colour, 16)));
				g.fillRect(0, 0, 48, 48);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				ex.getResponseHeaders().set("Content-Type", "image/png");
				ex.sendResponseHeaders(200, png.size());
				OutputStream os = ex.getResponseBody();
				png.writeTo(os);
				os.close();
			}
		});
	}

	static boolean weekOk(GatewayStub.Call c) {
		return c.get("year").matches("\\d{4}") && c.get("week").matches("\\d{1,2}");
	}

	/** The error reply for a bad year/week or a TC extension not the member's, else null. */
	static String checkCuv(GatewayStub.Call c, GatewayStub s, String irid) {
		if (!weekOk(c)) {
			return GatewayStub.error("101", "Invalid year or week");
		}
		if (c.get("tcextension").isEmpty() || !("," + s.get("account." + irid + ".tcext") + ",").contains("," + c.get("tcextension") + ",")) {
			return GatewayStub.error("102", "Invalid TC extension");
		}
		return null;
	}

	/** The member's CUV entries (leg L/R, country, product, CUV) for the TC extension, year and week sent. */
	static List<String[]> cuv(GatewayStub.Call c, GatewayStub s, String irid) {
		List<String[]> entries = new ArrayList<String[]>();
		for (String e : s.get("cuv." + irid + "." + c.get("tcextension") + "." + c.get("year") + "." + c.get("week")).split(",")) {
			if (!e.isEmpty()) {
				entries.add(e.split(":"));
			}
		}
		return entries;
	}
}

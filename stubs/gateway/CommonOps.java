// Part of the stand-in for the app's XML gateway server (see GatewayStub.java): the ops of one area of jobs.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Ops that several areas of jobs use: Q-account balance, e-card release (and the e-card helpers the
 * validation ops of other areas call), card types, TC extensions with the current year and week,
 * orphan value, product categories and products (with their images at /img/), notes and terms.
 */
class CommonOps {

	static final String TIMED_OUT = "Application has timed out. Please log in again.";

	static void register(GatewayStub s) {
		s.on("balance", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", TIMED_OUT);
				}
				if (!s.account(c, "qapin").equals(c.get("pinbal"))) {
					return GatewayStub.error("305", "The PIN you entered is incorrect.");
				}
				// Read by position: balance, PIN expiry, currency.
				return GatewayStub.ok("Balance", money(Double.parseDouble(s.account(c, "qabalance"))),
						"PinExpiry", s.account(c, "qaexpiry"), "Currency", s.account(c, "currency"));
			}
		});
		s.on("signupecardrelease", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (ecard(s, c.get("signupecardno"), "pin").isEmpty()) {
					return GatewayStub.error("201", "Invalid e-card number.");
				}
				releaseEcard(s, c.get("signupecardno"));
				return GatewayStub.ok("Code", "000", "Description", "Success");
			}
		});
		s.on("sccardtypelist", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				List<String> rows = new ArrayList<String>();
				rows.add(GatewayStub.table("Code", "000", "Description", "Success"));
				for (String type : s.get("cardtypes").split(",")) {
					rows.add(GatewayStub.table("CCtype", type));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		// Both getTCExtension (39, every value is an extension) and getMaxTCO (326, TCExt rows) post only the op.
		s.on("tcext", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", TIMED_OUT);
				}
				List<String> rows = new ArrayList<String>();
				for (String ext : s.account(c, "tcext").split(",")) {
					rows.add(GatewayStub.table("TCExt", ext));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		// getTCExtension goes on to this op for the current BV counter and commission year and week.
		s.on("yearweek", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String[] bv = s.get("yearweek.bv").split(","), comm = s.get("yearweek.comm").split(",");
				return GatewayStub.ok("BVCounterYear", bv[0], "BVCounterWeek", bv[1], "CommissionYear", comm[0],
						"CommissionWeek", comm[1]);
			}
		});
		s.on("getorphanvalue", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", TIMED_OUT);
				}
				String value = s.account(c, "orphanvalue");
				return GatewayStub.ok("Code", "000", "Description", "Success", "OrphanValue", value.isEmpty() ? "0" : value,
						"DisplayMessage", String.format(s.get("orphan.note"), value));
			}
		});
		s.on("getproductcatlist", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String parent = c.get("bvtype");
				List<String> rows = new ArrayList<String>();
				for (String cat : s.get("productcats").split(",")) {
					String[] f = cat.split(":", 3);
					if (parent.equals("Merged") || parent.equals(f[1])) {
						rows.add(GatewayStub.table("CategoryID", f[0], "ParentCategoryID", f[1], "Description", f[2]));
					}
				}
				if (rows.isEmpty()) {
					return GatewayStub.error("404", "No categories found.");
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("prod", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				List<String> ids = Arrays.asList(c.get("id").split("\\|"));
				String keyword = c.get("searchkeyword").replace("%20", " ").trim().toLowerCase(Locale.ENGLISH);
				boolean byName = c.get("mode").equalsIgnoreCase("ByName");
				List<String> rows = new ArrayList<String>();
				for (String code : s.get("products").split(",")) {
					String[] p = product(s, code);
					if (byName ? !keyword.isEmpty() && p[1].toLowerCase(Locale.ENGLISH).contains(keyword) : ids.contains(p[0])) {
						String img = s.base + "/img/" + code;
						// Read by name; ParentCategoryDescription ends each product.
						rows.add(GatewayStub.table("ProdCode", code, "ProdName", p[1], "CategoryID", p[0], "Currency",
								s.get("product.currency"), "ShipFee", p[5], "CUV", p[3], "QUV", "0", "BV", p[3],
								"ImageFileName", img + ".png", "BigImageFileName", img + "-big.png", "RetailPrice", p[4] + ".00",
								"NonRPPPriceRegular", p[2], "DSP", p[4], "RegularPrice", p[2], "FullPrice", p[2],
								"ParentCategoryId", p[0], "ParentCategoryDescription", categoryName(s, p[0])));
					}
				}
				if (rows.isEmpty()) {
					return GatewayStub.error("404", "No products found.");
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.onPath("/img/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// A solid square whose colour comes from the path, so products tell apart.
				BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
				int rgb = ex.getRequestURI().getPath().hashCode() | 0x404040;
				for (int i = 0; i < 64; i++) {
					img.setRGB(i % 8, i / 8, rgb);
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				ex.getResponseHeaders().set("Content-Type", "image/png");
				ex.sendResponseHeaders(200, png.size());
				OutputStream os = ex.getResponseBody();
				os.write(png.toByteArray());
				os.close();
			}
		});
		s.on("pnotedisplay", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				// The note is the value of the first entry.
				return GatewayStub.ok("NoteDisplay", s.get("note.purchase"));
			}
		});
		s.on("sbvdisplay", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				return GatewayStub.ok("Code", "000", "Description", "Success", "DisplayMessage", s.get("bvdisplay.message"));
			}
		});
		// Read char by char (line breaks kept), so the reply stays on one line.
		s.on("termsandconditions", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				return GatewayStub.ok("Code", "000", "Description", "Success", "TermsConditions", s.get("terms.mobileapp"));
			}
		});
	}

	static String money(double amount) {
		return String.format(Locale.US, "%,.2f", amount);
	}

	/** A product's fields: category, name, price, BV, RSP, ship fee, description. */
	static String[] product(GatewayStub s, String code) {
		return s.get("product." + code).split("\\|", 7);
	}

	/** A category's name, "" if unknown. */
	static String categoryName(GatewayStub s, String id) {
		for (String cat : s.get("productcats").split(",")) {
			if (cat.startsWith(id + ":")) {
				return cat.split(":", 3)[2];
			}
		}
		return "";
	}

	/** A field of an e-card (pin, balance, currency, status), "" if the card is unknown. */
	static String ecard(GatewayStub s, String no, String field) {
		return s.get("ecard." + no.trim().toUpperCase(Locale.ENGLISH) + "." + field);
	}

	/** Reserves a free e-card for a payment: null when done, else the error to show. */
	static String reserveEcard(GatewayStub s, String no, String pin) {
		if (ecard(s, no, "pin").isEmpty()) {
			return "Invalid e-card number.";
		}
		if (!ecard(s, no, "pin").equals(pin)) {
			return "Invalid e-card PIN.";
		}
		if (!ecard(s, no, "status").equals("free")) {
			return "E-card " + no + " is already " + ecard(s, no, "status") + ".";
		}
		s.data.setProperty("ecard." + no.trim().toUpperCase(Locale.ENGLISH) + ".status", "reserved");
		return null;
	}

	/** Frees a reserved e-card again (a used one stays used). */
	static void releaseEcard(GatewayStub s, String no) {
		if (ecard(s, no, "status").equals("reserved")) {
			s.data.setProperty("ecard." + no.trim().toUpperCase(Locale.ENGLISH) + ".status", "free");
		}
	}

	/** Takes an amount (in the card's currency) off an e-card: used once empty, else free again. */
	static void useEcard(GatewayStub s, String no, double amount) {
		String key = "ecard." + no.trim().toUpperCase(Locale.ENGLISH);
		double left = Math.max(0, Double.parseDouble(s.get(key + ".balance")) - amount);
		s.data.setProperty(key + ".balance", String.format(Locale.US, "%.2f", left));
		s.data.setProperty(key + ".status", left > 0.005 ? "free" : "used");
	}
}

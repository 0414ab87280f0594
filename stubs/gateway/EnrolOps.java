// Part of the stand-in for the app's XML gateway server (see GatewayStub.java): the ops of one area of jobs.
package gateway;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Ops of the enrolment of a new member, steps 1 to 4: countries and currency, the prospect and
 * its sign-up code, the membership package, the new member (created at step 3 with a new IR ID
 * and the password typed), order numbers, placement, and the starter products: those of the shared
 * catalogue (CommonOps) in the categories enrol.categories lists, with their images. The prospect
 * is kept under enrol.prospect.<mobile>.*, orders under enrol.order.<no>.*.
 */
class EnrolOps {

	static final Random RANDOM = new Random();

	static void register(GatewayStub s) {
		s.on("sgetcountrylist", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				List<String> rows = new ArrayList<String>();
				for (String cc : s.get("enrol.countries").split(",")) {
					String k = "enrol.country." + cc + ".";
					rows.add(s.get(k + "blocked").isEmpty()
							? GatewayStub.table("CountryName", s.get(k + "name"), "CountryCode", cc, "MobileCountryCode", s.get(k + "mobile"))
							: GatewayStub.table("CountryName", s.get(k + "name"), "CountryCode", cc, "MobileCountryCode", s.get(k + "mobile"),
									"IsBlocked", s.get(k + "blocked"), "DisplayMessage", s.get(k + "message"), "URL", s.base + "/pages/" + s.get(k + "page")));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("sgetcountrycurrency", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String currency = s.get("enrol.country." + c.get("getcountrycode") + ".currency");
				if (currency.isEmpty()) {
					return GatewayStub.error("101", "Enrolment is not offered in this country.");
				}
				return GatewayStub.ok("Code", "000", "Description", "Success", "Currency", currency);
			}
		});
		GatewayStub.Op prospect = new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String referrer = c.get("sreferrerid").toUpperCase(Locale.US);
				String mobile = c.get("sprospectmobile");
				if (s.get("account." + referrer + ".name").isEmpty()) {
					return GatewayStub.error("102", "The Referrer IR ID " + referrer + " is not valid.");
				}
				if (s.get("enrol.country." + c.get("scountrycode") + ".name").isEmpty() || mobile.isEmpty()
						|| !c.get("ssemailadd").contains("@")) {
					return GatewayStub.error("103", "Please check your country, mobile number and email.");
				}
				String code = newCode();
				String k = "enrol.prospect." + mobile + ".";
				s.data.setProperty(k + "code", code);
				s.data.setProperty(k + "referrer", referrer);
				s.data.setProperty(k + "country", c.get("scountrycode"));
				s.data.setProperty(k + "email", c.get("ssemailadd"));
				// Read by position: the code third, the referrer's name sixth.
				return GatewayStub.ok("Code", "000", "Description", "Success", "SignUpCode", code, "ReferrerID", referrer,
						"Mobile", mobile, "Referrer", s.get("account." + referrer + ".name"));
			}
		};
		s.on("svalidateprospect", prospect);
		s.on("ssvalidateemail", prospect);
		s.on("svalidatesignupcode", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String k = "enrol.prospect." + c.get("sprospectmobile") + ".";
				if (s.get(k + "code").isEmpty() || !s.get(k + "code").equals(c.get("scode").trim())
						|| !s.get(k + "referrer").equalsIgnoreCase(c.get("sreferrerid"))) {
					return GatewayStub.error("104", "Invalid SignUp Code");
				}
				s.data.setProperty(k + "verified", "true");
				c.out.set(GatewayStub.AUTH_HEADER, "prospect-" + System.nanoTime());
				return GatewayStub.ok("Code", "000", "Description", "Success");
			}
		});
		GatewayStub.Op resend = new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String k = "enrol.prospect." + c.get("sprospectmobile") + ".";
				if (s.get(k + "code").isEmpty() || !s.get(k + "referrer").equalsIgnoreCase(c.get("sreferrerid"))) {
					return GatewayStub.error("105", "Please start the enrolment again.");
				}
				s.data.setProperty(k + "code", newCode());
				boolean email = c.get("op").equals("ssresendcodetoemail");
				// The SMS reply carries its message second, the e-mail reply third.
				return email ? GatewayStub.ok("Code", "000", "Description", "Success", "Message", "A new code was sent to " + s.get(k + "email"))
						: GatewayStub.ok("Code", "000", "Message", "A new code was sent to " + c.get("sprospectmobile"));
			}
		};
		s.on("sresendsignupcode", resend);
		s.on("ssresendcodetoemail", resend);
		s.on("sgetmembershipoptions", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String k = "enrol.membership." + c.get("scountrycode") + ".";
				if (s.get(k + "option").isEmpty()) {
					return GatewayStub.error("106", "No membership package for this country.");
				}
				return GatewayStub.ok("Code", "000", "Option", s.get(k + "option"), "Title", s.get(k + "title"),
						"Description", s.get(k + "description"));
			}
		});
		s.on("sgetmembershipdetails", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String k = "enrol.membership." + c.get("scountrycode") + ".";
				if (s.get(k + "product").isEmpty()) {
					return GatewayStub.error("106", "No membership package for this country.");
				}
				// The product code is read from the first line.
				return GatewayStub.ok("ProductCode", s.get(k + "product"), "Fee", s.get(k + "fee"));
			}
		});
		s.on("ssavepersonalinfo", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String p = "enrol.prospect." + c.get("sprospectmobile") + ".";
				if (!s.get(p + "verified").equals("true") || !s.get(p + "referrer").equalsIgnoreCase(c.get("sreferrerid"))) {
					return GatewayStub.error("107", "Please verify your mobile number first.");
				}
				if (c.get("sfname").isEmpty() || c.get("slname").isEmpty() || c.get("sirpass").length() < 6) {
					return GatewayStub.error("108", "Please complete your personal information.");
				}
				String country = s.get(p + "country");
				String irid = country + s.get("enrol.next.irid");
				s.data.setProperty("enrol.next.irid", String.valueOf(Integer.parseInt(s.get("enrol.next.irid")) + 1));
				String a = "account." + irid + ".";
				s.data.setProperty(a + "password", c.get("sirpass"));
				s.data.setProperty(a + "qapin", c.get("sqapin"));
				s.data.setProperty(a + "name", c.get("sfname") + " " + c.get("slname"));
				s.data.setProperty(a + "mobile", c.get("sprospectmobile"));
				s.data.setProperty(a + "email", c.get("semail"));
				s.data.setProperty(a + "address", c.get("saddress1"));
				s.data.setProperty(a + "city", c.get("scity"));
				s.data.setProperty(a + "zipcode", c.get("szipcode"));
				s.data.setProperty(a + "country", country);
				s.data.setProperty(a + "referrer", s.get(p + "referrer"));
				s.data.setProperty(a + "devices", "");
				// The new member's session: later steps send this token.
				String token = irid + "-" + System.nanoTime();
				s.data.setProperty("session." + token, irid);
				c.out.set(GatewayStub.AUTH_HEADER, token);
				return GatewayStub.ok("Code", "000", "TCO", irid, "Description", "Success");
			}
		});
		s.on("sgenerateorderno", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return GatewayStub.error("401", "Application has timed out. Please enrol again.");
				}
				String no = s.get("enrol.next.order");
				s.data.setProperty("enrol.next.order", String.valueOf(Integer.parseInt(no) + 1));
				// The member's first order is the registration, later ones are purchases.
				boolean registration = s.account(c, "regorder").isEmpty();
				s.data.setProperty("enrol.order." + no + ".irid", irid);
				s.data.setProperty("enrol.order." + no + ".kind", registration ? "registration" : "purchase");
				if (registration) {
					s.data.setProperty("account." + irid + ".regorder", no);
				}
				return GatewayStub.ok("Code", "000", "OrderNo", no, "Description", "Success");
			}
		});
		s.on("ssaveplacementoption", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String o = order(c, s, "registration");
				String lr = c.get("sselectedlr");
				if (o == null || !(lr.equals("LEFT") || lr.equals("RIGHT"))) {
					return GatewayStub.error("109", "Please select your preferred placement.");
				}
				s.data.setProperty(o + "placement", lr);
				String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
				s.data.setProperty(o + "transdate", date);
				return GatewayStub.ok("Code", "000", "TransDate", date, "Description", "Success");
			}
		});
		s.on("ssavemembershipoption", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String o = order(c, s, "registration");
				String m = "enrol.membership." + s.account(c, "country") + ".";
				if (o == null || !c.get("sproductcode").equals(s.get(m + "product")) || !c.get("soptioncode").equals(s.get(m + "option"))) {
					return GatewayStub.error("110", "The membership package is not valid.");
				}
				s.data.setProperty(o + "fee", s.get(m + "fee"));
				return GatewayStub.ok("Code", "000", "Description", "Success");
			}
		});
		s.on("sproductcategory", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				return GatewayStub.ok("Code", "000", "Description", "Success");
			}
		});
		s.on("sproductcategorylist", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (!c.get("sbvtype").equals("Merged")) {
					return GatewayStub.error("111", "Unknown BV type.");
				}
				List<String> rows = new ArrayList<String>();
				for (String cat : s.get("enrol.categories").split(",")) {
					rows.add(GatewayStub.table("CategoryID", cat, "Description", CommonOps.categoryName(s, cat)));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("sproductlist", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String keyword = c.get("skeyword").replace("%20", " ").toLowerCase(Locale.US);
				List<String> rows = new ArrayList<String>();
				for (String code : s.get("products").split(",")) {
					String[] p = CommonOps.product(s, code);
					boolean match = c.get("smode").equals("Merged") ? !keyword.isEmpty() && p[1].toLowerCase(Locale.US).contains(keyword)
							&& ("," + s.get("enrol.categories") + ",").contains("," + p[0] + ",") : p[0].equals(c.get("scategory"));
					if (match) {
						// Read by name; a product's last line is ParentCategoryDescription.
						rows.add(GatewayStub.table("prodcode", code, "prodname", p[1], "CategoryID", p[0], "currency", s.get("product.currency"),
								"shipfee", p[5], "bv", p[3], "dsp", p[4], "imagefilename", s.base + "/img/" + code + ".png", "fullprice", p[2],
								"bigimagefilename", s.base + "/img/" + code + "-big.png", "ParentCategoryId", p[0], "isTNA", "0",
								"isPromo", "0", "PickUpOnly", "NO", "ParentCategoryDescription", CommonOps.categoryName(s, p[0])));
					}
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("sgetproductinfo", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.get("product." + c.get("productcode")).isEmpty()) {
					return GatewayStub.error("112", "Product not found.");
				}
				return GatewayStub.ok("Code", "000", "TabName", "Key Benefits", "TabDetail", CommonOps.product(s, c.get("productcode"))[6],
						"ImageURL", s.base + "/img/" + c.get("productcode") + "-big.png");
			}
		});
		s.on("spurchasetnc", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (items(c.get("sorderlist"), s) == null) {
					return GatewayStub.error("113", "Please select a product.");
				}
				// The terms are read from the fifth line.
				return GatewayStub.ok("Code", "000", "Description", "Success", "Items", String.valueOf(items(c.get("sorderlist"), s).size()),
						"Title", "Terms and Conditions", "Terms", s.get("enrol.tnc"));
			}
		});
	}

	static String newCode() {
		return String.valueOf(100000 + RANDOM.nextInt(900000));
	}

	/** The data prefix of the requesting member's order "sorderno" of that kind, null if it isn't one. */
	static String order(GatewayStub.Call c, GatewayStub s, String kind) {
		String o = "enrol.order." + c.get("sorderno") + ".";
		return !s.member(c).isEmpty() && s.get(o + "irid").equals(s.member(c)) && s.get(o + "kind").equals(kind) ? o : null;
	}

	/** The order list "code;qty;category|..." as [code, qty] pairs of known products, null if empty or unknown. */
	static List<String[]> items(String orderlist, GatewayStub s) {
		List<String[]> items = new ArrayList<String[]>();
		for (String item : orderlist.split("\\|")) {
			String[] f = item.split(";");
			if (f.length < 2 || s.get("product." + f[0]).isEmpty() || !f[1].matches("[1-9][0-9]*")) {
				return null;
			}
			items.add(new String[] {f[0], f[1]});
		}
		return items;
	}

	/** Sum over the items of a product field (2 price, 5 ship fee) times the quantity, in USD. */
	static double sum(List<String[]> items, int field, GatewayStub s) {
		double total = 0;
		for (String[] i : items) {
			total += Double.parseDouble(CommonOps.product(s, i[0])[field]) * Integer.parseInt(i[1]);
		}
		return total;
	}

	/** An amount as the gateway writes it: "0" for nothing, else two decimals. */
	static String money(double amount) {
		return Math.abs(amount) < 0.005 ? "0" : String.format(Locale.US, "%.2f", amount);
	}
}

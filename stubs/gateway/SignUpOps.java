// Part of the stand-in for the app's XML gateway server (see GatewayStub.java): the ops of one area of jobs.
package gateway;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Ops of signing up a prospect: regions and countries, the sign-up code by SMS or e-mail, the
 * prospect's details, placement, membership, its total and payment (e-card, credit card, Coinify),
 * and the registration. The sign-up in progress is kept per logged-in member under
 * "signup.<member>.<field>"; a registered prospect under "prospect.<new IR ID>.<field>".
 */
class SignUpOps {

	private static final Random RANDOM = new Random();

	static void register(GatewayStub s) {
		s.on("signupregion", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return timeout();
				}
				List<String> rows = new ArrayList<String>();
				for (String region : s.get("signup.regions").split(",")) {
					rows.add(GatewayStub.table("RegionName", region));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("signupcountrylist", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return timeout();
				}
				String countries = s.get("signup.countries." + c.get("signupselregion"));
				if (countries.isEmpty()) {
					return GatewayStub.error("201", "Please select a region");
				}
				List<String> rows = new ArrayList<String>();
				for (String country : countries.split(",")) {
					String[] k = country.split(":");
					String special = s.get("signup.special." + k[0]);
					if (special.isEmpty()) {
						rows.add(GatewayStub.table("CountryName", k[1], "CountryCode", k[0], "MobileCountryCode", k[2]));
					} else {
						String[] sp = special.split("\\|");
						rows.add(GatewayStub.table("CountryName", k[1], "CountryCode", k[0], "MobileCountryCode", k[2],
								"IsBlocked", sp[0], "DisplayMessage", sp[1], "URL", s.base + "/pages/" + sp[2]));
					}
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("rgetcountrycurrency", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String currency = s.get("signup.currency." + c.get("getcountrycode"));
				if (currency.isEmpty()) {
					return GatewayStub.error("202", "Sign up is not available in the selected country");
				}
				return GatewayStub.ok("Code", "000", "Description", "Success", "Currency", currency);
			}
		});
		s.on("signupcodesend", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				// Read by the client: "000" in the first line, the access code on the third.
				String bad = prospect(s, c.get("signupcountrycode"), c.get("signupprospectno"), c.get("signupemailadd"));
				if (bad != null) {
					return GatewayStub.error("301", bad);
				}
				String access = start(s, irid, c.get("signupcountrycode"), c.get("signupprospectno"), c.get("signupemailadd"));
				return GatewayStub.ok("Code", "000", "Description", "A sign up code was sent to +" + c.get("signupprospectno"),
						"AccessCode", access);
			}
		});
		s.on("signupvalidateemail", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				String bad = prospect(s, c.get("signupcountrycode"), c.get("signupprospectno"), c.get("signupemailadd"));
				if (bad != null) {
					return GatewayStub.error("302", bad);
				}
				String access = start(s, irid, c.get("signupcountrycode"), c.get("signupprospectno"), c.get("signupemailadd"));
				return GatewayStub.ok("Code", "000", "Description", "A sign up code was sent to " + c.get("signupemailadd"),
						"SignUpCode", access);
			}
		});
		s.on("signupcodecheck", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				String code = s.get("signup." + irid + ".code");
				if (code.isEmpty() || !code.equals(c.get("signupcode").trim())) {
					return GatewayStub.error("303", "The sign up code is invalid");
				}
				set(s, irid, "verified", "true");
				return GatewayStub.ok("Code", "000", "Description", "The sign up code is verified");
			}
		});
		s.on("signupcoderesend", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				if (s.get("signup." + irid + ".code").isEmpty()) {
					return GatewayStub.error("304", "No sign up code was sent yet");
				}
				// The client takes the auth token from this reply onto its later requests.
				c.out.set(GatewayStub.AUTH_HEADER, c.in.getFirst(GatewayStub.AUTH_HEADER));
				newCode(s, irid);
				return GatewayStub.ok("Code", "000", "Description",
						"A new sign up code was sent to +" + s.get("signup." + irid + ".mobile"));
			}
		});
		s.on("signupresendcodetoemail", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				if (s.get("signup." + irid + ".code").isEmpty()) {
					return GatewayStub.error("304", "No sign up code was sent yet");
				}
				newCode(s, irid);
				String message = "A new sign up code was sent to " + s.get("signup." + irid + ".email");
				return GatewayStub.ok("Code", "000", "Description", message, "DisplayMessage", message);
			}
		});
		s.on("signupsavepinfo", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				if (!s.get("signup." + irid + ".verified").equals("true")) {
					return GatewayStub.error("305", "Please verify the sign up code first");
				}
				boolean individual = c.get("signupregtype").equalsIgnoreCase("I");
				// An individual's first name comes as "signfirstname", a company's contact as "signupfirstname".
				String last = individual ? c.get("signuplastname") : c.get("signupcompname");
				String first = individual ? c.get("signfirstname") : c.get("signupfirstname");
				if (last.trim().isEmpty() || first.trim().isEmpty() || !c.get("signupemailadd").contains("@")) {
					return GatewayStub.error("306", "Please complete the prospect's name and e-mail");
				}
				set(s, irid, "type", individual ? "I" : "C");
				set(s, irid, "name", individual ? first + " " + last : last + " (" + first + ")");
				set(s, irid, "chequename", c.get("signupchequename"));
				set(s, irid, "email", c.get("signupemailadd"));
				// Read by position: two placements of two lines each, then the sponsor's TC extensions.
				List<String> rows = new ArrayList<String>();
				for (String p : s.get("signup.placements").split(",")) {
					String[] k = p.split(":");
					rows.add(GatewayStub.table("Placement", k[0], "PlacementText", k[1]));
				}
				for (String ext : s.account(c, "tcext").split(",")) {
					rows.add(GatewayStub.table("OptionValue", ext, "OptionText", ext));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("signupsaveplacement", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				String side = "";
				for (String p : s.get("signup.placements").split(",")) {
					if (p.startsWith(c.get("signupsellr") + ":")) {
						side = p.substring(p.indexOf(':') + 1);
					}
				}
				if (s.get("signup." + irid + ".name").isEmpty() || side.isEmpty()
						|| !("," + s.account(c, "tcext") + ",").contains("," + c.get("signuprefext") + ",")) {
					return GatewayStub.error("307", "Please select a placement and a TC extension");
				}
				set(s, irid, "placement", c.get("signupsellr"));
				set(s, irid, "extension", c.get("signuprefext"));
				String[] m = membership(s, irid);
				// Read by position: the membership's name, then its description in one or two lines.
				return GatewayStub.ok("MembershipName", m[1], "Fee", "Membership fee: USD " + m[2] + ". ",
						"Placement", side + " of " + irid + "-" + c.get("signuprefext") + ".");
			}
		});
		s.on("signupmemberdetails", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				if (s.get("signup." + irid + ".placement").isEmpty()) {
					return GatewayStub.error("308", "Please select the placement first");
				}
				String[] m = membership(s, irid);
				return GatewayStub.ok("ProductCode", m[0], "ProductName", m[1]);
			}
		});
		s.on("signupsavemembershipopt", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				if (s.get("signup." + irid + ".placement").isEmpty() || !membership(s, irid)[0].equals(c.get("signupproductcode"))) {
					return GatewayStub.error("309", "The membership is not available");
				}
				set(s, irid, "product", c.get("signupproductcode"));
				// Read by the client as OptionText/OptionValue pairs, then Description/Currency pairs.
				List<String> rows = new ArrayList<String>();
				rows.add(GatewayStub.table("Code", "000", "Description", "Success"));
				for (String p : s.get("signup.paymentoptions").split(",")) {
					String[] k = p.split(":");
					rows.add(GatewayStub.table("OptionText", k[1], "OptionValue", k[0]));
				}
				for (String cur : s.get("signup.currencies").split(",")) {
					String[] k = cur.split(":");
					rows.add(GatewayStub.table("Description", k[1], "Currency", k[0]));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("susavemembershippaymentoption", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				String code = c.get("signuppaymentcode");
				if (s.get("signup." + irid + ".product").isEmpty()
						|| !(code.equals("NR") || ("," + s.get("signup.paymentoptions")).contains("," + code + ":"))) {
					return GatewayStub.error("310", "Please select a payment option");
				}
				set(s, irid, "payment", code);
				return GatewayStub.ok("Code", "000", "Description", "Success");
			}
		});
		s.on("signupgettotalpayable", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				String rate = s.get("signup.rate." + c.get("signupselcurrency"));
				if (s.get("signup." + irid + ".product").isEmpty() || rate.isEmpty()) {
					return GatewayStub.error("311", "Please select the membership and currency");
				}
				double total = Double.parseDouble(membership(s, irid)[2]) * Double.parseDouble(rate);
				// Exactly "0" tells the client there is nothing to pay.
				String value = total == 0 ? "0" : String.format(Locale.US, "%.2f", total);
				set(s, irid, "currency", c.get("signupselcurrency"));
				set(s, irid, "total", value);
				return GatewayStub.ok("Code", "000", "TotalPayable", value, "Currency", c.get("signupselcurrency"));
			}
		});
		s.on("signupecardvalidate", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				if (!s.get("signup." + irid + ".payment").equals("QE") || s.get("signup." + irid + ".total").isEmpty()) {
					return GatewayStub.error("312", "Please select the e-card payment first");
				}
				String no = c.get("signupecardno").trim().toUpperCase(Locale.ENGLISH);
				String bad = CommonOps.reserveEcard(s, no, c.get("signupecardpin"));
				if (bad != null) {
					return GatewayStub.error("201", bad);
				}
				set(s, irid, "ecards", s.get("signup." + irid + ".ecards") + no + ",");
				// Read by position: the card's balance in the sign-up currency second.
				return GatewayStub.ok("Code", "000", "Balance", CommonOps.money(balance(s, irid, no)),
						"Currency", s.get("signup." + irid + ".currency"));
			}
		});
		s.on("signupconfirm", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				String payment = s.get("signup." + irid + ".payment");
				if (!payment.equals(c.get("signuppaymentcode")) || s.get("signup." + irid + ".total").isEmpty()) {
					return GatewayStub.error("312", "Please select a payment option");
				}
				if (payment.equals("NR") && !s.get("signup." + irid + ".total").equals("0")) {
					return GatewayStub.error("313", "The membership fee has to be paid");
				}
				if (payment.equals("QE")) {
					String bad = payByEcards(s, irid, c.get("signupecarddetails"));
					if (bad != null) {
						return GatewayStub.error("314", bad);
					}
				} else if (!payment.equals("NR")) {
					return GatewayStub.error("312", "Please select a payment option");
				}
				String id = register(s, irid);
				return GatewayStub.ok("Code", "000", "Description", "The prospect is registered as " + id, "IRID", id);
			}
		});
		s.on("succardagreement", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				if (!s.get("signup." + irid + ".payment").equals("CC")) {
					return GatewayStub.error("314", "Please select the credit card payment first");
				}
				return GatewayStub.ok("Code", "000", "Description", "Success", "Agreement", s.get("signup.ccagreement")
						.replace("{amount}", s.get("signup." + irid + ".currency") + " " + s.get("signup." + irid + ".total")));
			}
		});
		s.on("suconfirmpaymentwithcc", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				if (!s.get("signup." + irid + ".payment").equals("CC")
						|| !s.get("signup." + irid + ".total").equals(c.get("sccpaymentamount"))
						|| !s.get("signup." + irid + ".currency").equals(c.get("scccurrency"))) {
					return GatewayStub.error("315", "The amount to pay has changed. Please start the payment again.");
				}
				if (!card(c.get("sccno"), c.get("sccexpiryyear"), c.get("sccexpirymonth"), c.get("sccidno"))
						|| c.get("sccname").trim().isEmpty()) {
					return GatewayStub.error("316", "Your credit card was declined. Please check the card details.");
				}
				set(s, irid, "paidwith", c.get("scctype") + " ending " + c.get("sccno").substring(12));
				String id = register(s, irid);
				return GatewayStub.ok("Code", "000", "Description", "The prospect is registered as " + id, "IRID", id);
			}
		});
		s.on("sucpaymentgatewayurl", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String irid = s.member(c);
				if (irid.isEmpty()) {
					return timeout();
				}
				if (!s.get("signup." + irid + ".payment").equals("CN")
						|| !s.get("signup." + irid + ".total").equals(c.get("ctotalamount"))) {
					return GatewayStub.error("317", "Please select the Bitcoin payment first");
				}
				// The payment page of the stand-in, for the amount in the currency sent.
				String url = s.base + "/pages/coinify-signup?invoice=" + irid + "-" + c.get("ctotalamount") + c.get("ccurrency");
				set(s, irid, "invoice", url);
				return GatewayStub.ok("Code", "000", "Description", "Success", "DisplayMessage", url);
			}
		});
	}

	static String timeout() {
		return GatewayStub.error("401", "Application has timed out. Please log in again.");
	}

	static void set(GatewayStub s, String irid, String field, String value) {
		s.data.setProperty("signup." + irid + "." + field, value);
	}

	/** Why the prospect's number or e-mail is refused, or null. */
	static String prospect(GatewayStub s, String country, String mobile, String email) {
		String dial = "";
		for (String region : s.get("signup.regions").split(",")) {
			for (String k : s.get("signup.countries." + region).split(",")) {
				if (k.startsWith(country + ":")) {
					dial = k.substring(k.lastIndexOf(':') + 1);
				}
			}
		}
		if (dial.isEmpty() || !mobile.matches(dial + "\\d{7,10}")) {
			return "Invalid mobile number: +" + mobile;
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]{2,}")) {
			return "Invalid email address: " + email;
		}
		return null;
	}

	/** Starts a new sign-up for the member (dropping one in progress) and returns its access code. */
	static String start(GatewayStub s, String irid, String country, String mobile, String email) {
		for (String key : s.data.stringPropertyNames()) {
			if (key.startsWith("signup." + irid + ".")) {
				s.data.remove(key);
			}
		}
		set(s, irid, "country", country);
		set(s, irid, "mobile", mobile);
		set(s, irid, "email", email);
		newCode(s, irid);
		String access = "AC" + (1000 + RANDOM.nextInt(9000));
		set(s, irid, "access", access);
		return access;
	}

	/** Issues a new six-digit code, as sent to the prospect. */
	static void newCode(GatewayStub s, String irid) {
		String old = s.get("signup." + irid + ".code"), code;
		do {
			code = String.format("%06d", RANDOM.nextInt(1000000));
		} while (code.equals(old));
		set(s, irid, "code", code);
	}

	/** The membership of the prospect's country: product code, name, fee in USD. */
	static String[] membership(GatewayStub s, String irid) {
		return s.get("signup.membership." + s.get("signup." + irid + ".country")).split("\\|");
	}

	/** An e-card's balance in the currency of the member's sign-up. */
	static double balance(GatewayStub s, String irid, String no) {
		return Double.parseDouble(CommonOps.ecard(s, no, "balance")) / Double.parseDouble(s.get("signup.rate." + CommonOps.ecard(s, no, "currency")))
				* Double.parseDouble(s.get("signup.rate." + s.get("signup." + irid + ".currency")));
	}

	/** Pays the sign-up's total with the e-cards sent ("index;number;..." joined by "|"): null when paid, else why not. */
	static String payByEcards(GatewayStub s, String irid, String details) {
		List<String> cards = new ArrayList<String>();
		double covered = 0, due = Double.parseDouble(s.get("signup." + irid + ".total"));
		for (String row : details.split("\\|")) {
			String no = row.split(";").length > 1 ? row.split(";")[1] : "";
			if (!s.get("signup." + irid + ".ecards").contains(no + ",") || !CommonOps.ecard(s, no, "status").equals("reserved")) {
				return "E-card " + no + " is not validated for this sign up";
			}
			cards.add(no);
			covered += balance(s, irid, no);
		}
		if (covered + 0.005 < due) {
			return "The e-cards do not cover the total of " + s.get("signup." + irid + ".currency") + " " + s.get("signup." + irid + ".total");
		}
		for (String no : cards) {
			double take = Math.min(due, balance(s, irid, no));
			due -= take;
			if (take > 0) {
				CommonOps.useEcard(s, no, Double.parseDouble(CommonOps.ecard(s, no, "balance")) * take / balance(s, irid, no));
			} else {
				CommonOps.releaseEcard(s, no);
			}
		}
		set(s, irid, "paidwith", "e-cards " + String.join(",", cards));
		return null;
	}

	/** A card passes with 16 digits and a right check digit, an expiry not past and a 3 or 4 digit CVV. */
	static boolean card(String no, String year, String month, String cvv) {
		if (!no.matches("\\d{16}") || !cvv.matches("\\d{3,4}") || !year.matches("\\d{4}") || !month.matches("\\d{2}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 16; i++) {
			int d = no.charAt(15 - i) - '0';
			sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		Calendar now = Calendar.getInstance();
		int expiry = Integer.parseInt(year) * 12 + Integer.parseInt(month), current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
		return sum % 10 == 0 && expiry >= current;
	}

	/** Registers the prospect of the member's sign-up with a new IR ID, ends the sign-up and returns the ID. */
	static String register(GatewayStub s, String irid) {
		int next = Integer.parseInt(s.get("signup.nextirid"));
		String id = s.get("signup." + irid + ".country") + next;
		s.data.setProperty("signup.nextirid", String.valueOf(next + 1));
		String[] fields = {"name", "type", "mobile", "email", "chequename", "placement", "extension", "product", "payment",
				"currency", "total", "paidwith"};
		for (String f : fields) {
			s.data.setProperty("prospect." + id + "." + f, s.get("signup." + irid + "." + f));
		}
		s.data.setProperty("prospect." + id + ".sponsor", irid);
		for (String key : s.data.stringPropertyNames()) {
			if (key.startsWith("signup." + irid + ".")) {
				s.data.remove(key);
			}
		}
		return id;
	}
}

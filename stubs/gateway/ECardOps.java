// Part of the stand-in for the app's XML gateway server (see GatewayStub.java): the ops of one area of jobs.
package gateway;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Ops of the balances and e-cards (see GatewayStub): the QOIN balance, the Q-account PIN before the
 * e-cards, the member's settlements and their e-cards, and a redeem (currencies, pre-redeem, the
 * member's security method, token or question and word, the redeem itself, the cashback message).
 * A pre-redeem is kept as "redeem.<member>" until the redeem takes its value off the member's
 * Q-account balance and issues its e-cards under a new settlement number.
 */
class ECardOps {

	/**
	 * Each op that reads the member's account answers 401 with the shared timed-out text when the
	 * call has no member. A redeem runs in order: preredeem stores the pending amount and clears
	 * any earlier check. One of method1, method2 or securityword then marks it verified. redeem
	 * confirms it and records it as redeemed.<member>, which cashbackmessage reads afterwards.
	 */
	static void register(GatewayStub s) {
		s.on("qoinbalance", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				}
				return GatewayStub.ok("TotalBalance", s.account(c, "qoinbalance"));
			}
		});
		s.on("validateqapin", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				}
				if (!s.account(c, "qapin").equals(c.get("pincode"))) {
					return GatewayStub.error("305", "Invalid Q Account PIN.");
				}
				return GatewayStub.ok("Code", "000", "Description", "Valid PIN");
			}
		});
		s.on("ecardsettlementno", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				}
				List<String> rows = new ArrayList<String>();
				// The settlements value is a comma list, and empty entries are skipped. An account
				// with none therefore lists nothing and gets error 999.
				for (String no : s.account(c, "settlements").split(",")) {
					if (!no.isEmpty()) {
						rows.add(GatewayStub.table("BankOrderNo", no));
					}
				}
				// 999: the client reads an empty list as "No settlement found".
				return rows.isEmpty() ? GatewayStub.error("999", "No settlement found")
						: GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("ecardsettlement", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				}
				String no = c.get("bankorderno");
				// Wrapping both sides in commas matches whole entries only. With settlements
				// "SB12", a request for "SB1" looks for ",SB1," in ",SB12," and is refused.
				if (no.isEmpty() || !("," + s.account(c, "settlements") + ",").contains("," + no + ",")) {
					return GatewayStub.error("999", "No record found");
				}
				List<String> rows = new ArrayList<String>();
				for (String card : s.get("settlement." + no).split(",")) {
					// Each card is "serial:currency:denomination:pin", as redeem writes it.
					String[] f = card.split(":");
					rows.add(GatewayStub.table("SerialNum", f[0], "Currency", f[1], "OrigValue", f[2], "RaweCardPin", f[3]));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("ecardcurrency", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				List<String> rows = new ArrayList<String>();
				for (String cur : s.get("ecard.currencies").split(",")) {
					// IDs count from 1 in list order, because the size is read before the row is
					// added.
					rows.add(GatewayStub.table("ID", String.valueOf(rows.size() + 1), "Currency", cur));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("preredeem", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				}
				String cur = c.get("currency");
				// Commas are stripped, so "1,000" is checked as 1000. The refusal check runs
				// first, so the parseInt below only sees one to seven digits.
				String refused = refused(s, c, c.get("amount").replace(",", ""), cur);
				if (refused != null) {
					return GatewayStub.error("501", refused);
				}
				int amount = Integer.parseInt(c.get("amount").replace(",", ""));
				// The pending "amount:currency" replaces any earlier one. The verified flag is
				// dropped, so a new pre-redeem needs a fresh security check.
				s.data.setProperty("redeem." + s.member(c), amount + ":" + cur);
				s.data.remove("redeem." + s.member(c) + ".verified");
				List<String> rows = new ArrayList<String>();
				// A greedy split in listed order. refused takes the last denomination as the
				// smallest, so the list runs largest first. With "500,100,50" and 1150, the rows
				// are 500×2, then 100×1, then 50×1, and nothing is left over because the amount is
				// a multiple of the smallest.
				for (String d : s.get("ecard.denominations").split(",")) {
					int denom = Integer.parseInt(d);
					if (amount >= denom) {
						rows.add(GatewayStub.table("Denomination", d, "Quantity", String.valueOf(amount / denom), "Currency", cur));
						amount %= denom;
					}
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("validationmethod", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				}
				// "1" asks for a token of the stored type, and "2" asks for the question and the
				// positions of the word. Any other value is answered as "0".
				String method = s.account(c, "securitymethod");
				if (method.equals("1")) {
					return GatewayStub.ok("SecurityMethod", method, "TokenType", s.account(c, "tokentype"));
				} else if (method.equals("2")) {
					return GatewayStub.ok("SecurityMethod", method, "SecurityQuestion", s.account(c, "securityquestion"),
							"SecurityWordSequence", s.account(c, "securitysequence"));
				}
				return GatewayStub.ok("SecurityMethod", "0");
			}
		});
		s.on("method1", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				} else if (!c.get("twofatokencode").equals(s.account(c, "token"))
						|| !c.get("twofatokentype").equals(s.account(c, "tokentype"))) {
					// Both the token code and the token type must equal the stored ones.
					return GatewayStub.error("301", "Invalid security token.");
				}
				return verified(s, c);
			}
		});
		// 83 (and 82, which nothing calls): the security answer and the asked characters of the word.
		s.on("method2", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				}
				// The answer is trimmed and compared ignoring case. The three errors tell apart
				// which of the two parts failed.
				boolean answer = c.get("securityquestionanswer").trim().equalsIgnoreCase(s.account(c, "securityanswer"));
				boolean word = wordMatches(s, c);
				if (!answer && !word) {
					return GatewayStub.error("404", "Incorrect security answer and Security Word.");
				} else if (!answer) {
					return GatewayStub.error("402", "Incorrect security answer.");
				} else if (!word) {
					return GatewayStub.error("403", "Incorrect Security Word.");
				}
				return verified(s, c);
			}
		});
		s.on("securityword", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				} else if (!wordMatches(s, c)) {
					return GatewayStub.error("403", "Incorrect Security Word.");
				}
				return verified(s, c);
			}
		});
		s.on("redeem", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				}
				String key = "redeem." + s.member(c);
				// Without a pending pre-redeem there is nothing to confirm.
				if (s.get(key).isEmpty()) {
					return GatewayStub.error("502", "No redemption to confirm.");
				}
				// The verified flag is required only when the account's method is not "0".
				if (!s.account(c, "securitymethod").equals("0") && s.get(key + ".verified").isEmpty()) {
					return GatewayStub.error("503", "Security validation is required.");
				}
				String[] pending = s.get(key).split(":");
				// The stored amount is checked again, since the balance or settings may have
				// changed after the pre-redeem.
				String refused = refused(s, c, pending[0], pending[1]);
				if (refused != null) {
					return GatewayStub.error("501", refused);
				}
				// amount × rate comes off the balance and is written with two decimals. For
				// example, 200 at rate 1.5 takes 300.00 off.
				s.data.setProperty("account." + s.member(c) + ".qabalance", String.format(Locale.ROOT, "%.2f",
						Double.parseDouble(s.account(c, "qabalance")) - Integer.parseInt(pending[0]) * rate(s, pending[1])));
				// The e-cards: one per denomination unit, under a new settlement number.
				int amount = Integer.parseInt(pending[0]);
				// Serials continue from the stored counter, one per card, so cards from different
				// redeems never share a serial.
				int serial = Integer.parseInt(s.get("ecard.nextserial"));
				String bon = "SB" + s.get("ecard.nextsettlement");
				StringBuilder cards = new StringBuilder();
				for (String d : s.get("ecard.denominations").split(",")) {
					// One card per denomination unit. With "500,100,50", 1150 issues two 500s, one
					// 100 and one 50 on consecutive serials.
					for (int denom = Integer.parseInt(d); amount >= denom; amount -= denom, serial++) {
						// The PIN comes from the serial, two remainders padded to four digits. For
						// example, serial 10000 gives "0027-2081".
						cards.append(cards.length() == 0 ? "" : ",").append(serial).append(':').append(pending[1])
								.append(':').append(d).append(':').append(String.format(Locale.ROOT, "%04d-%04d", serial % 9973, serial % 7919));
					}
				}
				s.data.setProperty("settlement." + bon, cards.toString());
				String list = s.account(c, "settlements");
				// The new number is appended without a leading comma when the list was empty.
				s.data.setProperty("account." + s.member(c) + ".settlements", list.isEmpty() ? bon : list + "," + bon);
				// Both counters move on only after the cards are written, so the next redeem
				// starts at fresh values.
				s.data.setProperty("ecard.nextserial", String.valueOf(serial));
				s.data.setProperty("ecard.nextsettlement", String.valueOf(Integer.parseInt(s.get("ecard.nextsettlement")) + 1));
				// The pending value is copied before it is removed, because cashbackmessage reads
				// this copy.
				s.data.setProperty("redeemed." + s.member(c), s.get(key));
				// Removing the pending redeem and its flag stops the same redeem being confirmed
				// twice.
				s.data.remove(key);
				s.data.remove(key + ".verified");
				return GatewayStub.ok("Code", "000", "Description", "Redeemed", "BankOrderNo", bon);
			}
		});
		s.on("cashbackmessage", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				}
				String[] last = s.get("redeemed." + s.member(c)).split(":");
				// Fewer than two fields means no redeem with a currency is recorded, and the
				// configured no-cashback text is shown under code 801.
				if (last.length < 2) {
					return GatewayStub.ok("Code", "801", "Description", "No cashback", "DisplayMessage", s.get("ecard.cashback.none"));
				}
				return GatewayStub.ok("Code", "000", "Description", "Cashback",
						"DisplayMessage", String.format(s.get("ecard.cashback"), last[0] + " " + last[1]));
			}
		});
	}

	/** Why an amount in a currency can't be redeemed from the member's Q account, or null. */
	static String refused(GatewayStub s, GatewayStub.Call c, String amount, String cur) {
		// The currency must be a whole entry of the comma list, and an empty currency is refused.
		if (!("," + s.get("ecard.currencies") + ",").contains("," + cur + ",") || cur.isEmpty()) {
			return "Invalid currency.";
		}
		String[] denoms = s.get("ecard.denominations").split(",");
		int smallest = Integer.parseInt(denoms[denoms.length - 1]);
		// One to seven digits, so there is no sign or decimals and parseInt cannot overflow. Zero
		// and non-multiples are refused: with smallest 50, 1150 passes and 1175 fails.
		if (!amount.matches("[0-9]{1,7}") || Integer.parseInt(amount) == 0 || Integer.parseInt(amount) % smallest != 0) {
			return "Invalid Amount. The amount must be a multiple of " + smallest + " " + cur + ".";
		}
		// The cost in the Q account's currency may exceed the balance by at most half a cent,
		// which absorbs floating-point error.
		if (Integer.parseInt(amount) * rate(s, cur) > Double.parseDouble(s.account(c, "qabalance")) + 0.005) {
			return "Insufficient Q Account balance.";
		}
		return null;
	}

	/** The value of one unit of a currency in the Q account's currency. */
	static double rate(GatewayStub s, String cur) {
		return Double.parseDouble(s.get("ecard.rate." + cur));
	}

	/** Whether the characters sent are those of the member's Security Word at the positions asked. */
	static boolean wordMatches(GatewayStub s, GatewayStub.Call c) {
		String word = s.account(c, "securityword");
		String sequence = s.account(c, "securitysequence");
		// The posted positions must equal the stored sequence exactly, for example "2,5,7".
		if (!c.get("securitywordsequence").equals(sequence)) {
			return false;
		}
		StringBuilder expected = new StringBuilder();
		for (String p : sequence.split(",")) {
			// Positions count from 1. For the word "harbour" and sequence "2,5,7" the expected
			// characters are "aor", compared ignoring case.
			expected.append(word.charAt(Integer.parseInt(p) - 1));
		}
		return expected.toString().equalsIgnoreCase(c.get("securitywordanswer"));
	}

	/** A passed security check: the pending redeem may now be confirmed. */
	static String verified(GatewayStub s, GatewayStub.Call c) {
		// redeem reads this flag, and both preredeem and redeem clear it.
		s.data.setProperty("redeem." + s.member(c) + ".verified", "1");
		return GatewayStub.ok("Code", "000", "Description", "Validated");
	}
}

// Part of the stand-in for the app's XML gateway server (see GatewayStub.java): the ops of one area of jobs.
package gateway;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Ops of the enrolment, steps 4 to 6: totals, conversion, delivery and pickup, VAT, the starter
 * order saved, the shipping address, payment by e-cards (CommonOps' helpers) or credit card, and
 * the receipts. Amounts are worked out in USD from the order (EnrolOps) and converted with
 * enrol.rate.<currency>. Paying the registration registers the device sent, for the first login.
 */
class EnrolPayOps {

	static final String TIMED_OUT = "Application has timed out. Please enrol again.";

	static void register(GatewayStub s) {
		s.on("sgettotalpayable", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String reg = EnrolOps.order(c, s, "registration"), buy = EnrolOps.order(c, s, "purchase");
				String rate = s.get("enrol.rate." + c.get("scurrency"));
				if ((reg == null || s.get(reg + "fee").isEmpty()) && (buy == null || s.get(buy + "items").isEmpty()) || rate.isEmpty()) {
					return GatewayStub.error("120", "The order is not complete.");
				}
				double usd = reg != null ? Double.parseDouble(s.get(reg + "fee")) : purchase(s, buy);
				// The amount is read second.
				return GatewayStub.ok("Code", "000", "TotalPayable", EnrolOps.money(usd * Double.parseDouble(rate)),
						"Currency", c.get("scurrency"));
			}
		});
		s.on("sgetconvertedamount", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String rate = s.get("enrol.rate." + c.get("scurrency"));
				if (rate.isEmpty() || !c.get("stotalpayable").matches("[0-9]+(\\.[0-9]+)?")) {
					return GatewayStub.error("121", "The amount cannot be converted.");
				}
				// Read by position: currency, amount, rate.
				return GatewayStub.ok("Code", "000", "Description", "Success", "Currency", c.get("scurrency"), "ConvertedAmount",
						EnrolOps.money(Double.parseDouble(c.get("stotalpayable")) * Double.parseDouble(rate)), "Rate", rate);
			}
		});
		s.on("sdeliveryoptions", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (EnrolOps.items(c.get("sorderlist"), s) == null) {
					return GatewayStub.error("122", "Please select a product.");
				}
				List<String> rows = new ArrayList<String>();
				for (String option : s.get("enrol.delivery").split(",")) {
					rows.add(GatewayStub.table("Value", option.split(":")[0], "Default", option.split(":")[1]));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("sgetdeliveryaddress", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", TIMED_OUT);
				}
				// Read by position from the third line: name, e-mail, address, city, postal code, country, phone.
				return GatewayStub.ok("Code", "000", "Description", "Success", "Name", s.account(c, "name"), "Email", s.account(c, "email"),
						"Address", s.account(c, "address"), "City", s.account(c, "city"), "ZipCode", s.account(c, "zipcode"),
						"Country", s.get("enrol.country." + s.account(c, "country") + ".name"), "Phone", s.account(c, "mobile"));
			}
		});
		s.on("sgetshippingfee", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				List<String[]> items = EnrolOps.items(c.get("sorderlist"), s);
				if (items == null) {
					return GatewayStub.error("122", "Please select a product.");
				}
				double fees = EnrolOps.sum(items, 5, s), fee = shipping(s, items);
				// Read by position: fee, savings.
				return GatewayStub.ok("Code", "000", "Description", "Success", "ShippingFee", EnrolOps.money(fee),
						"Savings", EnrolOps.money(fees - fee));
			}
		});
		s.on("sgetpickupoptions", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (EnrolOps.items(c.get("sorderlist"), s) == null) {
					return GatewayStub.error("122", "Please select a product.");
				}
				List<String> rows = new ArrayList<String>();
				for (String point : s.get("enrol.pickup").split(",")) {
					rows.add(GatewayStub.table("DisplayText", point.split(":")[1], "OptionCode", point.split(":")[0]));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("sgetpickupfee", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String fee = s.get("enrol.pickup." + c.get("spickupcode") + ".fee");
				if (EnrolOps.items(c.get("sorderlist"), s) == null || fee.isEmpty()) {
					return GatewayStub.error("123", "Please select a pickup point.");
				}
				return GatewayStub.ok("Code", "000", "Description", "Success", "PickupFee", fee);
			}
		});
		s.on("sgetpaymentoption", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", TIMED_OUT);
				}
				boolean blocked = s.get("enrol.country." + s.account(c, "country") + ".ccblocked").equals("true");
				return GatewayStub.reply(GatewayStub.table("OptionText", "eCard", "OptionValue", "QE"),
						GatewayStub.table("OptionText", "Credit Card", "OptionValue", "CC", "NotAllowed", String.valueOf(blocked),
								"Message", "Credit card payment is not available in your country."));
			}
		});
		s.on("sgetcomputedvat", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				List<String[]> items = EnrolOps.items(c.get("sorderlist"), s);
				Double fee = items == null ? null : fee(s, items, c.get("sdeliveryoption"), c.get("spickupcode"));
				if (s.member(c).isEmpty() || fee == null) {
					return GatewayStub.error("124", "Please select a delivery option.");
				}
				String pct = vat(s, s.member(c));
				return GatewayStub.ok("Code", "000", "Description", "Success", "VATAmount",
						EnrolOps.money((EnrolOps.sum(items, 2, s) + fee) * Double.parseDouble(pct) / 100), "VATPercentage", pct,
						"VATDescription", "VAT " + pct + "%");
			}
		});
		s.on("ssavetemporder", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String o = EnrolOps.order(c, s, "purchase");
				List<String[]> items = EnrolOps.items(c.get("sorderlist"), s);
				if (o == null || items == null || fee(s, items, c.get("sdeliveryoption"), c.get("spickupcode")) == null) {
					return GatewayStub.error("125", "The order cannot be saved.");
				}
				s.data.setProperty(o + "items", c.get("sorderlist"));
				s.data.setProperty(o + "delivery", c.get("sdeliveryoption"));
				s.data.setProperty(o + "pickup", c.get("spickupcode"));
				return GatewayStub.ok("Code", "000", "Description", "Success");
			}
		});
		s.on("ssaveshippingaddress", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", TIMED_OUT);
				}
				String[] fields = {"sfname", "slname", "semail", "saddress1", "scity", "szipcode", "scountrycode", "shomephone"};
				for (String f : fields) {
					if (c.get(f).trim().isEmpty()) {
						return GatewayStub.error("126", "All delivery address fields are required.");
					}
					s.data.setProperty("account." + s.member(c) + ".ship." + f.substring(1), c.get(f));
				}
				return GatewayStub.ok("Code", "000", "Description", "Success");
			}
		});
		s.on("sccardagreement", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				return GatewayStub.ok("Code", "000", "Description", "Success", "Agreement", s.get("enrol.ccagreement"));
			}
		});
		s.on("secardvalidation", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String no = c.get("secardno");
				String error = CommonOps.reserveEcard(s, no, c.get("secardpin"));
				if (error == null && convert(s, 1, CommonOps.ecard(s, no, "currency"), c.get("scurrency")) == null) {
					CommonOps.releaseEcard(s, no);
					error = "E-card " + no + " cannot pay in " + c.get("scurrency") + ".";
				}
				if (error != null) {
					return GatewayStub.error("201", error);
				}
				// The balance, in the currency of the payment, is read second.
				double balance = Double.parseDouble(CommonOps.ecard(s, no, "balance"));
				return GatewayStub.ok("Code", "000", "Balance", EnrolOps.money(convert(s, balance, CommonOps.ecard(s, no, "currency"),
						c.get("scurrency"))), "Currency", c.get("scurrency"));
			}
		});
		s.on("secardrelease", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (CommonOps.ecard(s, c.get("secardno"), "pin").isEmpty()) {
					return GatewayStub.error("201", "Invalid e-card number.");
				}
				CommonOps.releaseEcard(s, c.get("secardno"));
				return GatewayStub.ok("Code", "000", "Description", "Success");
			}
		});
		GatewayStub.Op paymentOption = new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				boolean registration = c.get("op").equals("ssavemembershippaymentoption");
				String o = EnrolOps.order(c, s, registration ? "registration" : "purchase");
				String code = c.get("spaymentcode");
				if (o == null || !(code.equals("QE") || code.equals("CC") || registration && code.equals("NR")
						&& Double.parseDouble(s.get(o + "fee")) == 0)) {
					return GatewayStub.error("127", "Please select a payment option.");
				}
				s.data.setProperty(o + "payment", code);
				return GatewayStub.ok("Code", "000", "Description", "Success");
			}
		};
		s.on("ssavemembershippaymentoption", paymentOption);
		s.on("ssavetemporderpaymentoption", paymentOption);
		GatewayStub.Op confirm = new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String op = c.get("op");
				boolean registration = op.startsWith("sregistration"), card = op.endsWith("withcc");
				String o = EnrolOps.order(c, s, registration ? "registration" : "purchase");
				if (o == null || !s.get(o + "receipt").isEmpty() || s.get(o + "payment").isEmpty()
						|| !registration && s.get(o + "items").isEmpty()) {
					return GatewayStub.error("128", "The order cannot be paid. Please try again.");
				}
				double usd = registration ? Double.parseDouble(s.get(o + "fee")) : purchase(s, o);
				String currency = usd == 0 ? "USD" : c.get("scurrency");
				Double due = convert(s, usd, "USD", currency);
				if (due == null || Math.abs(due - Double.parseDouble(c.get("stotalpayment"))) > 0.005) {
					return GatewayStub.error("129", "The amount paid does not match the amount payable.");
				}
				String error = card ? card(c, due) : due == 0 ? null : ecards(s, c.get("secarddetails"), due, currency);
				if (error != null) {
					return GatewayStub.error("130", error);
				}
				String receipt = (registration ? "R" : "P") + s.get("enrol.next.receipt");
				s.data.setProperty("enrol.next.receipt", String.valueOf(Integer.parseInt(s.get("enrol.next.receipt")) + 1));
				s.data.setProperty(o + "receipt", receipt);
				if (registration) {
					// The device the new member logs in from after enrolling.
					String devices = s.account(c, "devices");
					s.data.setProperty("account." + s.member(c) + ".devices", (devices.isEmpty() ? "" : devices + ",") + c.get("sdeviceid"));
				}
				// The registration receipt is read after a 12-character label, the purchase one whole.
				return GatewayStub.ok("Code", "000", "Description", "Success", "Receipt", (registration ? "Receipt No: " : "") + receipt);
			}
		};
		s.on("sregistrationconfirm", confirm);
		s.on("sregistrationconfirmpaymentwithcc", confirm);
		s.on("spurchaseconfirm", confirm);
		s.on("spurchaseconfirmpaymentwithcc", confirm);
		GatewayStub.Op receipt = new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String o = EnrolOps.order(c, s, c.get("op").startsWith("sregistration") ? "registration" : "purchase");
				if (o == null || s.get(o + "receipt").isEmpty() || !s.get(o + "receipt").equals(c.get("sreceiptno"))) {
					return GatewayStub.error("131", "Receipt not found.");
				}
				// Read by position: the IR ID first, the receipt number third.
				return GatewayStub.ok("IRID", s.member(c), "OrderNo", c.get("sorderno"), "ReceiptNo", s.get(o + "receipt"));
			}
		};
		s.on("sregistrationreceiptdetails", receipt);
		s.on("spurchasereceiptdetails", receipt);
	}

	/** The VAT percentage of the member's country, "0" for none. */
	static String vat(GatewayStub s, String irid) {
		String pct = s.get("enrol.vat." + s.get("account." + irid + ".country"));
		return pct.isEmpty() ? "0" : pct;
	}

	/** The shipping fee of the items: their ship fees, up to the cap. */
	static double shipping(GatewayStub s, List<String[]> items) {
		return Math.min(EnrolOps.sum(items, 5, s), Double.parseDouble(s.get("enrol.shipping.cap")));
	}

	/** The fee of a delivery choice (shipping, or a pickup point's fee), null if it isn't one. */
	static Double fee(GatewayStub s, List<String[]> items, String delivery, String pickup) {
		if (delivery.equals("DELIVER")) {
			return shipping(s, items);
		}
		String fee = s.get("enrol.pickup." + pickup + ".fee");
		return delivery.equals("PICKUP") && !fee.isEmpty() ? Double.valueOf(fee) : null;
	}

	/** The saved starter order's total in USD: products, fee of its delivery choice and VAT. */
	static double purchase(GatewayStub s, String o) {
		List<String[]> items = EnrolOps.items(s.get(o + "items"), s);
		double net = EnrolOps.sum(items, 2, s) + fee(s, items, s.get(o + "delivery"), s.get(o + "pickup"));
		double vat = Double.parseDouble(EnrolOps.money(net * Double.parseDouble(vat(s, s.get(o + "irid"))) / 100));
		return net + vat;
	}

	/** An amount in another currency (two decimals), null if either currency has no rate. */
	static Double convert(GatewayStub s, double amount, String from, String to) {
		String a = s.get("enrol.rate." + from), b = s.get("enrol.rate." + to);
		return a.isEmpty() || b.isEmpty() ? null : Math.round(amount / Double.parseDouble(a) * Double.parseDouble(b) * 100) / 100.0;
	}

	/**
	 * Pays with the e-cards of the details "index;card;balance;amount;balance after|...": each card
	 * reserved by its validation (or left with a balance by the registration), together covering
	 * the amount as the app requires (less than 1 short). Null when paid, else the error.
	 */
	static String ecards(GatewayStub s, String details, double due, String currency) {
		List<String[]> uses = new ArrayList<String[]>();
		double paid = 0;
		for (String d : details.split("\\|")) {
			String[] f = d.split(";");
			if (f.length < 5 || CommonOps.ecard(s, f[1], "status").equals("used") || CommonOps.ecard(s, f[1], "pin").isEmpty()) {
				return "Please add your e-cards again.";
			}
			double amount = Double.parseDouble(f[3]);
			Double available = convert(s, Double.parseDouble(CommonOps.ecard(s, f[1], "balance")), CommonOps.ecard(s, f[1], "currency"), currency);
			if (available == null || amount > available + 0.005) {
				return "E-card " + f[1] + " does not have " + EnrolOps.money(amount) + " " + currency + ".";
			}
			paid += amount;
			uses.add(new String[] {f[1], String.valueOf(amount)});
		}
		if (paid <= due - 1) {
			return "Amount is insufficient";
		}
		for (String[] u : uses) {
			CommonOps.useEcard(s, u[0], convert(s, Double.parseDouble(u[1]), currency, CommonOps.ecard(s, u[0], "currency")));
		}
		return null;
	}

	/** Checks the card sent (number by its check digit, expiry, type, amount): null when accepted, else the error. */
	static String card(GatewayStub.Call c, double due) {
		String no = c.get("sccno");
		int sum = 0;
		for (int i = 0; i < no.length(); i++) {
			int d = no.charAt(no.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
		}
		Calendar now = Calendar.getInstance();
		int expiry = c.get("sccexpiryyear").matches("[0-9]{4}") && c.get("sccexpirymonth").matches("[0-9]{2}")
				? Integer.parseInt(c.get("sccexpiryyear")) * 12 + Integer.parseInt(c.get("sccexpirymonth")) : 0;
		if (!no.matches("[0-9]{13,19}") || sum % 10 != 0) {
			return "Your transaction has been declined: invalid card number.";
		}
		if (expiry < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
			return "Your transaction has been declined: the card has expired.";
		}
		if (c.get("scctype").isEmpty() || c.get("sccname").trim().isEmpty()
				|| Math.abs(Double.parseDouble(c.get("sccpaymentamount")) - due) > 0.005) {
			return "Your transaction has been declined. Please check the card details.";
		}
		return null;
	}
}

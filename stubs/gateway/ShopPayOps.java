// Part of the stand-in for the app's XML gateway server (see GatewayStub.java): the ops of one area of jobs.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ops of paying a saved shop order (see ShopOps) and of its receipt: e-cards, the Q account and
 * its checks, a credit card, and Coinify, whose payment page this server serves at /coinify/
 * with its return to the "confirmpayment" address. Each payment writes a receipt, whose page is
 * served at /pages/receipt-<no>.
 */
class ShopPayOps {

	static void register(GatewayStub s) {
		s.on("estorevalidateecard", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String no = c.get("ecardno");
				String error = CommonOps.reserveEcard(s, no, c.get("ecardpin"));
				if (error == null && !CommonOps.ecard(s, no, "currency").equals(c.get("currency"))) {
					CommonOps.releaseEcard(s, no);
					error = "E-card " + no + " is not in " + c.get("currency") + ".";
				}
				// Read by position: the card's balance is the second value.
				return error != null ? GatewayStub.error("201", error)
						: GatewayStub.ok("Code", "000", "Balance", CommonOps.ecard(s, no, "balance"));
			}
		});
		s.on("confirmpayment", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String error = payable(s, c, c.get("orderno"), c.get("paymentmode"), c.get("totalpayprice"));
				if (error != null) {
					return GatewayStub.error("400", error);
				}
				double total = Double.parseDouble(s.get("order." + c.get("orderno") + ".total"));
				String details;
				if (c.get("paymentmode").equals("QE")) {
					// Each card: index;number;balance;amount;balance left. Less than 1 may stay uncovered.
					double covered = 0;
					for (String card : c.get("ecarddetails").split("\\|")) {
						String[] f = card.split(";");
						if (f.length < 5 || !CommonOps.ecard(s, f[1], "status").equals("reserved")) {
							return GatewayStub.error("202", "E-card " + (f.length > 1 ? f[1] : "") + " is not validated for this order.");
						}
						covered += Double.parseDouble(f[3]);
					}
					if (covered + 1 <= total) {
						return GatewayStub.error("203", "The e-cards do not cover the total payable.");
					}
					for (String card : c.get("ecarddetails").split("\\|")) {
						CommonOps.useEcard(s, card.split(";")[1], Double.parseDouble(card.split(";")[3]));
					}
					details = c.get("ecarddetails").split("\\|").length + " e-card(s)";
				} else if (c.get("paymentmode").equals("QA")) {
					if (!s.account(c, "qapin").equals(c.get("qapin"))) {
						return GatewayStub.error("305", "The PIN you entered is incorrect.");
					}
					double left = Double.parseDouble(s.account(c, "qabalance")) - total;
					if (left < 0) {
						return GatewayStub.error("306", "Your Q Account has insufficient balance");
					}
					s.data.setProperty("account." + s.member(c) + ".qabalance", ShopOps.amount(left));
					details = "Q Account (balance left " + CommonOps.money(left) + ")";
				} else {
					return GatewayStub.error("400", "Invalid payment option.");
				}
				// Read by position: the receipt number is the third value.
				return GatewayStub.ok("Code", "000", "Description", "Payment confirmed", "ReceiptNo",
						receipt(s, c.get("orderno"), details));
			}
		});
		s.on("estoregetvalidationmethod", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				}
				// Read by position: the method, then the token type (1) or the question and word sequence (2).
				String method = s.account(c, "qamethod");
				return method.equals("1") ? GatewayStub.ok("Method", method, "TokenType", s.account(c, "qatokentype"))
						: method.equals("2") ? GatewayStub.ok("Method", method, "SecurityQuestion", s.account(c, "qaquestion"),
								"WordSequence", s.account(c, "qawordsequence"))
						: GatewayStub.ok("Method", method);
			}
		});
		s.on("estorevalidateqapin", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				return check(s.account(c, "qapin").equals(c.get("qapin")), "305", "The PIN you entered is incorrect.");
			}
		});
		s.on("estorevalidatetoken", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				return check(s.account(c, "qapin").equals(c.get("qapin")) && s.account(c, "qatoken").equals(c.get("twofatokenCode"))
						&& s.account(c, "qatokentype").equals(c.get("twofatokenType")), "307", "The PIN or token code is incorrect.");
			}
		});
		s.on("estorevalidateqawswa", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				// The word's characters at the positions of the sequence, e.g. 1,3,5 of PEARLS is PAL.
				String word = "";
				for (String pos : c.get("securitywordsequence").split(",")) {
					word += s.account(c, "qaword").charAt(Integer.parseInt(pos.trim()) - 1);
				}
				return check(s.account(c, "qapin").equals(c.get("qapin")) && word.equalsIgnoreCase(c.get("securitywordanswer"))
						&& s.account(c, "qaanswer").equalsIgnoreCase(c.get("securityquestionanswer").trim()), "308",
						"The PIN, answer or security word is incorrect.");
			}
		});
		s.on("pccardagreement", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				}
				return GatewayStub.ok("Code", "000", "Description", "Success", "Agreement", s.get("shop.ccagreement"));
			}
		});
		s.on("purchaseconfirmpaymentwithcc", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String error = payable(s, c, c.get("sorderno"), c.get("paymentmode"), c.get("sccpaymentamount"));
				if (error == null && !c.get("paymentmode").equals("CC")) {
					error = "Invalid payment option.";
				}
				if (error != null) {
					return GatewayStub.error("400", error);
				}
				if (!SignUpOps.card(c.get("sccno"), c.get("sccexpiryyear"), c.get("sccexpirymonth"), c.get("sccidno"))
						|| !("," + s.get("cardtypes") + ",").contains("," + c.get("scctype") + ",")) {
					return GatewayStub.error("320", "Your credit card was declined. Please check the card details.");
				}
				return GatewayStub.ok("Code", "000", "Description", "Payment confirmed", "ReceiptNo",
						receipt(s, c.get("sorderno"), c.get("scctype") + " ending " + c.get("sccno").substring(12)));
			}
		});
		s.on("cpaymentgatewayurl", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String error = payable(s, c, c.get("corderno"), "CN", c.get("ctotalamount"));
				if (error != null) {
					return GatewayStub.error("400", error);
				}
				return GatewayStub.ok("Code", "000", "Description", "Success", "DisplayMessage",
						s.base + "/coinify/pay?order=" + c.get("corderno") + "&currency=" + c.get("ccurrency"));
			}
		});
		// The payment page and its return: the return pays the order and shows the success message.
		s.onPath("/coinify/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String order = ex.getRequestURI().getQuery().replaceAll(".*order=([0-9]+).*", "$1");
				String page;
				synchronized (s) {
					String total = s.get("order." + order + ".total");
					if (total.isEmpty() || !s.get("order." + order + ".receipt").isEmpty()) {
						page = "Order " + order + " has no payment open.";
					} else if (ex.getRequestURI().getPath().endsWith("/confirmpayment")) {
						receipt(s, order, "Bitcoin");
						page = "Payment received. Your order " + order + " is paid.";
					} else {
						page = "Pay " + s.get("order." + order + ".currency") + " " + total + " in bitcoin. <a href=\"" + s.base
								+ "/coinify/confirmpayment?order=" + order + "\">I have paid</a>";
					}
				}
				GatewayStub.send(ex, "text/html; charset=utf-8", "<html><body>" + page + "</body></html>");
			}
		});
		s.on("estoregetreceiptdetails", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String r = "receipt." + c.get("receiptno");
				if (s.member(c).isEmpty() || !s.get(r + ".member").equals(s.member(c))) {
					return GatewayStub.error("404", "Receipt " + c.get("receiptno") + " not found.");
				}
				String address = s.account(c, "address") + ", " + s.account(c, "city") + ", " + s.account(c, "country");
				// Read by position, from tco to the payment mode, then the payment details.
				return GatewayStub.ok("tco", s.member(c), "OrderNo", s.get(r + ".order"), "ReceiptNo", c.get("receiptno"),
						"Date", s.get(r + ".date"), "Description", "E-store purchase", "Name", s.account(c, "name"),
						"ResidentialAddress", address, "ShippingAddress", address, "Contact", s.account(c, "mobile"),
						"Email", s.account(c, "email"), "Mode", s.get(r + ".mode"), "PaymentDetails", s.get(r + ".details"));
			}
		});
		s.on("gethtmlreceipt", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.get("page.receipt-" + c.get("receiptno")).isEmpty()) {
					return GatewayStub.error("404", "Receipt " + c.get("receiptno") + " not found.");
				}
				// Read by position: the address is the third value.
				return GatewayStub.ok("Code", "000", "Description", "Success", "ReceiptURL",
						s.base + "/pages/receipt-" + c.get("receiptno"));
			}
		});
		s.on("emailreceipt", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.get("page.receipt-" + c.get("receiptno")).isEmpty()) {
					return GatewayStub.error("404", "Receipt " + c.get("receiptno") + " not found.");
				}
				return GatewayStub.ok("Code", "000", "DisplayMessage",
						"Receipt " + c.get("receiptno") + " was sent to " + s.account(c, "email") + ".");
			}
		});
	}

	static String check(boolean ok, String code, String message) {
		return ok ? GatewayStub.ok("Code", "000", "Description", "Success") : GatewayStub.error(code, message);
	}

	/** Why the member's saved order can't be paid this way and amount, null if it can. */
	static String payable(GatewayStub s, GatewayStub.Call c, String orderno, String mode, String amount) {
		String order = "order." + orderno;
		if (s.get(order + ".total").isEmpty() || !s.get(order + ".member").equals(s.member(c))) {
			return "Order " + orderno + " not found.";
		}
		if (!s.get(order + ".receipt").isEmpty()) {
			return "Order " + orderno + " is already paid.";
		}
		if (!s.get(order + ".paymode").equals(mode)) {
			return "Please select this payment option first.";
		}
		if (!amount.replace(",", "").matches("[0-9]+(\\.[0-9]+)?")
				|| Math.abs(Double.parseDouble(amount.replace(",", "")) - Double.parseDouble(s.get(order + ".total"))) > 0.005) {
			return "The amount does not match the total payable.";
		}
		return null;
	}

	/** Marks the order paid with a new receipt (and its page) and returns the receipt number. */
	static String receipt(GatewayStub s, String orderno, String details) {
		String no = s.get("shop.nextreceipt"), order = "order." + orderno, r = "receipt." + no;
		s.data.setProperty("shop.nextreceipt", String.valueOf(Long.parseLong(no) + 1));
		s.data.setProperty(order + ".receipt", no);
		s.data.setProperty(r + ".order", orderno);
		s.data.setProperty(r + ".member", s.get(order + ".member"));
		s.data.setProperty(r + ".mode", s.get(order + ".paymode"));
		s.data.setProperty(r + ".details", details);
		s.data.setProperty(r + ".date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		s.data.setProperty("page.receipt-" + no, "<h1>Receipt " + no + "</h1><p>Order " + orderno + ", "
				+ s.get(order + ".currency") + " " + s.get(order + ".total") + ", paid by " + details + ".</p>");
		return no;
	}
}

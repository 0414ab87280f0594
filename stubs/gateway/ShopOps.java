// Part of the stand-in for the app's XML gateway server (see GatewayStub.java): the ops of one area of jobs.
package gateway;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Ops of the shop: product details, the cart's repeat options and terms, and the checkout (order
 * number, delivery and pickup, conversion, VAT, the saved order, its payment options and total).
 * An order list is "code;qty;repeat category|...", priced from the products of CommonOps.
 */
class ShopOps {

	static void register(GatewayStub s) {
		s.on("getproductinfo", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String code = c.get("productcode");
				if (s.get("product." + code).isEmpty()) {
					return GatewayStub.error("404", "Product " + code + " not found.");
				}
				// One tab and its image; an ImageURL closes each.
				return GatewayStub.ok("TabName", "Key Benefits", "TabDetail", CommonOps.product(s, code)[6],
						"ImageURL", s.base + "/img/" + code + "-big.png");
			}
		});
		s.on("getrepeatproducts", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				List<String> rows = new ArrayList<String>();
				rows.add(GatewayStub.table("Code", "000", "Description", "Success"));
				for (String item : c.get("orderedproducts").split("\\|")) {
					String code = item.substring(item.indexOf(';') + 1);
					if (s.get("product." + code).isEmpty()) {
						return GatewayStub.error("404", "Product " + code + " not found.");
					}
					String[] p = CommonOps.product(s, code);
					if (!("," + s.get("repeat.categories") + ",").contains("," + p[0] + ",")) {
						continue;
					}
					// Each option is id:description:price factor; the lists are "|"-joined.
					String ids = "", descs = "", prices = "";
					for (String o : s.get("repeat.options").split(",")) {
						String[] f = o.split(":");
						ids += "|" + f[0];
						descs += "|" + f[1];
						prices += "|" + amount(Double.parseDouble(p[2]) * Double.parseDouble(f[2]));
					}
					rows.add(GatewayStub.table("RepeatCategoryID", ids.substring(1), "ProductCode", code,
							"RepeatDescription", descs.substring(1), "RepeatPrice", prices.substring(1)));
				}
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		// Read by position: the terms are the fifth value.
		s.on("estoregettac", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				return GatewayStub.ok("Code", "000", "Description", "Success", "Title", "Terms and Conditions",
						"Items", String.valueOf(c.get("prodorderlist").split("\\|").length), "TAC", s.get("shop.tac"));
			}
		});
		s.on("getnextorderno", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				if (s.member(c).isEmpty()) {
					return GatewayStub.error("401", CommonOps.TIMED_OUT);
				}
				String no = s.get("shop.nextorder");
				s.data.setProperty("shop.nextorder", String.valueOf(Long.parseLong(no) + 1));
				s.data.setProperty("order." + no + ".member", s.member(c));
				return GatewayStub.ok("Code", "000", "OrderNo", no);
			}
		});
		s.on("estoregetdodapo", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				List<String[]> items = items(s, c.get("prodorderlist"));
				if (items == null) {
					return GatewayStub.error("404", "A product of the order is not available.");
				}
				String[] centre = centre(s, c.get("pickupcode"));
				List<String> rows = new ArrayList<String>();
				// The options (value before default), then the member's address.
				rows.add(GatewayStub.table("Description", "Deliver to my address", "value", "DELIVER", "default", "true"));
				rows.add(GatewayStub.table("Description", "Pick up at a centre", "value", "PICKUP", "default", "false"));
				rows.add(GatewayStub.table("contactname", s.account(c, "name"), "address", s.account(c, "address"),
						"city", s.account(c, "city"), "zipcode", s.account(c, "zip"), "country", s.account(c, "country"),
						"phoneno", s.account(c, "mobile"), "contactemail", s.account(c, "email")));
				// Products delivered, the pickup centres, then the products picked up.
				rows.addAll(lines(s, items, null));
				for (String pc : s.get("pickup.centres").split(",")) {
					String[] f = pc.split(":");
					rows.add(GatewayStub.table("displaytext", f[1], "shippingfee", f[2], "optioncode", f[0]));
				}
				rows.addAll(lines(s, items, centre[2]));
				String shipFees = amount(fees(s, items, "DELIVER", c.get("pickupcode")));
				rows.add(GatewayStub.table("pickupfee", centre[2], "ShipFeeSavings", "0", "TotalWeightShipFee", shipFees,
						"TotalShipFee", shipFees));
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		// Read by position: the converted amount is the fifth value.
		s.on("estoregetconvertedamount", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String rate = s.get("rate." + c.get("currency"));
				if (rate.isEmpty()) {
					return GatewayStub.error("404", "Currency " + c.get("currency") + " is not supported.");
				}
				return GatewayStub.ok("Code", "000", "Description", "Success", "Amount", c.get("totalpayamount"),
						"Currency", "EUR", "ConvertedAmount",
						amount(Double.parseDouble(c.get("totalpayamount")) * Double.parseDouble(rate)));
			}
		});
		s.on("computevat", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				List<String[]> items = items(s, c.get("prodorderlist"));
				String option = c.get("deliveryoption");
				if (items == null || !(option.equals("DELIVER") || option.equals("PICKUP"))) {
					return GatewayStub.error("400", "Invalid order or delivery option.");
				}
				return GatewayStub.ok("Code", "000", "VATAmount", amount(vat(s, items, option, c.get("pickupcode"))),
						"VATDescription", s.get("vat.label"), "VATPercentage", s.get("vat.rate"));
			}
		});
		s.on("savetemporder", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String order = "order." + c.get("orderno");
				List<String[]> items = items(s, c.get("orderlist"));
				String option = c.get("deliveryoption");
				if (s.member(c).isEmpty() || !s.get(order + ".member").equals(s.member(c))) {
					return GatewayStub.error("404", "Order " + c.get("orderno") + " not found.");
				}
				if (items == null || !(option.equals("DELIVER") || option.equals("PICKUP"))) {
					return GatewayStub.error("400", "Invalid order or delivery option.");
				}
				double base = 0;
				for (String[] it : items) {
					base += Double.parseDouble(it[1]) * Double.parseDouble(CommonOps.product(s, it[0])[2]);
				}
				double total = base + fees(s, items, option, c.get("pickupcode")) + vat(s, items, option, c.get("pickupcode"))
						+ Double.parseDouble(c.get("rfdonationamount"));
				s.data.setProperty(order + ".list", c.get("orderlist"));
				s.data.setProperty(order + ".delivery", option);
				s.data.setProperty(order + ".total", amount(total));
				s.data.setProperty(order + ".currency", c.get("currency"));
				return GatewayStub.ok("Code", "000", "Description", "Order saved");
			}
		});
		s.on("getpaymentoption", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				List<String> rows = new ArrayList<String>();
				for (String o : s.get("shop.payoptions").split(",")) {
					String[] f = o.split(":");
					// Repeat purchases renew, so they can't be paid in crypto.
					if (!(f[0].equals("CN") && c.get("iswithrepeatproducts").equals("1"))) {
						rows.add(GatewayStub.table("optiontext", f[1], "optionvalue", f[0]));
					}
				}
				rows.add(GatewayStub.table("QABlocked", s.account(c, "qablocked"), "QANotActivated", "false",
						"QAMessage", "Your Q account is blocked. Please contact customer care."));
				return GatewayStub.reply(rows.toArray(new String[0]));
			}
		});
		s.on("estoregettotalpayable", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String total = s.get("order." + c.get("orderno") + ".total");
				if (total.isEmpty()) {
					return GatewayStub.error("404", "Order " + c.get("orderno") + " not found.");
				}
				return GatewayStub.ok("Code", "000", "TotalPayable", total);
			}
		});
		s.on("savepaymentoption", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String order = "order." + c.get("orderno");
				if (s.get(order + ".total").isEmpty()) {
					return GatewayStub.error("404", "Order " + c.get("orderno") + " not found.");
				}
				if (!("," + s.get("shop.payoptions")).contains("," + c.get("paymentmode") + ":")) {
					return GatewayStub.error("400", "Invalid payment option.");
				}
				s.data.setProperty(order + ".paymode", c.get("paymentmode"));
				return GatewayStub.ok("Code", "000", "Description", "Payment option saved");
			}
		});
	}

	static String amount(double a) {
		return String.format(Locale.US, "%.2f", a);
	}

	/** The order list's items as {code, qty}, null if a product is unknown or a quantity bad. */
	static List<String[]> items(GatewayStub s, String orderlist) {
		List<String[]> items = new ArrayList<String[]>();
		for (String item : orderlist.split("\\|")) {
			String[] f = item.split(";");
			if (f.length < 2 || s.get("product." + f[0]).isEmpty() || !f[1].matches("[1-9][0-9]*")) {
				return null;
			}
			items.add(f);
		}
		return items;
	}

	/** A pickup centre {code, name, fee}: the one asked for, else the first. */
	static String[] centre(GatewayStub s, String code) {
		String[] centres = s.get("pickup.centres").split(",");
		for (String pc : centres) {
			if (pc.startsWith(code + ":")) {
				return pc.split(":");
			}
		}
		return centres[0].split(":");
	}

	/** One row per product: its shipping fee (the product's, or the centre's when picked up) and subtotal. */
	static List<String> lines(GatewayStub s, List<String[]> items, String centreFee) {
		List<String> rows = new ArrayList<String>();
		for (String[] it : items) {
			String[] p = CommonOps.product(s, it[0]);
			rows.add(GatewayStub.table("ProdName", p[1], "quantity", it[1], "fullprice", p[2],
					"shippingfee", centreFee == null ? p[5] : centreFee,
					"subtotal", amount(Double.parseDouble(p[2]) * Integer.parseInt(it[1]))));
		}
		return rows;
	}

	/** The shipping fees of an order: one a product line, the product's when delivered, the centre's when picked up. */
	static double fees(GatewayStub s, List<String[]> items, String option, String pickupcode) {
		double fees = 0;
		for (String[] it : items) {
			fees += Double.parseDouble(option.equals("PICKUP") ? centre(s, pickupcode)[2] : CommonOps.product(s, it[0])[5]);
		}
		return fees;
	}

	/** The VAT of an order: the rate on the goods and the shipping fees. */
	static double vat(GatewayStub s, List<String[]> items, String option, String pickupcode) {
		double base = fees(s, items, option, pickupcode);
		for (String[] it : items) {
			base += Double.parseDouble(it[1]) * Double.parseDouble(CommonOps.product(s, it[0])[2]);
		}
		return Math.round(base * Double.parseDouble(s.get("vat.rate"))) / 100.0;
	}
}

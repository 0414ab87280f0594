// Part of the stand-in for the app's XML gateway server (see GatewayStub.java): the ops of one area of jobs.
package gateway;

/** Ops of the launch job: the maintenance check (also the enrolment agreement) and the version check. */
class LaunchOps {

	static void register(GatewayStub s) {
		s.on("sregistrationagreement", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String maintenance = s.get("maintenance");
				String agreement = s.get("agreement." + c.get("scountrycode"));
				return GatewayStub.ok("Code", "000", "Description", maintenance.isEmpty() ? "Success" : maintenance,
						"Agreement", agreement);
			}
		});
		s.on("v5version", new GatewayStub.Op() {
			public String answer(GatewayStub.Call c, GatewayStub s) {
				String current = s.get("app.version");
				if (compare(c.get("appversion"), current) < 0) {
					return GatewayStub.ok("Code", "800", "Description", "Version " + current + " is available. Please update the app.",
							"AppVersion", current, "AppURL", s.get("app.url"));
				}
				return GatewayStub.ok("Code", "000", "Description", "Success", "AppVersion", current, "AppURL", s.get("app.url"));
			}
		});
	}

	/** Compares dotted version numbers part by part. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}

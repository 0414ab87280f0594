package gateway;

/** Ops of the gateway stand-in for one area of jobs (see GatewayStub). */
class EnrolPayOps {

	static void register(GatewayStub s) {
	}
}

package gateway;

/** Ops of the gateway stand-in that several areas of jobs use (see GatewayStub). */
class CommonOps {

	static void register(GatewayStub s) {
	}
}

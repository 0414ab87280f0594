package gateway;

/** Ops of the gateway stand-in for one area of jobs (see GatewayStub). */
class SignUpOps {

	static void register(GatewayStub s) {
	}
}

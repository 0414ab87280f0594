package com.pridelor.estore.android;

/**
 * Shows the RSP calculator page whose URL request 313 left in gateway.rspCalculatorURL, as
 * RSPGenealogyActivity shows its page.
 */
public class RSPCalculatorActivity extends RSPGenealogyActivity {

	@Override
	protected int layout() {
		return R.layout.rsp_calculator_layout;
	}

	@Override
	protected String url() {
		return gateway.rspCalculatorURL;
	}
}

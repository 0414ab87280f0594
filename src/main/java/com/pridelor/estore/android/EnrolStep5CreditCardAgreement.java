package com.pridelor.estore.android;

/**
 * Shows the credit card agreement left on the gateway by method 274, as CreditCardAgreementActivity
 * does. Accepting sets this class's isAgree, which EnrolStep5Activity and EnrolStep5PaymentActivity
 * read when they resume.
 */
public class EnrolStep5CreditCardAgreement extends CreditCardAgreementActivity {

	public static boolean isAgree = false;

	@Override
	protected String agreementText() {
		return gateway.enrolCCAgreement;
	}

	@Override
	protected void agree() {
		isAgree = true;
	}
}

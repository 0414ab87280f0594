// Stand-in for the Zopim chat SDK VisitorInfo and its Builder.
package com.zopim.android.sdk.model;

public class VisitorInfo {
	private String name, phoneNumber, email;

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public static class Builder {
		private final VisitorInfo info = new VisitorInfo();

		public Builder name(String name) {
			info.name = name;
			return this;
		}

		public Builder phoneNumber(String phoneNumber) {
			info.phoneNumber = phoneNumber;
			return this;
		}

		public Builder email(String email) {
			info.email = email;
			return this;
		}

		public VisitorInfo build() {
			return info;
		}
	}
}

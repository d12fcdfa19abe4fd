// Plain stand-in for the vendor analytics SDK: only what the game calls; it records nothing.
package com.tendcloud.tenddata;

public class TDGAAccount {
	public enum AccountType {
		REGISTERED, TYPE1, ND91, QQ, TYPE2, TYPE3, TYPE4
	}

	public static TDGAAccount setAccount(String accountId) {
		return new TDGAAccount();
	}

	public void setAccountType(AccountType type) {
	}

	public void setAccountName(String name) {
	}

	public void setGameServer(String server) {
	}

	public void setLevel(int level) {
	}
}

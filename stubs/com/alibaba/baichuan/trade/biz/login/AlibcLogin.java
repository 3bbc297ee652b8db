package com.alibaba.baichuan.trade.biz.login;

/**
 * Stand-in for the Baichuan Taobao sign-in service (not served by any registry): nobody is signed in, and
 * showing the login fails, unless a test has named the account the service would accept with
 * {@link #setAccount(String)}. Logout always succeeds.
 */
public final class AlibcLogin {
	private static final AlibcLogin INSTANCE = new AlibcLogin();
	private static String account;
	private Session session;

	public static final class Session {
		public final String nick;

		Session(String nick) {
			this.nick = nick;
		}
	}

	public static AlibcLogin getInstance() {
		return INSTANCE;
	}

	/** Only tests call this: the Taobao nick that a login would sign in, or null for none. */
	public static void setAccount(String nick) {
		account = nick;
	}

	public boolean isLogin() {
		return session != null;
	}

	public Session getSession() {
		return session;
	}

	public void showLogin(AlibcLoginCallback callback) {
		if (account == null) {
			callback.onFailure(-1, "sign-in service not available");
			return;
		}
		session = new Session(account);
		callback.onSuccess(0, account, "");
	}

	public void logout(AlibcLoginCallback callback) {
		session = null;
		callback.onSuccess(0, "", "");
	}
}

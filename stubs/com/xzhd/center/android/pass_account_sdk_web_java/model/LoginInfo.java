package com.xzhd.center.android.pass_account_sdk_web_java.model;

/**
 * Stand-in for the account sign-in SDK, which no registry serves: only the members that
 * MainLoginWebViewActivity calls.
 */
public class LoginInfo {
    private final String account;
    private final String ticket;

    public LoginInfo(String account, String ticket) {
        this.account = account;
        this.ticket = ticket;
    }

    public String getAccount() {
        return account;
    }

    public String getTicket() {
        return ticket;
    }
}

package com.synelix.mbid.loginsdk.data.model;

/**
 * Stand-in for the account data of the maker's login SDK (the SDK can't be had here): the token
 * the account signed in with and the package of the app that created the account.
 */
public class AccountUserData {
    private final String token;
    private final String createBy;

    public AccountUserData(String token, String createBy) {
        this.token = token;
        this.createBy = createBy;
    }

    public String getToken() {
        return token;
    }

    public String getCreateBy() {
        return createBy;
    }
}

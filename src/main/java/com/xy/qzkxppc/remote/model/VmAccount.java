package com.xy.qzkxppc.remote.model;

public class VmAccount {
    private UserInfo userInfo;
    private AccountInfo accountInfo;

    public UserInfo userInfo() {
        return userInfo;
    }

    public AccountInfo accountInfo() {
        return accountInfo;
    }
}

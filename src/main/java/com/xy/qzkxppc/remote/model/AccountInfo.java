package com.xy.qzkxppc.remote.model;

public class AccountInfo {
    /**
     * In cents.
     */
    public int balance;
}

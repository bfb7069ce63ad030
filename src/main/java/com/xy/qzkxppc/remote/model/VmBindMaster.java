package com.xy.qzkxppc.remote.model;

public class VmBindMaster {
    private boolean bound;
    private int inviteAmount;

    public boolean isBound() {
        return bound;
    }

    public int inviteAmount() {
        return inviteAmount;
    }
}

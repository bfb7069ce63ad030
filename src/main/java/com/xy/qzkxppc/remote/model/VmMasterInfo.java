package com.xy.qzkxppc.remote.model;

public class VmMasterInfo {
    private String nickname;
    private String avatar;

    public String nickname() {
        return nickname;
    }

    public String avatar() {
        return avatar;
    }
}

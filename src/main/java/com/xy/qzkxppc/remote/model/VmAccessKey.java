package com.xy.qzkxppc.remote.model;

public class VmAccessKey {
    private String accessKey;

    public String accessKey() {
        return accessKey;
    }
}

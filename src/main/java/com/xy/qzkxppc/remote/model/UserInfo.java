package com.xy.qzkxppc.remote.model;

public class UserInfo {
    public String userId;
    public String nickname;
    public String avatar;
    public String accessKey;
    public String token;
}

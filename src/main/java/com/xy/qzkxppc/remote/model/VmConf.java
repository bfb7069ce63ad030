package com.xy.qzkxppc.remote.model;

import com.android.base.helper.Pref;
import com.google.gson.Gson;

/**
 * The server's config. CONF is the current one, read back from Pref at start.
 */
public class VmConf {
    public static VmConf CONF = restore();

    public String qq = "";
    private String qqGroupKey;
    public int adTimeout = 5;
    public int adShowTimeout = 5;
    public int scanVideoLimit = 30;
    private boolean autoAgree;
    private String option;

    public String qqGroupKey() {
        return qqGroupKey;
    }

    public boolean autoAgree() {
        return autoAgree;
    }

    /**
     * The option bits as a decimal string.
     */
    public String option() {
        return option;
    }

    /**
     * Makes this the current config and saves it.
     */
    public void load() {
        CONF = this;
        Pref.edit().putString("conf", new Gson().toJson(this)).apply();
    }

    private static VmConf restore() {
        VmConf conf = new Gson().fromJson(Pref.getString("conf", null), VmConf.class);
        return conf != null ? conf : new VmConf();
    }
}

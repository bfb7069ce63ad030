// Stand-in for the OAID device service's callback.
package com.bun.miitmdid.core;

public interface IIdentifierListener {
    void onOaid(String oaid);
}

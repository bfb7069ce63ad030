/*
 * Holds a bridge call's path, function name and parameter map, all initially null.
 */
package com.xy.qzkxppc.support_tech.browser.js

import com.android.base.proguard.Keep

class JsBridgeData : Keep {

    private var path: String? = null
    private var func: String? = null
    private var params: Map<String, Any?>? = null

    companion object

}

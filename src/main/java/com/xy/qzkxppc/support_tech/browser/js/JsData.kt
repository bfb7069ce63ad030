/*
 * Declares an empty class whose only trait is implementing Keep.
 */
package com.xy.qzkxppc.support_tech.browser.js

import com.android.base.proguard.Keep

class JsData : Keep

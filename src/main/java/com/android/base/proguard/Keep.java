package com.android.base.proguard;

/**
 * Marks a type that must keep its members.
 */
public interface Keep {
}

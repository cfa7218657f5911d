/*
 * Returns a fixed stamp string that nothing in this code reads or computes.
 */
package com.dalreren.api;

/**
 * The library's build stamp.
 */
public class UtilDalreren {
    public static String getPayDexTime() {
        return "20260801";
    }
}

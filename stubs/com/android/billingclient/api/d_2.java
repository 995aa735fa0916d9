package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's BillingResult (shrunk name api.d_2): b() = response code
 * (0 = OK), a() = debug message.
 */
public class d_2 {
    private final int code;
    private final String message;

    public d_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String a() {
        return message;
    }

    public int b() {
        return code;
    }
}

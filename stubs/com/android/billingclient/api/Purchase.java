package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's Purchase: a() = original JSON, b() = product ids, c() =
 * purchase state (1 purchased, 2 pending, 0 unknown), d() = purchase token, e() = signature,
 * f() = acknowledged. Only tests make one.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final List<String> products;
    private final int state;
    private final String token;
    private final boolean acknowledged;

    /**
     * Unlike the real Purchase, which parses them from the JSON, values here are given separately.
     */
    public Purchase(String originalJson, String signature, List<String> products, int state,
            String token, boolean acknowledged) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.products = products;
        this.state = state;
        this.token = token;
        this.acknowledged = acknowledged;
    }

    public String a() {
        return originalJson;
    }

    public List<String> b() {
        return products;
    }

    public int c() {
        return state;
    }

    public String d() {
        return token;
    }

    public String e() {
        return signature;
    }

    public boolean f() {
        return acknowledged;
    }
}

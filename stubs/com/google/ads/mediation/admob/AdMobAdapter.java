package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMobAdapter; only its class is used, as the key of an ad
 * request's network extras.
 */
public class AdMobAdapter {
}

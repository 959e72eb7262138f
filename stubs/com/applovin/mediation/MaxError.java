package com.applovin.mediation;

/** Stand-in for AppLovin MAX's load error (the SDK can't be had here): every load ends in one, a no fill. */
public interface MaxError {
}

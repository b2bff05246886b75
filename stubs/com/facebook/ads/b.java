/*
 * Stand-in for the Facebook Audience Network ad (com.facebook.ads, seen only in obfuscated form; the SDK is not
 * served): a plain stand-in that loads nothing. b is the ad handed to the listener.
 */
package com.facebook.ads;

public interface b {
}

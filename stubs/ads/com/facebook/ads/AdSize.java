// Stand-in for the Facebook Audience Network SDK (stubs/, see README).
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}

// Stand-in for the Facebook Audience Network SDK (stubs/, see README).
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();
}

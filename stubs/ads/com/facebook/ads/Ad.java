// Stand-in for the Facebook Audience Network SDK (stubs/, see README).
package com.facebook.ads;

public interface Ad {
}

// Stand-in for the Facebook Audience Network SDK (stubs/, see README): named only as a field type.
package com.facebook.ads;

public class NativeAd {
}

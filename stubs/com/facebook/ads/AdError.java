// Stand-in for the Facebook Audience Network SDK (not rebuilt here): a load error.
package com.facebook.ads;

public class AdError {
}

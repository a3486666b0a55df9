// Stand-in for the Facebook Audience Network SDK (not rebuilt here): an ad as its listener sees it.
package com.facebook.ads;

public interface Ad {
}

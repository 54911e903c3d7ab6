// Stand-in for the old ad SDK's com.google.ads.Ad (not served by any registry): an ad, as listeners see it.
package com.google.ads;

public interface Ad {
}

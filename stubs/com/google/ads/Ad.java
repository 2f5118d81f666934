// Stand-in for the old ad SDK, which can't be had: only what MainActivity calls. No ad is fetched.
package com.google.ads;

public interface Ad {
}

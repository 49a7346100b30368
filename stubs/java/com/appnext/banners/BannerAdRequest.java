/* Stand-in for the Appnext SDK (an outside ad service): only the members the Appnext adapter calls. */
package com.appnext.banners;

public class BannerAdRequest {
}

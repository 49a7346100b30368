/* Stand-in for the MoPub SDK (an outside ad service): only the members the MoPub adapter calls. */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}

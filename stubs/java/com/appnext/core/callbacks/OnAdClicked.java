/* Stand-in for the Appnext SDK (an outside ad service): only the members the Appnext adapter calls. */
package com.appnext.core.callbacks;

public interface OnAdClicked {
    void adClicked();
}

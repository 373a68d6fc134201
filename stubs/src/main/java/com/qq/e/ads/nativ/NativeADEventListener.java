package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Stand-in for the gdt ad network's ad event callbacks (the network can't be reached here). */
public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}

package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.entity.AdSetting;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ADX SDK's slot lookups (that SDK can't be had here), read from the ADX setting. */
public final class AdxManager {
    private final AdSetting setting;

    AdxManager(AdSetting setting) {
        this.setting = setting;
    }

    /** A new copy of the slot's waterfall, in order; empty for an unknown slot. */
    public List<AdSetting.Data.As.Wf.So> getAdSources(String slotId) {
        for (AdSetting.Data.As as : setting.data.as) {
            if (as.id.equals(slotId)) {
                return new ArrayList<>(as.wf.so);
            }
        }
        return new ArrayList<>();
    }

    /** The unit id of the network's source in the slot's waterfall; empty where it has none. */
    public String getAdUnitId(String slotId, String network) {
        for (AdSetting.Data.As.Wf.So so : getAdSources(slotId)) {
            if (so.getId().equals(network)) {
                return so.getSi();
            }
        }
        return "";
    }
}

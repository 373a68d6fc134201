package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ADX SDK's setting (that SDK and its server can't be had here), parsed from JSON:
 * {"data":{"as":[{"id":slot id,"wf":{"so":[{"id":network,"si":unit id,"pos":int,"cpm":"…","vt":ms}]}}]}}.
 * Each ad slot (as) has a waterfall (wf) of sources (so), in the order they are tried.
 */
public final class AdSetting {
    public final Data data = new Data();

    public static AdSetting parse(String json) throws JSONException {
        AdSetting setting = new AdSetting();
        JSONArray slots = new JSONObject(json).getJSONObject("data").getJSONArray("as");
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            Data.As as = new Data.As(slot.getString("id"));
            JSONArray sources = slot.getJSONObject("wf").getJSONArray("so");
            for (int j = 0; j < sources.length(); j++) {
                JSONObject so = sources.getJSONObject(j);
                as.wf.so.add(new Data.As.Wf.So(so.getString("id"), so.optString("si"), so.optInt("pos"),
                        so.optString("cpm"), so.optLong("vt")));
            }
            setting.data.as.add(as);
        }
        return setting;
    }

    public static final class Data {
        public final List<As> as = new ArrayList<>();

        public static final class As {
            public final String id;
            public final Wf wf = new Wf();

            As(String id) {
                this.id = id;
            }

            public static final class Wf {
                public final List<So> so = new ArrayList<>();

                public static final class So {
                    private final String id;
                    private final String si;
                    private final int pos;
                    private final String cpm;
                    private final long vt;

                    So(String id, String si, int pos, String cpm, long vt) {
                        this.id = id;
                        this.si = si;
                        this.pos = pos;
                        this.cpm = cpm;
                        this.vt = vt;
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public long getVt() {
                        return vt;
                    }
                }
            }
        }
    }
}

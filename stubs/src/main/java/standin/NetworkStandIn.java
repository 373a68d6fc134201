package standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in shared by the ad-network stand-ins in stubs/ (no ad network can be reached here). A
 * request answers on the main thread: with an empty unit id it fails with code 40004; else it fills
 * count ads (at least one), each made from the request: id app id/unit id/index, title network,
 * kind and unit id, and a plain view.
 */
public abstract class NetworkStandIn {
    public static final int NO_FILL = 40004;

    public interface Listener<T> {
        void onLoad(List<T> ads);

        void onError(int code, String msg);
    }

    protected interface Factory<T> {
        T create(Context context, String id, String title);
    }

    protected final Context context;
    private final String appId;
    private final String network;

    protected NetworkStandIn(Context context, String appId, String network) {
        this.context = context;
        this.appId = appId;
        this.network = network;
    }

    protected <T> void request(String kind, String unitId, int count, Factory<T> factory, Listener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onError(NO_FILL, network + " " + kind + ": no fill for an empty unit id");
                return;
            }
            List<T> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(count, 1); i++) {
                ads.add(factory.create(context, appId + "/" + unitId + "/" + i, network + " " + kind + " " + unitId));
            }
            listener.onLoad(ads);
        });
    }
}

package standin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for an ad that a network fills (see NetworkStandIn): its id, its title and a plain view
 * that shows the title. Show and click come from what happens to the views the ad watches.
 */
public class StandInAd {
    private final String id;
    private final String title;
    protected final TextView view;

    public StandInAd(Context context, String id, String title) {
        this.id = id;
        this.title = title;
        view = new TextView(context);
        view.setText(title);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public View getView() {
        return view;
    }

    /** Runs onShow each time shown is attached to a window, and onClick on a tap on any of clicked. */
    protected static void watch(View shown, Runnable onShow, List<View> clicked, View.OnClickListener onClick) {
        shown.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        for (View v : clicked) {
            v.setOnClickListener(onClick);
        }
    }
}

package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity, which no registry here serves: Glide 3.7.0
 * compiles only with it present (an overload of Glide.with). Nothing here uses it.
 */
public class FragmentActivity extends Activity {
}

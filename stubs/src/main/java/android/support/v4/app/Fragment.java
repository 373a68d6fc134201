package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment, which no registry here serves: Glide 3.7.0 compiles
 * only with it present (an overload of Glide.with). Nothing here uses it.
 */
public class Fragment {
}

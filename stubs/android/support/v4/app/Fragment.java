// Stand-in for the old support library's Fragment (com.android.support:support-fragment, not served on
// Maven Central): the served Facebook SDK 5.15.3 names it in its login overloads, so the compiler needs
// the type; the app uses AndroidX and never makes one.
package android.support.v4.app;

/**
 * The body is empty here, while the support library's Fragment carries the whole fragment
 * lifecycle and its methods.
 */
public class Fragment {
}

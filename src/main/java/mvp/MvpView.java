/*
 * Marker type for the views a Presenter attaches; it declares no methods.
 */
package mvp;

public interface MvpView {
}

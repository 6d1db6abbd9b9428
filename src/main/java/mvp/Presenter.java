/*
 * Contract for presenters bound to one MvpView type through attachView and detachView.
 */
package mvp;

public interface Presenter<V extends MvpView> {

    void attachView(V view);

    void detachView();

}

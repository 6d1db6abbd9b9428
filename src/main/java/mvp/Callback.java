package mvp;

/**
 * Lifecycle callback for an operation producing a model of type M.
 */
public interface Callback<M> extends MvpView {

    void onSuccess(M model);

    void onError(Throwable error);

    void onStart();

    void onFinish();

}

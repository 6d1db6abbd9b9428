package mvp;

/**
 * Lifecycle callback for an operation producing a model of type M.
 */
public interface Callback<M> extends MvpView {

    void onSuccess(M model);

    /**
     * Views that show no error state leave it unimplemented.
     */
    default void onError(Throwable error) {
    }

    /**
     * Called when the operation starts; views that show no progress leave it unimplemented.
     */
    default void onStart3() {
    }

    void onFinish();

}

/*
 * Supplies the account form's field definitions and submits the entered values. It reports back to
 * the view returned by getView, which may be null. restoreState either reuses the list kept in the
 * saved Bundle or builds a new one from configuration on a background thread; saveState writes the
 * current list back. saveUsers shows the loading state, hands the fields to AttendeeApi, and
 * delivers the boolean outcome on the main thread as onSaveSuccess or onFinish.
 */
package app.screen.createaccount;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import app.config.ConfigValues;
import app.presenter.WeakViewPresenter;
import app.account.field.CreateAccountFieldFactory;
import app.account.field.FormField;

import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Presenter to create account form fields
 */
public class CreateAccountPresenter extends WeakViewPresenter<CreateAccountView> {
  /**
   * Bound to the activity's main looper, so posted runnables run on the UI thread.
   */
  private final Handler handler;
  private final CreateAccountFieldFactory repository = new CreateAccountFieldFactory();
  /**
   * Null until restored or built; this is the list saveState persists.
   */
  private ArrayList<FormField> users;

  public CreateAccountPresenter(Activity activity) {
    this.handler = new Handler(activity.getMainLooper());
  }

  public void saveState(Bundle bundle) {
    if (bundle != null) {
      // The key must match the one read in restoreState.
      bundle.putParcelableArrayList("com.pritelor.screen.createaccount.CreateAccountPresenter", users);
    }
  }

  public void restoreState(Bundle bundle) {
    //Restore form fields from saved state if available
    if (bundle != null) {
      users = bundle.getParcelableArrayList("com.pritelor.screen.createaccount.CreateAccountPresenter");

      CreateAccountView view = getView();

      if (view != null) {
        // When the key is absent, users is null, so the view's form is cleared before the
        // background build below fills it.
        view.onSuccess(users);
      }
    }

    //If form fields were not loaded from state, create form fields on a background thread
    if (users == null) {
      // THREAD_POOL_EXECUTOR lets the build run alongside other AsyncTasks instead of queuing on
      // the serial default executor.
      new AsyncTask<Void, Void, ArrayList<FormField>>(){

        @Override
        protected ArrayList<FormField> doInBackground(Void... voids) {
          return repository.buildFields(ConfigValues.createAccountFields());
        }

        @Override
        protected void onPostExecute(final ArrayList<FormField> result) {
          super.onPostExecute(result);

          // Stored before delivery, so a saveState call after this point persists the built list.
          users = result;

          //Pass result back to view
          handler.post(new Runnable() {
            @Override
            public void run() {
              CreateAccountView view = getView();

              if (view != null) {
                view.onSuccess(result);
              }
            }
          });
        }
      }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  public void saveUsers(Collection<FormField> fields) {
    CreateAccountView view = getView();

    if (view != null) {
      // Lets the fragment show its loading dialog before the save starts.
      view.onStart3();
    }

    //Save the values
    AttendeeApi.getInstance().onAttendeesLoaded(fields, new BooleanCallback() {
      @Override
      public void onResult(final Boolean result) {
        // Moves handling onto the main thread before the view is touched.
        AppUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            final CreateAccountView view = getView();

            if (view != null) {
              // Both a null and a false result count as failure and lead to onFinish.
              if (result != null && result)
              {
                view.onSaveSuccess();
              } else {
                view.onFinish();
              }
            }
          }
        });
      }
    });
  }
}

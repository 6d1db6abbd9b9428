/*
 * Hosts the account creation form. On view creation it builds a FormBinder over the row container.
 * The submit button validates the form and passes the field values to CreateAccountPresenter. The
 * presenter then drives the fragment through the CreateAccountView callbacks: onSuccess delivers
 * the field definitions to bind, onStart3 shows a loading dialog while saving, and onSaveSuccess
 * or onFinish dismisses it, with success also closing the screen. Field definitions survive
 * recreation through the presenter's saveState and restoreState, called from onSaveInstanceState
 * and onActivityCreated.
 */
package app.screen.createaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.ComponentActivity;

import app.config.SemanticStrings;
import mvp.MvpView;
import app.account.field.FormField;
import app.account.field2.DefaultFieldFactory;
import app.form.validation.DefaultValidatorFactory;

import com.pritelor.core.fragment.PresenterFragment;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MenuResourceIds;
import app.proxy.ViewIds;
import com.selbero.azimov.analytics.DialogPresenter;

import java.util.List;

/**
 * Base view fragment to input and validate a set of form fields in a form.
 * It's meant to be extendable
 */
public class CreateAccountFragment extends PresenterFragment implements CreateAccountView {

    /**
     * Exists only between onViewCreated and onDestroyView; every use null-checks it because
     * presenter callbacks can arrive after the view is gone.
     */
    private CreateAccountForm form;
    /**
     * Loading dialog from onStart3; dismissed on finish or on save success.
     */
    private androidx.fragment.app.DialogFragment host;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binder releases its container views, and later presenter callbacks become
        // no-ops.
        form = null;
    }

    @Override
    public void onStart3() {
        // The reference is kept so that onFinish or onSaveSuccess can dismiss this dialog later.
        host = DialogPresenter.showLoadingDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle){
        // Persists the presenter's current field list, so recreation rebinds it instead of
        // rebuilding it from configuration.
        super.onSaveInstanceState(bundle);
        ((CreateAccountPresenter) presenter).saveState(bundle);
    }

    @Override
    protected MvpView createView() {
        getPresenterView();
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onViewCreated has already run, so the form exists when restoreState calls onSuccess. A
        // null bundle (first creation) makes the presenter build the fields in the background.
        super.onActivityCreated(savedInstanceState);
        ((CreateAccountPresenter) presenter).restoreState(savedInstanceState);
    }

    @Override
    protected CreateAccountPresenter createPresenter() {
        // The activity supplies the main looper for the presenter's handler.
        return new CreateAccountPresenter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_create_user, container, false);
    }

    @Override
    public void onFinish() {
        // Called when saving did not succeed; only the loading dialog is dismissed, and the screen
        // stays open for corrections.
        if (host != null) {
            host.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Container into which FormBinder adds one row view per field.
        ViewGroup rowContainer = (ViewGroup) view.findViewById(ViewIds.ll_rows);

        //Create a form binder that creates forms from the Field Repository
        form = new FormBinder(rowContainer, new DefaultFieldFactory(getContext()), new DefaultValidatorFactory());

        final Button actionButton = (Button) view.findViewById(ViewIds.btn_action);
        actionButton.setText(SemanticStrings.getCreateAccountSubmitTitle());

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (form != null) {
                    // validate runs the per-field checks and then the confirmation matching;
                    // values are submitted only when everything passes.
                    if (form.validate()) {
                        ((CreateAccountPresenter) presenter).saveUsers(form.getFieldValues());
                    }
                }
            }
        });
    }

    protected CreateAccountView getPresenterView() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menu_item_cancel) {
            closeScreen();
        }

        // Every item selection is reported as handled, including items other than cancel.
        return true;
    }

    @Override
    public void onSuccess(List<FormField> user) {
        if (form != null) {
            // setFields discards the current rows and rebuilds them all from this list.
            form.setFields(user);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(MenuResourceIds.menu_create_user, menu);
    }

    @Override
    public void onSaveSuccess() {
        if (host != null) {
            host.dismiss();
        }

        // The loading dialog is dismissed before back navigation removes the fragment.
        closeScreen();
    }

    private void closeScreen() {
        ComponentActivity activity = getActivity();

        if (activity != null) {
            activity.onBackPressed();
        }
    }
}

package app.screen.createaccount;

import java.util.List;

import mvp.Callback;
import app.account.field.FormField;

/**
 * Account creation view listener interface for receiving account loading state and
 * results from the model
 */
public interface CreateAccountView extends Callback<List<FormField>> {

  /**
   * Called once the account has been saved; failures arrive through onFinish.
   */
  void onSaveSuccess();
}

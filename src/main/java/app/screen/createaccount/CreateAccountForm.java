package app.screen.createaccount;

import java.util.Collection;
import java.util.List;

import app.account.field.FormField;

/**
 * Interface describing behavior needed to validate a form
 */
public interface CreateAccountForm {
  /**
   * Returns false if any field is invalid.
   */
  boolean validate();

  /**
   * Values in insertion order of the last setFields call.
   */
  Collection<FormField> getFieldValues();

  void setFields(List<FormField> fields);
}

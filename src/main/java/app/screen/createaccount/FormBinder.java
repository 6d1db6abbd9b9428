/*
 * Keeps form field definitions in insertion order, keyed by their key, and turns each one into a
 * row view inside the container. setFields replaces the definitions and rebuilds the rows.
 * validate first checks every row and, only if all pass, checks each field that names a confirm
 * key against the field stored under that key. getFieldValues returns the definitions for
 * submission.
 */
package app.screen.createaccount;

import android.view.ViewGroup;

import app.account.field.FormField;
import app.account.field.InvalidFieldTypeException;
import app.account.field2.FieldFactory;
import app.form.validation.FieldComparison;
import app.form.validation.Validator;
import app.form.validation.ValidatorFactory;

import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds a form view to field definitions
 */
public class FormBinder implements CreateAccountForm {
  private final FieldFactory rowFactory;

  private final ViewGroup container;

  private ValidatorFactory fieldSpecs;
  /**
   * A LinkedHashMap keeps rows in list order. A duplicate key replaces the earlier definition but
   * keeps its original position.
   */
  private Map<String, FormField> fieldsByKey = new LinkedHashMap<>();
  /**
   * Row views built from the definitions; only types the factory could create appear here.
   */
  private List<app.account.field2.FormField> rows = new ArrayList<>();

  public FormBinder(ViewGroup container, FieldFactory rowFactory, ValidatorFactory fieldSpecs) {
    this.container = container;
    this.rowFactory = rowFactory;
    this.fieldSpecs = fieldSpecs;
  }

  private void rebuildRows() {
    // Clearing both lists first prevents rows from stacking up across rebuilds.
    container.removeAllViews();
    rows.clear();

    for (FormField model : fieldsByKey.values()) {
      app.account.field2.FormField field = rowFactory.create(model.getType());
      Validator validator = fieldSpecs.createValidator(model.getType());

      // A type the factory cannot create gets no row and is never validated, yet its definition is
      // still returned by getFieldValues.
      if (field != null) {
        container.addView(field);
        rows.add(field);

        //Set the tag of the row to the field key
        field.setTag(model.getKey());
        ViewUtil.assignNewId(field);

        try {
          // A bind failure is only logged, and the unbound row stays in the form.
          field.bind(model, validator);
        } catch (InvalidFieldTypeException e) {
          LogUtils.logVerbose("GenericCreateAccountDataBinder", "onDataChanged: " + e.getMessage());
        }
      }
    }
  }

  @Override
  public boolean validate() {
    boolean isValid = true;

    //Validate individual fields
    for (app.account.field2.FormField row : rows) {
      // Uses &= rather than an early exit, so every row runs its check and can show its own error.
      isValid &= row.validate();
    }

    //If field set is valid check for dependencies and validate them
    if (isValid) {
      for (app.account.field2.FormField row : rows) {
        FormField field = row.getField();

        if (field != null) {
          //Validate fields that must match another field
          if (AppUtils.isNotEmpty(field.getConfirmKey())) {
            // Looks up the other field by the confirm key, for example a confirm-password field
            // naming the password field's key.
            FormField rowConfirm = fieldsByKey.get(field.getConfirmKey());
            FieldComparison confirmation = new FieldComparison(field, rowConfirm);
            boolean isConfirmValid = confirmation.validate();

            if (!isConfirmValid) {
              // The error appears on the row that declares the confirm key, not on the field it
              // refers to.
              row.setError(confirmation.getMessage());
            }

            isValid &= isConfirmValid;
          }
        }
      }
    }

    return isValid;
  }

  @Override
  public Collection<FormField> getFieldValues() {
    // Returns the map's live values view, in definition order; later changes to the map show
    // through it.
    return fieldsByKey.values();
  }

  @Override
  public void setFields(List<FormField> fields) {
    // Clears the previous definitions, so a null list leaves the form with no rows.
    fieldsByKey.clear();
    rows.clear();

    //Create a key map for the field definitions
    if (fields != null) {
      for (FormField value : fields) {
        fieldsByKey.put(value.getKey(), value);
      }
    }

    rebuildRows();
  }
}

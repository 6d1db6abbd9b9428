/*
 * Shows a boolean form value as a single checkbox inside the FormField input layout, using the
 * field's hint as the checkbox label. bind() copies the stored value into the box, and losing
 * focus writes the checked state back to the field and runs validate().
 */
package app.account.field2;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
public class BoolField extends FormField<Boolean> {

    /**
     * Must stay without an initializer: the FormField constructor assigns it through findViews()
     * before subclass initializers run, and an explicit "= null" would then wipe it.
     */
    private CheckBox checkBox;

    public BoolField(Context context) {
        super(context);
    }



    //region Value

    @Override
    public Boolean getValue() {
        return checkBox != null && checkBox.isChecked();
    }

    //endregion

    //region FormField

    @Override
    protected int getLayoutId() {
        return LayoutIds.create_account_field_bool;
    }

    @Override
    protected app.account.field.FormField.FieldType getType() {
        return app.account.field.FormField.FieldType.bool;
    }

    @Override
    protected void findViews() {
        checkBox = findViewById(ViewIds.cb_bool);
    }

    @Override
    protected void bindValue() {
        if (null != checkBox && null != field) {
            checkBox.setText(field.getHintText());
            Boolean fieldValue = field.getValue();
            checkBox.setChecked(fieldValue != null && fieldValue);
            checkBox.setOnFocusChangeListener(this);
        }
    }

    //endregion

    //region View.OnFocusChangeListener

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && null != field && null != checkBox) {
            field.setValue(checkBox.isChecked());
            validate();
        }

    }

    //endregion
}

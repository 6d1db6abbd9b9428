/*
 * Maps a field type to a new, unbound widget of the matching class, built with the context given
 * at construction; callers still have to bind it.
 */
package app.account.field2;

import android.content.Context;

public class DefaultFieldFactory implements FieldFactory{

    private final Context context;

    public DefaultFieldFactory(Context context) {
        this.context = context;
    }

    @Override
    public FormField<?> create(app.account.field.FormField.FieldType type) {
        FormField field = null;
        switch (type){
            case text:
                field = new TextField(context);
                break;
            case number:
                field = new NumberField(context);
                break;
            case email:
                field = new EmailField(context);
                break;
            case bool:
                field = new BoolField(context);
                break;
            case password:
                field = new PasswordField(context);
                break;
        }

        // Null when the type matches no case; a null type throws from the switch itself.
        return field;
    }
}

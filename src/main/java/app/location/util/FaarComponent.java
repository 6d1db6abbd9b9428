package app.location.util;

import android.content.Context;

import app.core.logging.Loggers;

public class FaarComponent
{
    public FaarComponent(final Context context)
    {
        Loggers.forName(FaarComponent.class.getName());

        // Opens the private preferences file but keeps no reference to it.
        context.getSharedPreferences("FaarPrefs",
                Context.MODE_PRIVATE);
    }

}

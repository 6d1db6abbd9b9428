/*
 * Construction looks up a class logger and the private FaarPrefs shared preferences for the
 * context, and keeps neither one.
 */
package app.location.util;

import android.content.Context;

import org.slf4j.LoggerFactory;

public class FaarComponent
{
    public FaarComponent(final Context context)
    {
        LoggerFactory.getLogger(FaarComponent.class.getName());

        context.getSharedPreferences("FaarPrefs",
                Context.MODE_PRIVATE);
    }

}

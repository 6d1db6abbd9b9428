package app.player.control;

import com.selbero.azimov.preferences.LifecycleCallbacks;

/**
 * Controller for managing the play of the UI associated media
 */
public interface MediaControl extends LifecycleCallbacks{
}

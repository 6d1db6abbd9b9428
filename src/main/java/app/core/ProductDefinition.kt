/*
 * Describes a product by its name and version, with optional app components, screen components and
 * query handlers that default to null unless overridden.
 */
package app.core

import android.database.Cursor
import app.screen.Screen
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.preferences.FragmentHost
import com.selbero.azimov.preferences.ListSection

interface ProductDefinition {
  val name: String

  val appComponents: Array<ComponentBundle<out ResultCallback>>?
    get() = null

  val screenComponents: Array<ComponentBundle<out Screen>>?
    get() = null

  val queryHandlers: Map<String, (Cursor, FragmentHost, DataObject) -> ListSection>?
    get() = null

  val version: String
}

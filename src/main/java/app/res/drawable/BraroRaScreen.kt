/*
 * Describes a Screen that shows a new BraroRaFragment and builds its menu entry with
 * TabViewHolder.CREATOR; implementers supply the title and the survey source.
 */
package app.res.drawable

import androidx.fragment.app.Fragment
import app.drawer.holder.MenuViewHolderFactory
import app.drawer.holder.TabViewHolder
import app.screen.Screen
import app.brarora.model.BraroRaSource
import app.web.surveys.BraroRaFragment

interface BraroRaScreen : Screen {

    val braroRaSource: BraroRaSource

    /**
     * Unless overridden, each read builds a fresh default BraroRaSettings.
     */
    val braroRaSettings: BraroRaSettings
        get() = BraroRaSettings()

    override fun getTitle(): String

    override fun getFragment(): Fragment {
        return BraroRaFragment()
    }

    override fun getPresenter(): MenuViewHolderFactory {
        return TabViewHolder.CREATOR
    }

    companion object
}

/*
 * Describes the surveys screen for the app's menu: a fixed title, a SurveyFragment, semantics
 * built from the global controller context, and a factory for its drawer row.
 */
package app.res.dimen

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.info.ProductBase
import app.drawer.holder.MenuViewHolder
import app.drawer.holder.MenuViewHolderFactory
import app.survey.presenter.MenuItemViewHolder
import app.survey.presenter.SurveyFragment
import com.selbero.azimov.Controller
import com.selbero.azimov.LayoutIds

class DefaultSurveysFeature(private val product: ProductBase) : SurveysFeature {

    override fun initialize() {
    }

    override fun getTitle(): String = "/surveys"

    /**
     * A new DefaultSurveySemantics is built on every read.
     */
    override val semantics: SurveySemantics
        get() {
            val context = Controller.getContext()
            return DefaultSurveySemantics(context)
        }

    /**
     * The screen loaded for this feature.
     */
    override fun getFragment(): Fragment = SurveyFragment()

    override fun getPresenter(): MenuViewHolderFactory = object : MenuViewHolderFactory {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?): MenuViewHolder {
            // attachToRoot is false so that the parent can add the row itself; the product is
            // passed on to the row.
            return MenuItemViewHolder(inflater.inflate(LayoutIds.row_menudrawer, parent, false), product)
        }

    }

    companion object
}

package app.screen;

import androidx.fragment.app.Fragment;

import app.core.Component;
import app.drawer.holder.MenuViewHolderFactory;

/**
 * Contract for a navigable screen: a title, the fragment to show while it is open, and the
 * presenter that supplies its menu view holders.
 */
public interface Screen extends Component {

  /**
   * Get title of this screen
   *
   * @return title of the screen
   */
  String getTitle();

  /**
   * Get fragment which can be shown when screen is open
   *
   * @return fragment
   */
  Fragment getFragment();

  /**
   * Get the presenter associated with this screen
   *
   * @return presenter
   */
  MenuViewHolderFactory getPresenter();
}

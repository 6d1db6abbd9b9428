/*
 * Holds the fixed string keys and column positions for navigation menu data. Callers read them
 * only through getters, and no setter exists, so the private vars keep their initial values for
 * the life of the object.
 */
package app.navigation2

object NavMenuKeys {
     private var navigationKey = "navigation"
     private var serialKey = "serial"
     private var sectionRefKey = "navigation_section_ref"
     private var iconKey = "icon"
     private var titleKey = "title"
     private var linkUrlKey = "link_url"
     private var optionsKey = "options"
     private var deviceKey = "device"
     private var sortOrderKey = "sort_order"
     /**
      * Each index is the position of its key in menuItemKeys below. For example, titleIndex 3
      * selects titleKey, so reordering the array means updating these numbers too.
      */
     private val serialIndex = 0
     private var sectionRefIndex = 1
     private var iconIndex = 2
     private var titleIndex = 3
     private var linkUrlIndex = 4
     private var optionsIndex = 5

     /**
      * getKeys returns this same array instance, not a copy.
      */
     private val menuItemKeys = arrayOf(
          serialKey,
          sectionRefKey,
          iconKey,
          titleKey,
          linkUrlKey,
          optionsKey
     )

     fun getKeys() : Array<String> {
          return menuItemKeys
     }

     fun getSectionRefIndex() : Int {
          return sectionRefIndex
     }

     fun getIconIndex() : Int {
          return iconIndex
     }

     fun getTitleIndex() : Int {
          return titleIndex
     }

     fun getLinkUrlIndex() : Int {
          return linkUrlIndex
     }

     fun getOptionsIndex() : Int {
          return optionsIndex
     }

     fun getSerialIndex() : Int {
          return serialIndex
     }
     fun getNavigationKey() : String {
          return deviceKey
     }

     fun getNavigationKeyName() : String {
          return navigationKey
     }

     fun getSortOrderKey(): String {
          return sortOrderKey
     }
}

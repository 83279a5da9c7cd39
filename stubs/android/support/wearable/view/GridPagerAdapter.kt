// Stand-in for the Wearable Support Library's GridPagerAdapter, which is not served here.
package android.support.wearable.view

import android.view.View
import android.view.ViewGroup

/**
 * Lacks the library's notifyDataSetChanged and other concrete members.
 */
abstract class GridPagerAdapter {
    abstract fun getRowCount(): Int
    abstract fun getColumnCount(row: Int): Int
    abstract fun instantiateItem(container: ViewGroup, row: Int, col: Int): Any
    abstract fun destroyItem(container: ViewGroup, row: Int, col: Int, obj: Any)
    abstract fun isViewFromObject(view: View, obj: Any): Boolean
}

// Stand-in for the Wearable Support Library's GridViewPager, which is not served here: it shows one
// page at a time, and a horizontal swipe moves one column left or right.
package android.support.wearable.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

class GridViewPager(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    interface OnPageChangeListener {
        fun onPageScrolled(row: Int, column: Int, rowOffset: Float, columnOffset: Float, rowOffsetPixels: Int, columnOffsetPixels: Int)
        fun onPageSelected(row: Int, column: Int)
        fun onPageScrollStateChanged(state: Int)
    }

    private var listener: OnPageChangeListener? = null
    /**
     * The row is fixed at 0 here, whereas the library also pages rows vertically.
     */
    private val row = 0
    private var column = 0
    private var page: Any? = null
    private var downX = Float.NaN
    private var downY = 0f

    var adapter: GridPagerAdapter? = null
        set(value) {
            field = value
            page = value?.instantiateItem(this, row, column)
        }

    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        this.listener = listener
    }

    /** An event may come twice, from normal dispatch and from the activity: the swipe ends at the first up. */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = ev.x - downX
                downX = Float.NaN
                if (Math.abs(dx) > ViewConfiguration.get(context).scaledTouchSlop && Math.abs(dx) > Math.abs(ev.y - downY))
                    moveTo(column + if (dx < 0) 1 else -1)
            }
        }
        return true
    }

    private fun moveTo(newColumn: Int) {
        val adapter = adapter ?: return
        if (newColumn < 0 || newColumn >= adapter.getColumnCount(row))
            return
        adapter.destroyItem(this, row, column, page!!)
        column = newColumn
        page = adapter.instantiateItem(this, row, column)
        // Only onPageSelected is called here; the library also reports onPageScrolled and
        // onPageScrollStateChanged.
        listener?.onPageSelected(row, column)
    }
}

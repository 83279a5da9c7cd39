// Stand-in for the Wearable Support Library's WatchViewStub, which is not served here: it inflates
// into itself the one layout that its android:layout attribute names, as on a rectangular screen.
package android.support.wearable.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

class WatchViewStub(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    interface OnLayoutInflatedListener {
        fun onLayoutInflated(watchViewStub: WatchViewStub)
    }

    init {
        // This reads android:layout, whereas the library picks between rectLayout and roundLayout
        // by screen shape.
        val layout = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "layout", 0)
        LayoutInflater.from(context).inflate(layout, this)
    }

    /** The layout is in from the start, so the listener is called at once. */
    fun setOnLayoutInflatedListener(listener: OnLayoutInflatedListener) {
        listener.onLayoutInflated(this)
    }
}

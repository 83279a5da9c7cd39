/*
 * Subclass of the platform NumberPicker that paints its text field white as children are added.
 * Each addView overload lets the superclass attach the child first and then passes it to
 * updateView.
 */
package hr.cylalia.tipcalculator

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

open class NumberPicker(context: Context, attrs: AttributeSet) : android.widget.NumberPicker(context, attrs) {

    override fun addView(child: View) {
        super.addView(child)
        updateView(child)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        super.addView(child, params)
        updateView(child)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        updateView(child)
    }

    /**
     * Sets the text color of [NumberPicker]'s [EditText]
     */
    fun updateView(view: View) {
        // Only EditText children are recolored; every other child is left as the superclass drew
        // it.
        if(view is EditText){
            view.setTextColor(Color.WHITE)
        }
    }
}

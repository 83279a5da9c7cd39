/*
 * Runs a watch tip calculator on a one-row, four-column GridViewPager whose pages set the bill in
 * cents, the tip percent and the number of people, with a last page that closes the activity. The
 * three values live in the activity. Each picker listener writes its value back and calls
 * updateTextFields, which recomputes the total and the per-person share into whichever result
 * views exist. A row of indicator images tracks the selected column, and touch events are also fed
 * to the pager after normal dispatch.
 */
package hr.cylalia.tipcalculator

import android.app.Activity
import android.os.Bundle
import android.support.wearable.view.GridPagerAdapter
import android.support.wearable.view.GridViewPager
import android.support.wearable.view.WatchViewStub
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView

class WearMainActivity : Activity() {

    /**
     * Stays null until the stub has inflated its layout.
     */
    internal var gridViewPager: GridViewPager? = null

    /**
     * Bill in whole cents, from 0 to 99999 through five digit pickers; 1234 means $12.34.
     */
    internal var amount = 0
    internal var tipPercent = 15
    internal var totalPeople = 2

    /**
     * Result views of page 2; null until that page is instantiated, and updateTextFields skips any
     * that are null.
     */
    internal var txtAmount2: TextView? = null
    internal var txtTotal2: TextView? = null

    internal var txtTotal3: TextView? = null
    internal var txtPerPerson3: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wear_main)

        // Views inside the stub exist only after its inflation completes, so every lookup and
        // listener is set up in this callback.
        val stub = findViewById(R.id.watch_view_stub) as WatchViewStub
        stub.setOnLayoutInflatedListener(object : WatchViewStub.OnLayoutInflatedListener {
            override fun onLayoutInflated(watchViewStub: WatchViewStub) {

                gridViewPager = findViewById(R.id.pager) as GridViewPager
                gridViewPager!!.adapter = MyGridViewPagerAdapter()

                val pageIndicatorViews = ArrayList<ImageView>()
                // The order must match the pager columns, because onPageSelected indexes this list
                // by column.
                val indicatorIds = intArrayOf(R.id.indicator_1, R.id.indicator_2, R.id.indicator_3, R.id.indicator_4)
                for (id in indicatorIds) {
                    pageIndicatorViews.add(findViewById<ImageView>(id))
                }


                gridViewPager!!.setOnPageChangeListener(object : GridViewPager.OnPageChangeListener {

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(row: Int, column: Int, rowOffset: Float, columnOffset: Float, rowOffsetPixels: Int, columnOffsetPixels: Int) {
                    }

                    override fun onPageSelected(row: Int, column: Int) {
                        // Reset every indicator before marking the selected column, so exactly one
                        // is highlighted.
                        for (imgView in pageIndicatorViews) {
                            imgView.setImageResource(R.drawable.circle)
                        }
                        pageIndicatorViews[column].setImageResource(R.drawable.circle_selected)
                    }
                })


            }
        })
    }

    /**
     * The activity's own views handle the event first, and the pager's result is what gets
     * returned.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        super.dispatchTouchEvent(ev)
        return gridViewPager!!.onTouchEvent(ev)
    }

    internal inner class MyGridViewPagerAdapter : GridPagerAdapter() {

        /**
         * One row with columns for amount, tip, split and close.
         */
        override fun getRowCount(): Int {
            return 1
        }

        override fun getColumnCount(row: Int): Int {
            return 4
        }

        override fun instantiateItem(container: ViewGroup, row: Int, col: Int): Any {

            val v: View

            // Column 0 maps to case 1; column 3 falls to else, the close page.
            when (col + 1) {

                1 -> {
                    v = LayoutInflater.from(applicationContext).inflate(R.layout.page1, container, false)

                    // Ordered from the most to the least significant digit, matching the weights
                    // 10000, 1000, 100, 10 and 1 used below.
                    val pickerIds = intArrayOf(R.id.numberPicker1hundredth, R.id.numberPicker1tens, R.id.numberPicker1ones, R.id.numberPicker1dimes, R.id.numberPicker1cents)
                    val pickers = ArrayList<NumberPicker>()
                    for (id in pickerIds) {
                        pickers.add(v.findViewById(id) as NumberPicker)
                    }

                    var weight = 10000
                    // Each digit is taken from the stored amount: 1234 gives 0, 1, 2, 3, 4 as
                    // weight drops from 10000 to 1.
                    for (picker in pickers) {
                        picker.minValue = 0
                        picker.maxValue = 9
                        // The page is made again on the way back, so each digit shows the stored amount.
                        picker.value = amount / weight % 10
                        weight /= 10
                        picker.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                            override fun onValueChange(numberPicker: NumberPicker, oldValue: Int, newValue: Int) {
                                // The whole amount is rebuilt from all five pickers, not from the
                                // changed one, so any single change yields the full value; digits
                                // 0,1,2,3,4 give 1234.
                                amount = pickers[0].value * 10000 + pickers[1].value * 1000 + pickers[2].value * 100 + pickers[3].value * 10 + pickers[4].value

                                updateTextFields()
                            }
                        })
                    }
                }

                2 -> {
                    v = LayoutInflater.from(applicationContext).inflate(R.layout.page2, container, false)

                    val picker = v.findViewById(R.id.numberPickerPercentage) as NumberPicker
                    picker.minValue = 0
                    picker.maxValue = 50
                    picker.value = tipPercent
                    // Stops the wheel from wrapping between 50 and 0.
                    picker.wrapSelectorWheel = false
                    picker.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                        override fun onValueChange(numberPicker: NumberPicker, oldValue: Int, newValue: Int) {
                            tipPercent = picker.value
                            updateTextFields()
                        }
                    })

                    txtAmount2 = v.findViewById(R.id.txt2Amount) as TextView
                    txtTotal2 = v.findViewById(R.id.txt2Total) as TextView

                    // Fills the newly found views at once, since no listener has fired yet on this
                    // page.
                    updateTextFields()
                }

                3 -> {
                    v = LayoutInflater.from(applicationContext).inflate(R.layout.page3, container, false)

                    val picker = v.findViewById(R.id.numberPickerSplit) as NumberPicker
                    // At least two people, so the split on page 3 never divides by zero.
                    picker.minValue = 2
                    picker.maxValue = 9
                    picker.value = totalPeople
                    picker.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                        override fun onValueChange(numberPicker: NumberPicker, oldValue: Int, newValue: Int) {
                            totalPeople = picker.value
                            updateTextFields()
                        }
                    })

                    txtTotal3 = v.findViewById(R.id.txt3Total) as TextView
                    txtPerPerson3 = v.findViewById(R.id.txt3PerPerson) as TextView

                    updateTextFields()
                }

                else -> {
                    v = LayoutInflater.from(applicationContext).inflate(R.layout.page4, container, false)
                    val imgClose = v.findViewById<ImageView>(R.id.imgPage4Close)
                    imgClose.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            finish()
                        }
                    })
                }

            }

            // The inflated view is its own key; isViewFromObject and destroyItem rely on getting
            // this same object back.
            container.addView(v)
            return v
        }

        override fun destroyItem(container: ViewGroup, row: Int, col: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

    }

    /**
     * Safe to call before any page exists; each view is written only once its page has assigned
     * it.
     */
    internal fun updateTextFields() {

        if (txtAmount2 != null)
            txtAmount2!!.setText(getFormattedCents(amount))

        // Integer math truncates the tip: 1234 cents at 15% gives 18510 / 100 = 185, so the total
        // is 1419.
        val totalAmount = amount + amount * tipPercent / 100

        if (txtTotal2 != null)
            txtTotal2!!.setText(getFormattedCents(totalAmount))

        if (txtTotal3 != null)
            txtTotal3!!.setText(getFormattedCents(totalAmount))

        if (txtPerPerson3 != null) {
            // round the share up so the parts cover the whole total
            var perPerson = totalAmount / totalPeople
            // Example: 1419 / 2 = 709, and 709 * 2 = 1418 < 1419, so each person pays 710.
            if (perPerson * totalPeople < totalAmount)
                perPerson++
            txtPerPerson3!!.setText(getFormattedCents(perPerson))
        }
    }

    /**
     * Writes cents as dollars with a two-digit fraction; 1419 becomes "$14.19" and 705 becomes
     * "$7.05", since a remainder below 10 gets an extra zero after the point.
     */
    private fun getFormattedCents(cents: Int): String {
        var delim = "."
        if (cents % 100 < 10)
            delim += "0"
        return "$" + cents / 100 + delim + cents % 100
    }
}

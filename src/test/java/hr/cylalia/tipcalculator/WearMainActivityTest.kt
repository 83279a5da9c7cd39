/*
 * Each test drives a freshly launched activity only through synthetic swipes and picker scrolls,
 * then reads the texts and page indicators that the app derived from them. launch() asks the
 * package manager for the launcher intent, builds that activity through setup() and idles the main
 * looper so posted work has run before any view is read. swipe() idles the looper again after its
 * events, and views are looked up anew by id after each input rather than held between steps.
 */
package hr.cylalia.tipcalculator

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as the watch's launcher does, from the manifest's launcher activity. */
fun launch(): Activity {
    val context = RuntimeEnvironment.getApplication()
    // The non-null assertion fails the test at once if the manifest declares no launcher activity.
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

@RunWith(RobolectricTestRunner::class)
class WearMainActivityTest {

    /**
     * JUnit makes a new instance for each test, so every test starts from its own launch on page
     * 1.
     */
    private val activity = launch()
    private val billDigits = listOf(R.id.numberPicker1hundredth, R.id.numberPicker1tens, R.id.numberPicker1ones, R.id.numberPicker1dimes, R.id.numberPicker1cents)

    /** A swipe across the middle of the screen, which starts on a picker on page 1. */
    private fun swipe(fromX: Float, toX: Float) {
        val time = SystemClock.uptimeMillis()
        // Down, a move at the midpoint and up share one timestamp and the height 235. The
        // GridViewPager stub acts only on down and up, so going from 160 to 20 gives dx = -140,
        // which is past the touch slop and moves one column forward.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to (fromX + toX) / 2, MotionEvent.ACTION_UP to toX))
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 235f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun next(pages: Int = 1) = repeat(pages) { swipe(160f, 20f) }

    /** Turns a picker one step a time as its touch handling does, so that its listener fires. */
    private fun turn(id: Int, steps: Int) {
        val picker = activity.findViewById<NumberPicker>(id)
        // Positive steps scroll by minus a third of the picker's height and negative steps by plus
        // a third; zero steps do nothing.
        repeat(Math.abs(steps)) { picker.scrollBy(0, if (steps > 0) -picker.height / 3 else picker.height / 3) }
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun currentIndicator(): Int {
        val ids = listOf(R.id.indicator_1, R.id.indicator_2, R.id.indicator_3, R.id.indicator_4)
        // An indicator counts as current when its drawable was created from circle_selected, and
        // exactly one must be.
        val selected = ids.filter { shadowOf(activity.findViewById<ImageView>(it).drawable).createdFromResId == R.drawable.circle_selected }
        assertEquals(1, selected.size)
        return ids.indexOf(selected[0]) + 1
    }

    @Test
    fun startsOnTheBillPageWithTheFirstIndicatorCurrent() {
        assertNotNull(activity.findViewById(R.id.numberPicker1cents))
        assertEquals(1, currentIndicator())
    }

    @Test
    fun swipesMoveOneColumnWithinTheFourPages() {
        // A rightward swipe on the first page asks for column -1, which the pager ignores, so page
        // 1 stays.
        swipe(160f, 300f)
        assertNotNull(activity.findViewById(R.id.numberPicker1cents))
        next()
        assertNotNull(activity.findViewById(R.id.numberPickerPercentage))
        assertEquals(2, currentIndicator())
        // From page 2, two swipes reach page 4, and the third asks for a column past the last one,
        // which is expected to be ignored.
        next(3)
        assertNotNull(activity.findViewById(R.id.imgPage4Close))
        assertEquals(4, currentIndicator())
        swipe(160f, 300f)
        assertEquals(3, currentIndicator())
    }

    @Test
    fun theBillIsReadFromAllFiveDigits() {
        // Digit i gets i + 1 steps, so the five pickers read 1, 2, 3, 4, 5 and the bill becomes
        // $123.45.
        billDigits.forEachIndexed { i, id -> turn(id, i + 1) }
        next()
        assertEquals("$123.45", text(R.id.txt2Amount))
        // Page 1 is made again on the way back, and one more cent keeps the other digits.
        swipe(160f, 300f)
        turn(R.id.numberPicker1cents, 1)
        next()
        assertEquals("$123.46", text(R.id.txt2Amount))
    }

    @Test
    fun theTipDropsTheFractionOfACentAndStopsAtFifty() {
        turn(R.id.numberPicker1tens, 1)
        turn(R.id.numberPicker1ones, 2)
        turn(R.id.numberPicker1cents, 5)
        next()
        assertEquals("$12.05", text(R.id.txt2Amount))
        // $13.85 means a tip of $1.80: 15% of $12.05 is $1.8075, and the fraction of a cent is
        // dropped.
        assertEquals("$13.85", text(R.id.txt2Total))
        // Forty steps up would pass 50%. $18.07 is $12.05 plus $6.02, because half of $12.05 is
        // $6.025 and its fraction of a cent is dropped.
        turn(R.id.numberPickerPercentage, 40)
        assertEquals("$18.07", text(R.id.txt2Total))
        // Sixty steps down would go below zero. A total equal to the bill means the tip stops at
        // 0%.
        turn(R.id.numberPickerPercentage, -60)
        assertEquals("$12.05", text(R.id.txt2Total))
    }

    @Test
    fun eachShareIsRoundedUpToTheCent() {
        turn(R.id.numberPicker1tens, 2)
        next(2)
        assertEquals("$23.00", text(R.id.txt3Total))
        // $23.00 is $20.00 plus 15%, and $11.50 is half of that, so the split is expected to start
        // at two people.
        assertEquals("$11.50", text(R.id.txt3PerPerson))
        turn(R.id.numberPickerSplit, 1)
        // With three people, $23.00 / 3 = $7.666…, which is rounded up to $7.67.
        assertEquals("$7.67", text(R.id.txt3PerPerson))
    }

    @Test
    fun tappingCloseFinishes() {
        next(3)
        // performClick() runs the click listener directly, without any touch events.
        activity.findViewById<ImageView>(R.id.imgPage4Close).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun everyPickerShowsWhiteDigits() {
        val pages = listOf(billDigits, listOf(R.id.numberPickerPercentage), listOf(R.id.numberPickerSplit))
        for (ids in pages) {
            for (id in ids) {
                val picker = activity.findViewById<NumberPicker>(id)
                val digits = (0 until picker.childCount).map { picker.getChildAt(it) }.filterIsInstance<EditText>()
                // Each picker must hold exactly one EditText, the one that shows its digits.
                assertEquals(1, digits.size)
                assertEquals(Color.WHITE, digits[0].currentTextColor)
            }
            // One swipe after each group moves to the page of the next group; the last swipe moves
            // on to page 4.
            next()
        }
    }
}

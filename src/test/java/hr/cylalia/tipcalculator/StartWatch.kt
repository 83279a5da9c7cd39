/*
 * Launches the launcher activity and walks the view tree depth-first from the content frame,
 * printing one line per view: its class name, its id's entry name and any TextView text, with each
 * level indented two spaces more.
 */
package hr.cylalia.tipcalculator

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start, not a test: Robolectric plays the watch, which starts the launcher activity; then the
 * views on the screen are printed with their texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartWatch {

    @Test
    fun start() {
        show(launch().findViewById(android.R.id.content), "")
    }

    private fun show(view: View, indent: String) {
        // A view without an id holds View.NO_ID, which is -1, so only positive ids are looked up
        // by name.
        val id = if (view.id > 0) " " + view.resources.getResourceEntryName(view.id) else ""
        val text = if (view is TextView) " \"" + view.text + "\"" else ""
        println(indent + view.javaClass.simpleName + id + text)
        if (view is ViewGroup)
            for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}

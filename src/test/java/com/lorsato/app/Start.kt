/*
 * Launches MainActivity under Robolectric with native graphics on a tall screen. It waits up to 30
 * seconds until no progress indicator is left, whether loading succeeded or failed. It then prints
 * the text of each text node and draws the window into target/screen.png.
 */
package com.lorsato.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start command's launcher, not a test: prints the loaded screen's texts and saves it as a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1900dp")
class Start {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun run() {
        rule.waitUntil(30000) { rule.onAllNodes(SemanticsMatcher.keyIsDefined(ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty() }
        // The Text semantics hold a list of strings, which are joined into one line per node.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(Text)).fetchSemanticsNodes().forEach { println(it.config[Text].joinToString()) }
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The quality of 100 is ignored for PNG, which is lossless.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

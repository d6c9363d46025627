/*
 * Supplies the small composables and the link helper for the app's top bar: a heart icon whose
 * shape and content description follow the dark-mode flag, label and icon pairs for the menu
 * entries, and a URL opener that turns a failed launch into a toast rather than a crash.
 */
package com.lorsato.app

import android.content.Context
import android.widget.Toast
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler

/**
 * A filled heart means dark mode is on and an outline means it is off. The description text
 * changes with it, and the tests find and check the toggle by that text.
 */
@Composable
fun DarkModeIcon(darkMode: Boolean, primaryColor: Color) = Icon(
    if (darkMode) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
    if (darkMode) "Dark mode on" else "Dark mode off",
    tint = primaryColor
)

// The jump entries name the sections at list items 0, 2, 3 and 5 of PureSignalApp.
@Composable fun OverviewLabel() = Text("Overview")
/**
 * These icons pass null as their content description, so screen readers skip them.
 */
@Composable fun OverviewIcon() = Icon(Icons.Default.Home, null)
@Composable fun RecentSignalsLabel() = Text("Recent Signals")
@Composable fun RecentSignalsIcon() = Icon(Icons.Default.List, null)
@Composable fun TopWinnersLabel() = Text("Top Winners")
@Composable fun TopWinnersIcon() = Icon(Icons.Default.Star, null)
@Composable fun FeaturesLabel() = Text("Features")
@Composable fun FeaturesIcon() = Icon(Icons.Default.Info, null)
@Composable fun TelegramLabel() = Text("Telegram")
@Composable fun TelegramIcon() = Icon(Icons.Default.Send, null)
@Composable fun WhatsAppLabel() = Text("WhatsApp")
@Composable fun WhatsAppIcon() = Icon(Icons.Default.Phone, null)
@Composable fun CloseMenuLabel() = Text("Close menu")
@Composable fun CloseMenuIcon() = Icon(Icons.Default.Close, null)

/** Opens url, or tells the user when no app can (AndroidUriHandler then throws). */
fun safeOpenUrl(uriHandler: UriHandler, context: Context, url: String) {
    try {
        uriHandler.openUri(url)
    } catch (e: IllegalArgumentException) {
        // Only IllegalArgumentException is caught, so any other failure from openUri still
        // propagates. The message repeats the URL, which the tests compare word for word.
        Toast.makeText(context, "No app can open $url", Toast.LENGTH_LONG).show()
    }
}

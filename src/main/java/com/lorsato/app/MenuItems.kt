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

@Composable
fun DarkModeIcon(darkMode: Boolean, primaryColor: Color) = Icon(
    if (darkMode) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
    if (darkMode) "Dark mode on" else "Dark mode off",
    tint = primaryColor
)

// The jump entries name the sections at list items 0, 2, 3 and 5 of PureSignalApp.
@Composable fun MenuLabel2() = Text("Overview")
@Composable fun MenuIcon3() = Icon(Icons.Default.Home, null)
@Composable fun MenuLabel4() = Text("Recent Signals")
@Composable fun MenuIcon5() = Icon(Icons.Default.List, null)
@Composable fun MenuLabel6() = Text("Top Winners")
@Composable fun MenuIcon7() = Icon(Icons.Default.Star, null)
@Composable fun MenuLabel8() = Text("Features")
@Composable fun MenuIcon9() = Icon(Icons.Default.Info, null)
@Composable fun MenuLabel10() = Text("Telegram")
@Composable fun MenuIcon11() = Icon(Icons.Default.Send, null)
@Composable fun MenuLabel12() = Text("WhatsApp")
@Composable fun MenuIcon13() = Icon(Icons.Default.Phone, null)
@Composable fun MenuLabel14() = Text("Close menu")
@Composable fun MenuIcon15() = Icon(Icons.Default.Close, null)

/** Opens url, or tells the user when no app can (AndroidUriHandler then throws). */
fun safeOpenUrl(uriHandler: UriHandler, context: Context, url: String) {
    try {
        uriHandler.openUri(url)
    } catch (e: IllegalArgumentException) {
        Toast.makeText(context, "No app can open $url", Toast.LENGTH_LONG).show()
    }
}

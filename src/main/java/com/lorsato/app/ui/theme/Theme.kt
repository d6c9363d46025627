/*
 * Wraps Compose content in MaterialTheme, choosing a dark or light colour scheme. Both schemes
 * share the same primary, secondary, tertiary and error colours and differ only in background and
 * surface.
 */
package com.lorsato.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Colours not set here fall back to the Material 3 dark defaults.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Color(0xFF4F46E5),
    secondary = Color(0xFF10B981),
    tertiary = Color(0xFFF59E0B),
    background = Color(0xFF0A0A0F),
    surface = Color(0xFF14141F),
    error = Color(0xFFEF4444)
)

private val LightColorScheme = lightColorScheme(
    primary = Color(0xFF4F46E5),
    secondary = Color(0xFF10B981),
    tertiary = Color(0xFFF59E0B),
    background = Color(0xFFF5F7FA),
    surface = Color.White,
    error = Color(0xFFEF4444)
)

/**
 * darkTheme follows the system setting unless the caller passes a value.
 */
@Composable
fun PureSignalTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Typography is read from the enclosing MaterialTheme, so no custom type scale is applied.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        typography = MaterialTheme.typography,
        content = content
    )
}

/*
 * Renders the top app bar actions: a dark-mode toggle button and a dropdown menu whose visibility
 * is read from the caller's menuExpanded state. Each menu item closes the menu first. It then
 * either scrolls the caller's lazy list to a fixed item index in a coroutine on the given scope,
 * or opens an external link through safeOpenUrl. This function only ever sets menuExpanded to
 * false, so opening the menu is left to the caller.
 */
package com.lorsato.app

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun RowScope.TopAppBarActions(
    darkMode: Boolean,
    primaryColor: Color,
    menuExpanded: MutableState<Boolean>,
    listState: LazyListState,
    uriHandler: UriHandler,
    context: Context,
    scope: CoroutineScope,
    onToggleDark: () -> Unit
) {
    // The icon shows the darkMode value passed in, so it changes only after the caller recomposes
    // with the toggled value.
    IconButton(onClick = onToggleDark) {
        DarkModeIcon(darkMode, primaryColor)
    }

    // Tapping outside the menu or pressing back sets the shared state to false, which hides the
    // menu on the next recomposition.
    DropdownMenu(
        expanded = menuExpanded.value,
        onDismissRequest = { menuExpanded.value = false },
        shape = RoundedCornerShape(16.dp)
    ) {

        // animateScrollToItem suspends, so it is launched on scope rather than called directly in
        // the click handler. Index 0 is the first list item.
        DropdownMenuItem(
            text = { OverviewLabel() },
            onClick = {
                menuExpanded.value = false
                scope.launch { listState.animateScrollToItem(0) }
            },
            leadingIcon = { OverviewIcon() }
        )

        // These targets (2, 3, 5) are hard-coded list positions. If list items are added, removed
        // or reordered, they must be updated to match.
        DropdownMenuItem(
            text = { RecentSignalsLabel() },
            onClick = {
                menuExpanded.value = false
                scope.launch { listState.animateScrollToItem(2) }
            },
            leadingIcon = { RecentSignalsIcon() }
        )

        DropdownMenuItem(
            text = { TopWinnersLabel() },
            onClick = {
                menuExpanded.value = false
                scope.launch { listState.animateScrollToItem(3) }
            },
            leadingIcon = { TopWinnersIcon() }
        )

        DropdownMenuItem(
            text = { FeaturesLabel() },
            onClick = {
                menuExpanded.value = false
                scope.launch { listState.animateScrollToItem(5) }
            },
            leadingIcon = { FeaturesIcon() }
        )

        Divider()

        // The menu is closed before the link is attempted, so it stays closed whether or not the
        // link opens.
        DropdownMenuItem(
            text = { TelegramLabel() },
            onClick = {
                menuExpanded.value = false
                safeOpenUrl(uriHandler, context, "https://t.me/sample_contact")
            },
            leadingIcon = { TelegramIcon() }
        )

        DropdownMenuItem(
            text = { WhatsAppLabel() },
            onClick = {
                menuExpanded.value = false
                safeOpenUrl(uriHandler, context, "https://wa.me/15550100000")
            },
            leadingIcon = { WhatsAppIcon() }
        )

        // Only resets the shared state, which has the same effect as dismissing the menu.
        DropdownMenuItem(
            text = { CloseMenuLabel() },
            onClick = {
                menuExpanded.value = false
            },
            leadingIcon = { CloseMenuIcon() }
        )
    }
}

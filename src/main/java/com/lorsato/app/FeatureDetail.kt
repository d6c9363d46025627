/*
 * Holds one feature's title, short and expanded descriptions, and a Compose vector icon.
 */
package com.lorsato.app

import androidx.compose.ui.graphics.vector.ImageVector

data class FeatureDetail(
    val title: String,
    val description: String,
    val icon: ImageVector,
    val expandedDescription: String
)

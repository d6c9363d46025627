/*
 * The activity's onCreate calls super.onCreate first and then sets PureSignalApp as the Compose
 * content of the screen.
 */
package com.lorsato.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { PureSignalApp() }
    }
}

/*
 * Application class that Hilt uses as the root dependency container.
 */
package id.positivity.app

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class PositivityApp : Hilt_PositivityApp()

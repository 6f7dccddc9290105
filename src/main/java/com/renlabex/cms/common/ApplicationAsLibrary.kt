/*
 * Application lifecycle callbacks that receive the host Application explicitly.
 */
package com.renlabex.cms.common

import android.app.Application

interface ApplicationAsLibrary {
    fun onCreateAsLibrary(application: Application)
    fun onLowMemoryAsLibrary(application: Application)
    fun onTrimMemoryAsLibrary(application: Application, level: Int)
}

package com.meldalia.lawyeryuyao

import org.junit.Assert.assertNotNull
import org.junit.Test

/** The start: App from the manifest, then the LAUNCHER activity, run until the app settles. */
class LaunchTest : AppTest() {
    @Test
    fun appStartsAndShowsItsFirstScreen() {
        phone.grantAll()
        val shown = phone.launch(4000)
        println("Shown: ${shown.javaClass.name}")
        println("Screenshot: ${phone.screenshot("launch")}")
        assertNotNull(App.ctx)
    }
}

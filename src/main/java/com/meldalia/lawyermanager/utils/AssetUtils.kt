/*
 * Opens a file in the app's assets as a descriptor. If opening throws an IOException, the stack
 * trace is printed and the function returns null.
 */
package com.meldalia.lawyermanager.utils

import android.content.Context
import android.content.res.AssetFileDescriptor
import java.io.IOException

object AssetUtils {
    fun openAssetFd(ctx: Context, assetPath: String): AssetFileDescriptor? {
        return try {
            return ctx.assets.openFd(assetPath)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}

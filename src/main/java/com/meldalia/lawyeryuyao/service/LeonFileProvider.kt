/*
 * Declares a FileProvider subclass that adds no behavior of its own.
 */
package com.meldalia.lawyeryuyao.service

import android.support.v4.content.FileProvider

class LeonFileProvider : FileProvider()

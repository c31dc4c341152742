/*
 * Hook for fragments that defer loading until actually shown.
 */
package com.meldalia.lawyermanager.frame.mvp

interface LazyLoadable {
    fun lazyLoad()
}

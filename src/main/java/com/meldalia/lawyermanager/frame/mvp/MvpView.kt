/*
 * Contract for MVP views: each must handle errors passed to onError.
 */
package com.meldalia.lawyermanager.frame.mvp

interface MvpView {

    fun onError(err: Throwable)
}

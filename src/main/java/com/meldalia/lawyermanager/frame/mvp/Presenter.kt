/*
 * Marker interface, contravariant in V: Presenter<MvpView> serves any MvpView subtype.
 */
package com.meldalia.lawyermanager.frame.mvp

interface Presenter<in V : MvpView>

/*
 * Base for the app's dialogs. onCreateDialog records the screen width and builds a themed Dialog
 * that ignores outside touches, and onCreateView inflates the subclass's layout. Each onStart
 * first runs the subclass's initViews, then sizes the window and applies subclass layout changes.
 * Subclasses read their arguments through autoWired and report button presses through the shared
 * callback.
 */
package com.meldalia.lawyermanager.dialog

import android.app.Dialog
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.meldalia.lawyermanager.R

abstract class BaseDialogFragment : AppCompatDialogFragment() {

    protected abstract fun initViews()

    @get:LayoutRes
    protected abstract val layoutResId: Int

    private var screenWidth = 0

    /**
     * The JVM getter and setter are renamed so they do not collide with the getCallback and
     * setCallback functions declared below.
     */
    var callback: DialogCallback? = null
        @JvmName("callback") get
        @JvmName("callback") set

    fun setDialogCallback(callback: DialogCallback) {
        this.callback = callback
    }

    fun setCallback(callback: DialogCallback) = setDialogCallback(callback)

    fun getCallback(callback: DialogCallback) = setDialogCallback(callback)

    fun getCallback(): DialogCallback? = callback

    fun getThemeResId(): Int {
        return R.style.dialog
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        screenWidth = resources.displayMetrics.widthPixels
        // Requires the fragment to be attached to an activity, or the !! throws.
        val dialog = Dialog(activity!!, getThemeResId())
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    // The content view is returned here, so getView() has it; DialogFragment sets it on the dialog.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? =
        inflater.inflate(layoutResId, container, false)

    override fun onStart() {
        super.onStart()
        // initViews runs on every start, not once, so subclasses must tolerate repeated calls.
        initViews()
        applyDialogSize()
    }

    open fun applyDialogSize() {
        dialog?.let {
            // Rounds 80% of the screen width to the nearest pixel: 1080 gives 864.5, which becomes
            // 864.
            val width = (screenWidth * 0.8 + 0.5).toInt()
            it.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Runs after setLayout, so adjustLayoutParams sees the 80% width and can override it.
            applyWindowParams()
        }
    }

    open fun adjustLayoutParams(params: WindowManager.LayoutParams) {}

    fun applyWindowParams() {
        val window = dialog!!.window!!
        val params = window.attributes
        adjustLayoutParams(params)
        // The attributes are edited in place and then assigned back, because the window only
        // applies them on assignment.
        window.attributes = params
    }

    fun setText(@IdRes viewId: Int, text: String?): BaseDialogFragment {
        findView<TextView>(viewId).text = text
        return this
    }

    fun <T : View> findView(@IdRes id: Int): T {
        // Searches the dialog's view tree, so it needs the dialog to exist. A view of another type
        // fails when the caller uses it as T.
        return dialog!!.findViewById<View>(id) as T
    }

    override fun dismiss() {
        // Every dismissal uses the state-loss variant, so dismissing after the activity has saved
        // its state does not throw.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The subclasses call onConfirm or cancel after dismissing, when the matching button is
     * pressed.
     */
    interface DialogCallback {
        fun onConfirm()
        fun cancel()
    }

    // Reads an argument from the fragment's bundle; null when there are no arguments.
    protected fun <T> autoWired(key: String, default: T? = null): T? {
        return arguments?.let {
            readBundleValue(it, key, default)
        }
    }

    private fun <T> readBundleValue(bundle: Bundle, key: String, default: T?): T? {
        // A missing key or a stored null both yield default. Any other value is returned cast to
        // T.
        return if (bundle.get(key) == null) default else {
            try {
                bundle.get(key) as T
            } catch (e: ClassCastException) {
                e.printStackTrace()
                null
            }
        }
    }

}

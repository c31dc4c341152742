/*
 * Lets the user edit two on/off states and two time ranges (reservation and video) held in
 * App.housekeeperLawyer, and sends only the changed ones to the server. initContent fills the
 * controls from user(). The time fields open a picker, and a choice is rejected when it would put
 * the start after the end. The toolbar's right action builds a change map for the presenter. The
 * presenter's success callback writes the on-screen values back into the record, saves it and
 * closes the screen. Back navigation asks for confirmation while the screen differs from the
 * record.
 */
package com.meldalia.lawyeryuyao.ui.settings

import android.content.Context
import android.content.Intent
import android.view.View
import app.util.FileLogger
import com.meldalia.lawyermanager.bean.save
import com.meldalia.lawyermanager.bean.user
import com.meldalia.lawyermanager.dialog.BaseDialogFragment
import com.meldalia.lawyermanager.dialog.IosConfirmDialog
import com.meldalia.lawyermanager.frame.mvp.MvpTitleActivity
import com.meldalia.lawyermanager.utils.picker.PickerDialog
import com.meldalia.lawyermanager.utils.picker.TimeOptions
import com.meldalia.lawyermanager.utils.showToast
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.R
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : MvpTitleActivity<SettingsPresenterImpl, SettingsView>(), SettingsView {

    // Hour and minute option lists; isEndBeforeStart compares times by their index in these lists,
    // not by numeric value.
    private val hours = TimeOptions.hourOptions()
    private val minutes = TimeOptions.minuteOptions()

    // FLAG_ACTIVITY_NEW_TASK lets the launch work from a Context that is not an Activity, such as
    // an application context.
    companion object Launcher {
        fun launch(ctx: Context) {
            val intent = Intent(ctx, SettingsActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }
    }

    override fun provideLayoutId(): Int = R.layout.activity_settings

    // Each time field opens a picker seeded with its current text. The chosen time is written only
    // if the start stays no later than the partner field's end; otherwise a toast appears and the
    // old text stays. Equal start and end are accepted.
    private fun onClick(view: View) {
        when (view.id) {
            R.id.tvReservationStartTime -> {
                PickerDialog.getInstance().show(this, tvReservationStartTime.text.toString(), object : PickerDialog.PickerListener {
                    override fun onPicked(hour: String, minute: String, type: String) {
                        val start = "$hour:$minute"
                        if (isEndBeforeStart(start, tvReservationEndTime.text.toString())) {
                            showToast(this@SettingsActivity, getString(R.string.time_range_invalid))
                            return
                        }
                        tvReservationStartTime.text = start
                    }
                })
            }
            R.id.tvReservationEndTime -> {
                PickerDialog.getInstance().show(this, tvReservationEndTime.text.toString(), object : PickerDialog.PickerListener {
                    override fun onPicked(hour: String, minute: String, type: String) {
                        if (isEndBeforeStart(tvReservationStartTime.text.toString(), "$hour:$minute")) {
                            showToast(this@SettingsActivity, getString(R.string.time_range_invalid))
                            return
                        }
                        tvReservationEndTime.text = "$hour:$minute"
                    }
                })
            }
            R.id.tvVideoStartTime -> {
                PickerDialog.getInstance().show(this, tvVideoStartTime.text.toString(), object : PickerDialog.PickerListener {
                    override fun onPicked(hour: String, minute: String, type: String) {
                        val start = "$hour:$minute"
                        if (isEndBeforeStart(start, tvVideoEndTime.text.toString())) {
                            showToast(this@SettingsActivity, getString(R.string.time_range_invalid))
                            return
                        }
                        tvVideoStartTime.text = start
                    }
                })
            }
            R.id.tvVideoEndTime -> {
                PickerDialog.getInstance().show(this, tvVideoEndTime.text.toString(), object : PickerDialog.PickerListener {
                    override fun onPicked(hour: String, minute: String, type: String) {
                        if (isEndBeforeStart(tvVideoStartTime.text.toString(), "$hour:$minute")) {
                            showToast(this@SettingsActivity, getString(R.string.time_range_invalid))
                            return
                        }
                        tvVideoEndTime.text = "$hour:$minute"
                    }
                })
            }
        }
    }

    // The map always holds id, plus only the settings that differ from the record. Switches are
    // sent as 1 for on and 2 for off, and a time range is sent as one "start-end" string when
    // either end changed. Because id is always present, size > 1 means something changed;
    // otherwise only a toast is shown. Nothing happens when no record is loaded.
    private fun submitChanges() {
        App.housekeeperLawyer?.let { user ->
            val paras = mutableMapOf<String, Any>()
            paras["id"] = App.housekeeperLawyer!!.id
            user.videoChatState.takeIf { it != sw1.isChecked }?.let {
                paras["videoConsultSwitch"] = if (sw1.isChecked) 1 else 2
            }
            user.reservationState.takeIf { it != swReservation.isChecked }?.let {
                paras["reservationSwitch"] = if (swReservation.isChecked) 1 else 2
            }
            // E.g. if the record holds 09:00 and 18:00 and only the end becomes 17:30, the entry
            // is sent as "09:00-17:30".
            if (tvReservationStartTime.text != user.reservationTime[0] || tvReservationEndTime.text != user.reservationTime[1]) {
                paras["reservationTimeConfigeration"] = "${tvReservationStartTime.text}-${tvReservationEndTime.text}"
            }

            if (tvVideoStartTime.text != user.videoChatTime[0] || tvVideoEndTime.text != user.videoChatTime[1]) {
                paras["consultTimeConfigeration"] = "${tvVideoStartTime.text}-${tvVideoEndTime.text}"
            }

            if (paras.size > 1) presenter?.updateSettings(paras)
            else showToast(this, "您未修改任何设置")
        }
    }

    // Uses the same comparisons as submitChanges, so back navigation prompts exactly when a save
    // would send something; returns false when no record is loaded.
    private fun hasUnsavedChanges(): Boolean {
        val user = App.housekeeperLawyer ?: return false
        if (user.videoChatState != sw1.isChecked) return true
        if (user.reservationState != swReservation.isChecked) return true
        if (tvReservationStartTime.text != user.reservationTime[0] || tvReservationEndTime.text != user.reservationTime[1]) return true
        if (tvVideoStartTime.text != user.videoChatTime[0] || tvVideoEndTime.text != user.videoChatTime[1]) return true
        return false
    }

    // The presenter calls this only after the server answers with code 0. It copies the on-screen
    // values into the record with the same 1/2 and "start-end" encoding as the request, persists
    // it with save, then finishes even if no record was present.
    override fun onSaveSuccess() {
        App.housekeeperLawyer?.let {
            it.videoConsultSwitch = if (sw1.isChecked) 1 else 2
            it.reservationSwitch = if (swReservation.isChecked) 1 else 2
            it.reservationTimeConfiguration = "${tvReservationStartTime.text}-${tvReservationEndTime.text}"
            it.consultTimeConfiguration = "${tvVideoStartTime.text}-${tvVideoEndTime.text}"
            save(it)
            FileLogger.debug("after save ${user()}")
        }
        finish()
    }

    // Both the system back key and the toolbar's left action end up here. With unsaved edits,
    // confirming the dialog finishes without saving, and cancelling leaves the screen open.
    override fun onBackPressed() {
        if (hasUnsavedChanges()) {
            IosConfirmDialog.newInstance("退出将不会保存您的修改，确定退出吗？").apply {
                callback = object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm() {
                        finish()
                    }

                    override fun cancel() {

                    }
                }
                show(this@SettingsActivity.supportFragmentManager, "settings")
            }
        } else {
            finish()
        }
    }

    override fun createPresenter() = SettingsPresenterImpl()

    // Listeners are registered before the controls are filled. Setting isChecked from the record
    // then runs the switch listeners, applying the s_on or s_off style, whenever the loaded state
    // differs from the switch's current one.
    override fun initContent() {
        tb.apply {

            title = "设置"
            rightTxt = "保存"
            leftClick = { onBackPressed() }
            rightTxtColor = resources.getColor(R.color.colorAccent)
            rightClick = { submitChanges() }
        }
        sw1.setOnCheckedChangeListener { _, isChecked ->
            sw1.setSwitchTextAppearance(this, if (isChecked) R.style.s_on else R.style.s_off)
        }
        swReservation.setOnCheckedChangeListener { _, isChecked ->
            swReservation.setSwitchTextAppearance(this, if (isChecked) R.style.s_on else R.style.s_off)
        }
        tvVideoStartTime.setOnClickListener(::onClick)
        tvVideoEndTime.setOnClickListener(::onClick)
        tvReservationStartTime.setOnClickListener(::onClick)
        tvReservationEndTime.setOnClickListener(::onClick)

        user()?.let {
            FileLogger.debug("before save ${user()}")
            sw1.isChecked = it.videoChatState
            swReservation.isChecked = it.reservationState
            tvReservationStartTime.text = it.reservationTime[0]
            tvReservationEndTime.text = it.reservationTime[1]
            tvVideoStartTime.text = it.videoChatTime[0]
            tvVideoEndTime.text = it.videoChatTime[1]
        }
        // Returning true marks the long press as handled, so no click follows it.
        tvSettings.setOnLongClickListener {
            showToast(this, "2020-03-19 11:38:07")
            true
        }
    }

    // true when the "HH:mm" start lies after the end, compared by position in the option lists
    private fun isEndBeforeStart(start: String, end: String): Boolean {
        // Both strings must contain a colon, otherwise the [1] index throws. A part not found in
        // its list indexes as -1 and so sorts before every listed value.
        val startParts = start.split(":")
        val endParts = end.split(":")
        val startHour = hours.indexOf(startParts[0])
        val endHour = hours.indexOf(endParts[0])
        val startMinute = minutes.indexOf(startParts[1])
        val endMinute = minutes.indexOf(endParts[1])
        // Hours decide first, and minutes only break a tie. E.g. for start 10:30 and end 10:15,
        // with both lists ascending, the hours tie and the index of 30 exceeds that of 15, so the
        // result is true; equal times return false.
        return (startHour > endHour) || (startHour == endHour && startMinute > endMinute)
    }

}

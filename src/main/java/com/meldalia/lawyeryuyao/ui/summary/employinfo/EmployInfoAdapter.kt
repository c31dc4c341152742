/*
 * Binds each Label to an item_hire row that shows the hire period and a checkbox. The checkbox's
 * checked state, enabled state, icon and row background depend on state, hasSummarized and
 * canSubmit. A tap writes back to the label's state, which the activity filters when the done
 * button is tapped.
 */
package com.meldalia.lawyeryuyao.ui.summary.employinfo

import android.widget.CheckBox
import android.widget.CompoundButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.meldalia.lawyermanager.utils.colorRes
import com.meldalia.lawyermanager.utils.toDotTime
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.bean.Label

import me.leon.devsuit.android.SpanUtils

class EmployInfoAdapter(data: MutableList<Label> = mutableListOf()) :
    BaseQuickAdapter<Label, BaseViewHolder>(R.layout.item_hire, data) {

    override fun convert(helper: BaseViewHolder, item: Label) {
        // The old listener is removed before setChecked. This keeps a recycled row from firing the
        // previous item's listener and overwriting its state while binding.
        helper.setOnCheckedChangeListener(R.id.cb,null)
        // A label that is summarized but unchecked gets the ext_checked icon, a gray background
        // and a disabled checkbox. For example, hasSummarized=true with state=false is locked,
        // while state=true stays editable if canSubmit is true.
        helper.getView<CheckBox>(R.id.cb).setButtonDrawable(if (item.hasSummarized&&!item.state)R.drawable.ext_checked else R.drawable.anim_checkbox)
        val spanUtils = SpanUtils()
        spanUtils.append("聘用时间：").setForegroundColor(helper.colorRes(R.color.colorTitle))
            .append("${item.begintime?.toDotTime()} —— ${item.endtime?.toDotTime()}")
            .setForegroundColor(helper.colorRes(R.color.colorContent))
        helper.setText(R.id.tv, spanUtils.create())
            .setChecked(R.id.cb, item.state)
            .setEnabled(R.id.cb,item.canSubmit&&!(item.hasSummarized&&!item.state))
            .setText(R.id.cb, item.employerHint)
            .setBackgroundRes(
                R.id.cl,
                if (item.hasSummarized&&!item.state) R.drawable.checkbox_selectable_gray_bg else R.drawable.checkbox_selectable_bg
            )
            .setOnCheckedChangeListener(R.id.cb, object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // The state is set both on item and on the first element equal to it in data,
                    // so the list the activity filters reflects the tap.
                    var index = data.indexOf(item)
                    item.state = isChecked
                    if (index > -1) {
                        data[index].state = isChecked
                    }
                }
            })

    }


}

/*
 * Shows the tools page: three rows, each opening WebActivity on its own address from WebUrls. All
 * three rows share one handler, wrapped in FunctionClickListener, which picks the address by the
 * clicked view's id.
 */
package com.meldalia.lawyeryuyao.ui.tools

import android.support.constraint.ConstraintLayout
import android.view.View
import com.meldalia.lawyermanager.frame.BaseTitleFragment
import com.meldalia.lawyermanager.widget.TitleBar
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.web.WebActivity
import com.meldalia.lawyeryuyao.url.WebUrls

class ToolsFragment : BaseTitleFragment() {
    override fun getStubLayoutId(): Int {
        return R.layout.fragment_tools
    }

    override fun initContent() {
        // view!! requires initContent to run while the fragment's view exists; otherwise it
        // throws.
        val titleBar = view!!.findViewById<TitleBar>(R.id.fgTb)
        titleBar.setTitle("工具")
        view!!.findViewById<ConstraintLayout>(R.id.clDocument).setOnClickListener(
            FunctionClickListener(::handleToolClick)
        )
        view!!.findViewById<ConstraintLayout>(R.id.clLaw).setOnClickListener(
            FunctionClickListener(::handleToolClick)
        )
        view!!.findViewById<ConstraintLayout>(R.id.clCalculate).setOnClickListener(
            FunctionClickListener(::handleToolClick)
        )
    }

    /**
     * Ids other than the three rows do nothing; context!! requires the fragment to still be
     * attached when the click arrives.
     */
    private fun handleToolClick(v: View) {
        when (v.id) {
            R.id.clDocument -> {
                WebActivity.start(context!!, WebUrls.intelligentDocumentUrl)
            }
            R.id.clLaw -> {
                WebActivity.start(context!!, WebUrls.lawRuleIndexUrl)
            }
            R.id.clCalculate -> {
                WebActivity.start(context!!, WebUrls.accidentUrl)
            }
        }
    }

    /**
     * Only calls the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

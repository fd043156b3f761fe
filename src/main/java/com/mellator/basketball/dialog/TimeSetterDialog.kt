/*
 * Shows a non-cancelable dialog for entering a time in minutes and seconds. The minutes field
 * appears only for the GAME type. Cancel simply closes the dialog. Save converts both fields to
 * milliseconds, passes the total to onOk, then closes the dialog.
 */
package com.mellator.basketball.dialog

import android.app.Activity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.mellator.basketball.R
import com.mellator.basketball.ui.BaseDialog

/**
 * type selects the layout: SHOT hides the minutes field, and GAME shows it.
 */
class TimeSetterDialog (activity: Activity,
                        var title: String,
                        val type: Int = TimeSetterDialog.SHOT,
                        var onEventListener: OnEventListener? = null) : BaseDialog(activity) {

    companion object {
        const val SHOT = 0
        const val GAME = 1
    }

    private var tvTitle: TextView? = null
    private var etMin: EditText? = null
    private var etSec: EditText? = null
    private var btnCancel: Button? = null
    private var btnSave: Button? = null

    init {
        initialize()
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    fun setOnEventListener(onEventListener: OnEventListener): TimeSetterDialog {
        this.onEventListener = onEventListener
        return this
    }

    override val layout: Int get() {
        return R.layout.dialog_time_setter
    }

    override fun initProperties() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * setCancelable(false) means only the two buttons can close the dialog.
     */
    override fun initialize() {
        // dialog params
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setCancelable(false)

        // initialize ui
        tvTitle = findViewById(R.id.tv_time_setter_title)
        etMin = findViewById(R.id.et_time_setter_min)
        etSec = findViewById(R.id.et_time_setter_sec)
        btnCancel = findViewById(R.id.btn_time_setter_cancel)
        btnSave = findViewById(R.id.btn_time_setter_save)

        // decorate ui
        etMin?.visibility = if (type == TimeSetterDialog.GAME) View.VISIBLE else View.GONE
        btnCancel?.setOnClickListener {
            dismiss()
        }

        btnSave?.setOnClickListener {
            // An empty field counts as 0. For example, min "2" and sec "30" give 120000 + 30000 =
            // 150000 ms. toLong() throws on text that is not a whole number.
            var min = if (etMin?.text.toString().isNotEmpty()) etMin?.text.toString().toLong() * 60 * 1000 else 0L
            var sec = if (etSec?.text.toString().isNotEmpty()) etSec?.text.toString().toLong() * 1000 else 0L
            // onOk is skipped when no listener is set, but the dialog still closes.
            onEventListener?.onOk(min + sec)
            dismiss()
        }

        tvTitle?.text = title
    }

    interface OnEventListener {
        fun onOk(time: Long)
    }
}

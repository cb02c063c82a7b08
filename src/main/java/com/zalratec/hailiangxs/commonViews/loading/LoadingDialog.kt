/*
 * A title-less dialog whose content is an 80dp box with rounded corners and a centred spinner,
 * built in code when the dialog is created. Instances come only from create, because the
 * constructor is private.
 */
package com.zalratec.hailiangxs.commonViews.loading

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar

/** The waiting spinner that BaseActivity shows over a screen while a request runs. */
class LoadingDialog private constructor(context: Context) : Dialog(context) {

    companion object {
        @JvmStatic
        fun create(context: Context): LoadingDialog = LoadingDialog(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature must be requested before any content is set, which is why this step
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // At density 3, the box is 240px, the spinner 120px and the corner radius 30px.
        val size = (80 * context.resources.displayMetrics.density).toInt()
        val box = FrameLayout(context)
        box.background = GradientDrawable().apply {
            setColor(Color.parseColor("#99000000"))
            cornerRadius = size / 8f
        }
        box.addView(ProgressBar(context), FrameLayout.LayoutParams(size / 2, size / 2, android.view.Gravity.CENTER))
        setContentView(box, android.view.ViewGroup.LayoutParams(size, size))
        // The transparent window background leaves only the rounded box visible.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }
}

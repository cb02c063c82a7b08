/*
 * Shows an empty-state panel by inflating a layout into this FrameLayout and exposing its text and
 * image views. The constructor finds both views, then applies text from the styleable's first
 * attribute when one is set. Later, setText and setEmtyImage change the views, and an image of 0
 * falls back to a default drawable.
 */
package com.zalratec.hailiangxs.commonViews

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.hailiangxs.R

class NoDataView : FrameLayout {
    private val noDataText: TextView
    private val imageView: ImageView

    val mImg: ImageView
        get() = imageView

    val mNoDataTv: TextView
        get() = noDataText

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        // With attachToRoot true, the inflated views become children of this view, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_no_data, this, true)
        noDataText = findViewById(R.id.tv_no_data)
        imageView = findViewById(com.app.reader.ppxs.R.id.mImg)
        if (attrs != null) {
            val typedArray: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.NoDataView)
            if (typedArray != null) {
                // first attribute of the NoDataView styleable holds the text to show
                if (typedArray.hasValue(0)) {
                    val content = typedArray.getString(0)
                    setText(content)
                }
                typedArray.recycle()
            }
        }
    }

    fun setEmtyImage(image: Int) {
        // Resource id 0 never names a resource, so it selects the default drawable.
        if (image != 0) {
            this.imageView.setImageResource(image)
        } else {
            this.imageView.setImageResource(R.drawable.no_record_bg)
        }
    }

    fun setText(text: String) {
        this.noDataText.text = text
    }
}

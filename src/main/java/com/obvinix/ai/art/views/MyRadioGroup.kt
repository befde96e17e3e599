/*
 * Makes every RadioButton inside this LinearLayout, including buttons nested in child layouts, act
 * as one exclusive group. When a direct child is added, the internal hierarchy forwarder gives its
 * buttons ids and attaches one shared check listener. On a check change, that listener unchecks
 * the previously checked button and records the new id. A suppress flag stops that unchecking from
 * re-entering the listener. A caller's hierarchy listener is kept as a delegate, so it cannot
 * replace this setup.
 */
package com.obvinix.ai.art.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton

class MyRadioGroup(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * Id of the checked button, or -1 while no button is checked.
     */
    private var checkedId = -1
    private var checkedListener: OnCheckedListener? = null
    private var hierarchyListener: HierarchyChangeForwarder? = null
    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * True while the group itself is unchecking a button, so the callback this causes is ignored.
     */
    private var suppressCheckChange = false
    private fun setCheckedId(id: Int) {
        this.checkedId = id
        this.checkedListener?.onCheckedChanged(this, this.checkedId)
    }

    /**
     * Children inflated from XML get RadioLayoutParams, and checkLayoutParams rejects every other
     * type.
     */
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return RadioLayoutParams(context, attrs)
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return p is RadioLayoutParams
    }

    override fun generateDefaultLayoutParams(): LinearLayout.LayoutParams {
        return RadioLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Buttons that are already checked when their view is added take over the selection. The old
     * button is unchecked under suppression and the new id is recorded; if several buttons are
     * checked, the last one found wins.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        var buttons = findRadioButtons(child)
        buttons?.let {
            for (button in it) {
                if (button.isChecked) {
                    this.suppressCheckChange = true
                    if (this.checkedId != -1) {
                        setRadioButtonChecked(this.checkedId, false)
                    }
                    suppressCheckChange = false
                    setCheckedId(button.id)
                }
            }
        }
        super.addView(child, index, params)
    }

    fun setRadioButtonChecked(id: Int, checked: Boolean) {
        findViewById<View>(id)?.let {
            if (it is RadioButton) {
                it.isChecked = checked
            }
        }
    }

    /**
     * Depth-first walk. It returns the view itself if it is a RadioButton, or every RadioButton
     * below it if it is a ViewGroup; any other view gives an empty list.
     */
    private fun findRadioButtons(v: View): MutableList<RadioButton>? {
        val radioButtons = mutableListOf<RadioButton>()
        when (v) {
            is RadioButton -> {
                radioButtons.add(v)
            }
            is ViewGroup -> {
                var i = 0
                var cnt = v.childCount
                while (i < cnt) {
                    val c = v.getChildAt(i)
                    radioButtons.addAll(findRadioButtons(c) ?: emptyList())
                    i++
                }
            }
        }
        return radioButtons
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)
        // Accessibility services see this group's own class name.
        event.className = MyRadioGroup::class.java.name
    }

    override fun onInitializeAccessibilityNodeInfo(
        info: AccessibilityNodeInfo
    ) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.className = MyRadioGroup::class.java.name
    }

    /**
     * Stores the caller's listener as the forwarder's delegate rather than replacing the
     * forwarder. This depends on init having created the forwarder first, because of the !!
     * dereference.
     */
    override fun setOnHierarchyChangeListener(listener: OnHierarchyChangeListener) {
        hierarchyListener!!.setMOnHierarchyChangeListener(listener)
    }

    init {
        this@MyRadioGroup.init()
    }

    private fun init() {
        checkedChangeListener = CheckedChangeListener()
        hierarchyListener = HierarchyChangeForwarder()
        super.setOnHierarchyChangeListener(hierarchyListener)
    }

    interface OnCheckedListener {
        fun onCheckedChanged(group: MyRadioGroup, checkedId: Int)
    }

    class RadioLayoutParams: LinearLayout.LayoutParams {

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
        constructor(width: Int, height: Int) : super(width, height) {}

        /**
         * A missing layout_width or layout_height defaults to WRAP_CONTENT instead of raising the
         * framework's missing-attribute error.
         */
        override fun setBaseAttributes(a: TypedArray, widthAttr: Int, heightAttr: Int) {
            width = if (a.hasValue(widthAttr)) {
                a.getLayoutDimension(widthAttr, "layout_width")
            } else {
                WRAP_CONTENT
            }
            height = if (a.hasValue(heightAttr)) {
                a.getLayoutDimension(heightAttr, "layout_height")
            } else {
                WRAP_CONTENT
            }
        }
    }

    private inner class CheckedChangeListener: CompoundButton.OnCheckedChangeListener {
        /**
         * Fires for both checking and unchecking. Outside suppression, it unchecks the previously
         * recorded button and then records this button's id.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (!suppressCheckChange) {
                suppressCheckChange = true
                if (this@MyRadioGroup.getCheckedRadioButtonId() != -1
                ) {
                    setRadioButtonChecked(this@MyRadioGroup.getCheckedRadioButtonId(), false)
                }
                suppressCheckChange = false

                val id = buttonView.id;
                setCheckedId(id)
            }
        }

    }

    private inner class HierarchyChangeForwarder: OnHierarchyChangeListener {

        var delegate: OnHierarchyChangeListener? = null
        @SuppressLint("NewApi")
        override fun onChildViewAdded(parent: View, child: View) {
            // Only direct children are handled, but buttons nested inside them are included. A
            // button without an id gets a generated one, so the selection can be tracked by id.
            if (parent === this@MyRadioGroup) {
                var buttons = findRadioButtons(child)
                buttons?.let {
                    for (button in it) {
                        var id = button.id
                        if (id == View.NO_ID) {
                            id = generateViewId()
                            button.id = id
                        }

                        button.setOnCheckedChangeListener(checkedChangeListener)
                    }
                }

            }

            delegate?.onChildViewAdded(parent, child)
        }


        /**
         * Removing the shared listener means removed buttons no longer change the group's
         * selection.
         */
        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent === this@MyRadioGroup) {
                var buttons = findRadioButtons(child)
                buttons?.let {
                    for (button in it) {
                        button.setOnCheckedChangeListener(null)
                    }
                }

            }

            delegate?.onChildViewRemoved(parent, child)
        }

        fun setMOnHierarchyChangeListener(listener: OnHierarchyChangeListener?) {
            this.delegate = listener
        }
    }

    fun getCheckedRadioButtonId(): Int {
        return this.checkedId
    }


}

/*
 * Collects a feedback message, a contact email and up to two optional pictures, and sends them in
 * two steps through FeedBackViewModel. The send button checks the input and calls sendFeedBack.
 * When that succeeds and FeedbackCache holds a log, a second call sends the log with the email and
 * the picture paths, and only that second step's result closes the screen. Pictures come from the
 * system picker, started with request code 561 for the first slot or 562 for the second, and the
 * chosen file paths are kept in two fields that the second step reads. A press outside a focused
 * text field hides the soft keyboard.
 */
package com.obvinix.ai.art

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.obvinix.ai.art.databinding.ActivityFeedBackBinding
import com.obvinix.ai.art.viewmodels.FeedBackViewModel
import com.obvinix.architecture.page.BaseVMActivity
import com.dalnonia.regex.RegexUtils
import unnamed.Analytics
import unnamed.DensityUtil
import unnamed.FeedbackCache
import com.dalnonia.permission.PermissionUtils
import unnamed.ToastUtil
import unnamed.UriUtil

class FeedBackActivity : BaseVMActivity<ActivityFeedBackBinding>() {

    /**
     * Resolved through the base class on first use, so the observers in initListener and the send
     * button share one instance.
     */
    private val viewModel by lazy { getViewModel(FeedBackViewModel::class.java) }
    /**
     * Slot of the last picker request, 561 or 562; onRequestPermissionsResult reads it to reopen
     * the picker for that slot once storage access is granted.
     */
    private var pickRequestCode = 561

    /**
     * File paths of the pictures in the two slots, null while a slot is empty; they are passed to
     * the log upload and compared to keep the same file out of both slots.
     */
    private var imagePath1: String? = null
    private var imagePath2: String? = null


    override fun initData(savedInstanceState: Bundle?) {
        binding.feedbackBackBtn.setOnClickListener {
            onBackPressed()
        }
        binding.feedbackOk.setOnClickListener {
            val content = binding.feedbackText.text.toString()
            val email = binding.feedbackEmail.text.toString()
            // The checks run in order and stop at the first failure: email format, then blank
            // text, then length.
            if (!RegexUtils.isEmail(email)) {
                ToastUtil.show(this, getString(R.string.recover_way1_input_email))
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(content.trim())) {
                ToastUtil.show(this, getString(R.string.feedback_content_empty))
                return@setOnClickListener
            }
            // The length counts the untrimmed text, so at least 15 characters including spaces are
            // needed; 14 characters get the same message as empty text.
            if (content.length < 15) {
                ToastUtil.show(this, getString(R.string.feedback_content_empty))
                return@setOnClickListener
            }
            // Only the text and the email go here; the pictures travel with the log in the second
            // step, which starts from feedbackSuccessLiveData.
            getFeedBackViewModel().sendFeedBack(email, content, "1.7.1")
        }
        binding.feebImag1Btn.setOnClickListener {
            pickImage(561)
            // This is set after pickImage returns, and a permission result arrives later through a
            // callback, so that callback already sees this value.
            pickRequestCode = 561
        }
        // Clearing a slot restores the add marker and drops the path, so the picture is neither
        // uploaded nor compared.
        binding.feedIvCancel1.setOnClickListener {
            binding.feedBackIvIcon1.setImageBitmap(null)
            binding.feedBackAdd1.visibility = View.VISIBLE
            binding.feedIvCancel1.visibility = View.GONE
            imagePath1 = null
        }
        binding.feebImag2Btn.setOnClickListener {
            pickImage(562)
            pickRequestCode = 562
        }
        binding.feedIvCancel2.setOnClickListener {
            binding.feedBackIvIcon2.setImageBitmap(null)
            binding.feedBackAdd2.visibility = View.VISIBLE
            binding.feedIvCancel2.visibility = View.GONE
            imagePath2 = null
        }
    }

    /**
     * Each of the two fields is checked on its own; only the focused one loses focus and has the
     * keyboard hidden through its window token.
     */
    fun hideKeyboard() {
        // 获取输入框当前的 focus 状态
        val isFocus: Boolean = binding.feedbackEmail.isFocused
        // 若获取焦点则隐藏软键盘
        if (isFocus) {
            binding.feedbackEmail.clearFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                binding.feedbackEmail.windowToken,
                0
            )
        }
        // 获取输入框当前的 focus 状态
        val isFocus1: Boolean = binding.feedbackText.isFocused
        // 若获取焦点则隐藏软键盘
        if (isFocus1) {
            binding.feedbackText.clearFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                binding.feedbackText.windowToken,
                0
            )
        }

    }


    fun getFeedBackViewModel(): FeedBackViewModel {
        return viewModel
    }


    /**
     * Only a press (ACTION_DOWN) is checked, and the event is always passed on to super so the
     * touched view still receives it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的 View
            if (currentFocus != null && currentFocus?.windowToken != null) {
                if (isTouchOutsideEditText(currentFocus, ev)) {
                    hideKeyboard()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its box; any other view,
     * or null, gives false. Example: a field at (40, 200) sized 300 by 50 spans x 40 to 340 and y
     * 200 to 250. A touch at (100, 230) is inside, and a touch at (100, 260) is outside. The
     * comparisons are strict, so a touch on an edge counts as outside.
     */
    fun isTouchOutsideEditText(v: View?, ev: MotionEvent): Boolean {
        var needHideSoftInput = false
        if (v != null && v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)

            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            // 判断触摸点是否在 EditText 的范围内
            if (!(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)) {
                needHideSoftInput = true
            }
        }
        return needHideSoftInput
    }


    fun pickImage(requestCode: Int) {
        // Without the storage permission the picker does not open; the permission is asked for.
        if (!PermissionUtils.requestStoragePermission(this)) {
            return
        }
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        // The request code comes back to onActivityResult, which uses it to choose the slot.
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            561 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The picked path is stored first and then compared with the other slot. If
                    // both slots hold the same file, this slot is reset to null and its view is
                    // left unchanged.
                    imagePath1 = UriUtil.getPath(data?.data!!, this.contentResolver)!!
                    if (imagePath1 != imagePath2) {
                        // The corner radius is 8 dp, converted to pixels for the current screen
                        // density.
                        val options =
                            RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dp2px(8F)))
                        Glide.with(this).load(imagePath1).apply(options)
                            .into(binding.feedBackIvIcon1)
                        binding.feedBackAdd1.visibility = View.GONE
                        binding.feedIvCancel1.visibility = View.VISIBLE
                    } else {
                        imagePath1 = null
                    }

                }
            }
            562 -> {
                if (resultCode == Activity.RESULT_OK) {
                    imagePath2 = UriUtil.getPath(data?.data!!, this.contentResolver)!!
                    if (imagePath1 != imagePath2) {
                        val options =
                            RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dp2px(8F)))
                        Glide.with(this).load(imagePath2).apply(options)
                            .into(binding.feedBackIvIcon2)
                        binding.feedBackAdd2.visibility = View.GONE
                        binding.feedIvCancel2.visibility = View.VISIBLE
                    } else {
                        imagePath2 = null
                    }

                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reopens the picker only when every requested permission was granted; a denial or an
        // empty result does nothing.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            // 授权成功
            pickImage(pickRequestCode)
        }
    }

    override fun initListener() {
        super.initListener()
        viewModel.run {

            feedbackSuccessLiveData.observe(this@FeedBackActivity) {
                // Without a cached log, the user is thanked and the screen stays open; with one,
                // the log upload below decides when to finish.
                val log: String? = FeedbackCache.getLog()
                if (TextUtils.isEmpty(log)) {
                    ToastUtil.show(this@FeedBackActivity, getString(R.string.thanks_feed_back))
                    return@observe
                }
                // The email is read from the field again at this point, and either picture path
                // may be null when that slot was left empty.
                log?.let { logContent ->
                    sendFeeBackLog(
                        binding.feedbackEmail.text.toString(),
                        logContent,
                        imagePath1,
                        imagePath2,
                        "1.7.1"
                    )
                }
            }
            logSuccessLiveData.observe(this@FeedBackActivity) {
                ToastUtil.show(this@FeedBackActivity, getString(R.string.thanks_feed_back))
                Analytics.logEvent(this@FeedBackActivity, "Feedback", "Success")
                finish()
            }
            // A failed first step leaves the screen open so the user can retry, whereas a failed
            // log upload below closes it.
            feedbackErrorLiveData.observe(this@FeedBackActivity) {
                ToastUtil.show(this@FeedBackActivity, getString(R.string.feedback_failed_text))
                Analytics.logEvent(this@FeedBackActivity, "Feedback", "Fail")
            }
            logErrorLiveData.observe(this@FeedBackActivity) {
                ToastUtil.show(this@FeedBackActivity, getString(R.string.feedback_failed_text))
                Analytics.logEvent(this@FeedBackActivity, "Feedback", "Fail")
                finish()
            }

        }
    }
}

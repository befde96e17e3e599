/*
 * Base activity that inflates a ViewBinding, draws edge to edge, and runs the subclass hooks in a
 * fixed order from onCreate. ViewModels fetched through getViewModel are scoped to the activity.
 * For any that is a BaseViewModel, its toast and loading LiveData are wired to a Toast and to a
 * LoadingDialog created on first use. Subclasses must implement initData, while the view, listener
 * and observer hooks are optional.
 */
package com.obvinix.architecture.page

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.obvinix.architecture.view.LoadingDialog
import unnamed.BindingInflater

abstract class BaseVMActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var binding: VB
    private val TAG = this::class.java.simpleName
    /*加载栏*/
    lateinit var loadingDialog: LoadingDialog
    private var mActivityProvider: ViewModelProvider? = null
    private var mApplicationProvider: ViewModelProvider? = null
    abstract fun initData(savedInstanceState: Bundle?)
    open fun initView(savedInstanceState: Bundle?) {}
    open fun initListener() {}
    open fun initObserver() {}

    fun setupWindow(){
        // Lets content draw behind the status and navigation bars, and the insets listener below
        // restores spacing only where wanted.
        WindowCompat.setDecorFitsSystemWindows(window,false)
        window.statusBarColor = Color.TRANSPARENT
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Top padding stays 0 so the layout runs under the transparent status bar. For
            // example, insets of left 0, top 80, right 0 and bottom 120 give padding 0, 0, 0, 120.
            binding.root.setPadding(insets.left, 0, insets.right, insets.bottom)
            // Returning CONSUMED keeps child views from applying the same insets again.
            WindowInsetsCompat.CONSUMED
        }
        window.decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clears only the light-status-bar flag, so status icons draw light and every other
            // flag is kept. Below API 23 all flags are reset to 0.
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            0
        }
        window.navigationBarColor = Color.BLACK
    }
    @SuppressLint("DiscouragedApi")
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // binding must be set before setupWindow, which reads binding.root.
        binding = BindingInflater.inflate(this, layoutInflater)
        setContentView(binding.root)
        setupWindow()
        // initView runs before initData, so data code can rely on views prepared there.
        initView(savedInstanceState)
        initData(savedInstanceState)
        initListener()
        initObserver()
    }

    /**
     * 错误 加载对话框 处理
     */
    fun observeViewModel(viewModel: BaseViewModel) {
        viewModel.uiState.toastLiveData.observe(this) { msg ->
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
        viewModel.uiState.loadingLiveData.observe(this){
            // true shows the dialog with an empty message, and false hides it only if it was ever
            // created.
            if (it) showLoading("") else dismissLoading()
        }
    }

    open fun dismissLoading() {
        if (this::loadingDialog.isInitialized) {
            loadingDialog.dismiss()
        }
    }

    /*展示加载栏*/
    open fun showLoading(msg:String,cancelOnTouchOutside:Boolean = true){
        // The dialog is created on first use and reused by later calls.
        if(!this::loadingDialog.isInitialized){
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog.apply {
            setMessage(msg)
            setCancelOnTouchOutside(cancelOnTouchOutside)
            show()
        }
    }


    /**
     * 获取ViewModel
     */
    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        // One provider per activity, created lazily, so asking for the same class returns the same
        // instance for this activity.
        if (mActivityProvider == null) {
            mActivityProvider = ViewModelProvider(this)
        }
        return mActivityProvider!!.get(modelClass).also {
            if (it is BaseViewModel) {
                observeViewModel(it)
            }
        }
    }

    fun showToast(@StringRes stringRes: Int) {
        Toast.makeText(this, getString(stringRes), Toast.LENGTH_SHORT).show()
    }

}

/*
 * Base fragment that inflates a ViewBinding and tracks visibility from resume, pause, hidden
 * changes and the user-visible hint. All four sources pass through dispatchVisibility, which drops
 * repeated states and chooses between initFragment, onVisible and onInvisible. ViewModels come
 * from the host activity's store, so fragments of one activity share them. BaseViewModel state
 * drives a toast and a loading dialog.
 */
package com.obvinix.architecture.page

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.obvinix.architecture.view.LoadingDialog
import unnamed.BindingInflater

/**
 * Fragment base with deferred init. The init hooks run the first time each new view becomes
 * visible; later visibility changes go to onVisible and onInvisible.
 */
abstract class BaseVMFragment<VB : ViewBinding> : Fragment() {
    private val TAG: String by lazy { this::class.java.simpleName }
    private lateinit var _binding: VB
    val binding: VB
        get() = _binding
    private var isViewCreated = false
    private var isVisibleToUser = false
    private var activityProvider: ViewModelProvider? = null
    /**
     * Held from onAttach to onDetach, and the cast in onAttach requires an AppCompatActivity host.
     */
    private var activity: AppCompatActivity? = null
    /*加载中对话框*/
    lateinit var loadingDialog: LoadingDialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity = context as AppCompatActivity
    }

    override fun onDetach() {
        super.onDetach()
        this.activity = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        dispatchVisibility(!hidden)
    }

    override fun onPause() {
        super.onPause()
        // Pausing always counts as invisible, so the next resume fires a visible transition again.
        dispatchVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        // Counts as visible only if neither a pager hint nor a hide transaction says otherwise.
        if (userVisibleHint && !isHidden) {
            dispatchVisibility(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint set before the fragment resumes (a pager's page not yet created) is applied by
        // onResume.
        if (isResumed) dispatchVisibility(isVisibleToUser)
    }

    fun dispatchVisibility(visibleToUser: Boolean) {
        // Repeated states are dropped. For example, onHiddenChanged(false) while already visible
        // calls nothing, so the hooks fire once per real change.
        if (this.isVisibleToUser == visibleToUser) {
            return
        }
        this.isVisibleToUser = visibleToUser
        if (visibleToUser) {
            // The first visible transition of each view runs initFragment instead of onVisible.
            if (isViewCreated) {
                onVisible()
            } else {
                initFragment()
            }
        } else {
            onInvisible()
        }
    }

    fun initFragment() {
        // Marked before the hooks run, and onDestroyView clears it, so a recreated view runs the
        // init hooks again.
        isViewCreated = true
        initParams()
        initView()
        initData()
        initListener()
    }

    open fun initListener(){}
    open fun initParams(){}
    open fun initData(){}
    open fun onViewDestroyed(){}
    open fun onInvisible(){}
    open fun onVisible(){}
    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // Inflated with attachToParent false, because onCreateView must return a view not yet
        // attached to the container.
        _binding = BindingInflater.inflate(this, layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so the view from the next onCreateView gets initFragment on its next visible
        // transition.
        isViewCreated = false
        onViewDestroyed()
    }

    /**
     * 错误 加载对话框 处理
     */
    fun observeViewModel(viewModel: BaseViewModel) {
        viewModel.uiState.toastLiveData.observe(this) { msg ->
            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
        }
        viewModel.uiState.loadingLiveData.observe(this){
            if (it) showLoading("") else dismissLoading()
        }
    }

    open fun dismissLoading() {
        if (this::loadingDialog.isInitialized) {
            loadingDialog.dismiss()
        }
    }

    /*展示加载栏*/
    open fun showLoading(msg:String){
        // Creating the dialog needs an attached activity, and once created it is reused.
        if(!this::loadingDialog.isInitialized && activity != null){
            loadingDialog = LoadingDialog(activity!!)
        }
        loadingDialog.apply {
            setMessage(msg)
            setCancelOnTouchOutside(true)
            show()
        }
    }


    /**
     * 获取ViewModel
     */
    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        if (activityProvider == null) {
            // Scoped to the activity rather than the fragment, so a given class yields the same
            // instance the activity and its other fragments get.
            activityProvider = ViewModelProvider(activity!!)
        }
        return activityProvider!!.get(modelClass).also {
            if (it is BaseViewModel) {
                observeViewModel(it)
            }
        }
    }

}

/*
 * Shows saved history items in a two-column grid, where the user can pick items to delete or tap
 * one to reopen it in the screen that matches its job type. initView sets up the list and builds a
 * HistoryViewModel over a HistoryRepository on the app database. initData observes that model's
 * history list, while onResume asks it to reload, so initData only subscribes if initView has
 * already set viewModel. Selection mode is shared state held by the adapter and switched by
 * setSelectMode. The ok button opens DeleteDialog, whose onConfirm removes the selected items from
 * both the adapter and the view model.
 */
package com.obvinix.ai.art.fargments

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.obvinix.ai.art.ImageToImageWorkActivity
import com.obvinix.ai.art.R
import com.obvinix.ai.art.StyleOkActivity
import com.obvinix.ai.art.WorksActivity
import com.obvinix.ai.art.adapters.GridItemHisDecoration
import com.obvinix.ai.art.adapters.HistoryAdapter
import com.obvinix.ai.art.database.ObviNixDataBase
import com.obvinix.ai.art.databinding.FragmentHistoryBinding
import com.obvinix.ai.art.dialogs.DeleteDialog
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import com.obvinix.ai.art.viewmodels.AppResViewModel
import com.obvinix.ai.art.viewmodels.HistoryViewModel
import com.obvinix.ai.art.viewmodels.HistoryViewModelProvideFactory
import com.obvinix.architecture.page.BaseVMFragment
import unnamed.Analytics
import unnamed.AppPrefs
import unnamed.DensityUtil
import unnamed.HistoryRepository
import unnamed.SpHelper

class HistoryFragment : BaseVMFragment<FragmentHistoryBinding>(), HistoryAdapter.HistoryItemClickListener, DeleteDialog.DeleteListener {
    private var adapter: HistoryAdapter? = null
    /**
     * Limits the "All_select" event to one log per selection session; only the cancel button
     * clears it, so after a delete through onConfirm later select-all taps log nothing.
     */
    private var selectAllTracked: Boolean = false
    /**
     * Created on the first showDeleteDialog call and reused after that.
     */
    private var deleteDialog: DeleteDialog? = null

    private var viewModel: HistoryViewModel? = null
    private var repository: HistoryRepository? = null

    /**
     * Resolved on first use, which is the go button posting openCreateTab.
     */
    private val appResViewModel by lazy {
        getViewModel(AppResViewModel::class.java)
    }

    /**
     * postValue sets the LiveData asynchronously, so observers of openCreateTab see true on the
     * main thread after this returns.
     */
    private fun onGoClick(v: View) {
        appResViewModel.openCreateTab.postValue(true)
    }

    /**
     * Outside selection mode the first tap only enters it; once in it, the same button reads
     * select all and selects every item.
     */
    private fun onSelectClick(v: View) {
        if (adapter?.isSelectionMode() == true) {
            adapter?.selectAll()
            if (!selectAllTracked) {
                selectAllTracked = true
                activity?.let { Analytics.logEvent(it, "All_select", "1") }
            }
        } else {
            setSelectMode(true)
        }
    }

    /**
     * The selection is emptied before leaving the mode, so the full rebind in setSelectMode draws
     * every row unselected.
     */
    private fun onCancelClick(v: View) {
        selectAllTracked = false
        adapter?.selectedItems?.clear()
        setSelectMode(false)
    }

    /**
     * With nothing selected, ok just leaves selection mode and no dialog is shown.
     */
    private fun onOkClick(v: View) {
        if (adapter?.selectedItems?.isNotEmpty() == true) {
            showDeleteDialog()
        } else {
            setSelectMode(false)
        }
    }

    /**
     * Toggles the mode in the adapter, swaps the button set, and then rebinds every row so each
     * shows or hides its selection state; with 10 items, positions 0 to 9 are rebound.
     */
    fun setSelectMode(mode: Boolean) {
        binding.run {
            adapter?.setSelectionMode(mode)
            if (mode) {
                cancelBtn.isVisible = true
                okBtn.isVisible = true
                selectBtn.text = getString(R.string.selectall)
                mainIcon.isVisible = false
            } else {
                cancelBtn.isVisible = false
                okBtn.isVisible = false
                selectBtn.text = getString(R.string.select)
                mainIcon.isVisible = true
            }
            adapter?.run {
                notifyItemRangeChanged(0, itemCount)
            }
        }
    }

    private fun bindClickListeners() {
        binding.run {
            hisGoBtn.setOnClickListener { onGoClick(it) }
            selectBtn.setOnClickListener { onSelectClick(it) }
            cancelBtn.setOnClickListener { onCancelClick(it) }
            okBtn.setOnClickListener { onOkClick(it) }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun onBack() {
    }

    /**
     * If the reused dialog is still added, it is dismissed before show so the same instance is not
     * shown twice; the listener is set again on each call.
     */
    fun showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = DeleteDialog()
        }
        if (deleteDialog?.isAdded == true) {
            deleteDialog?.dismiss()
        }
        deleteDialog?.setMyBtnClickListener(this)
        activity?.supportFragmentManager?.let {
            deleteDialog?.show(it, "delete_dialog")
        }
    }

    /**
     * For each selected item, the row is removed from the adapter only if indexOfItem finds it,
     * but deleteHistory runs on the view model either way.
     */
    override fun onConfirm() {
        adapter?.let {
            it.selectedItems?.forEach { item ->
                val removeIndex = it.indexOfItem(item)
                if (removeIndex != null) {
                    it.removeItem(removeIndex)
                }
                viewModel?.deleteHistory(item)
            }
        }
        adapter?.selectedItems?.clear()

        deleteDialog?.dismiss()
        // Leaving selection mode after the deletes also rebinds the remaining rows.
        setSelectMode(false)

        // An empty list swaps in the empty layout and hides select; otherwise the select button's
        // visibility is left as it was.
        if (adapter?.itemCount == 0) {
            binding.run {
                notWorkLayout.isVisible = true
                hisList.isVisible = false
                selectBtn.isVisible = false
            }
        } else {
            binding.run {
                notWorkLayout.isVisible = false
                hisList.isVisible = true
            }
        }
        activity?.let { Analytics.logEvent(it, "Profile_Delete", "1") }
    }

    override fun onCancel() {
        deleteDialog?.dismiss()
    }

    /**
     * In selection mode a tap toggles the item; otherwise the item's mediaJobType picks the screen
     * to open, and any other type does nothing.
     */
    override fun onItemClick(index: Int, item: NetWorkHistoryData, imageView: ImageView) {
        if (adapter?.isSelectionMode() == true) {
            // In selection mode a tap toggles the item's selection
            adapter?.selectedItems?.let { selectedItems ->
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item)
                } else {
                    item?.let {
                        selectedItems.add(it)
                    }
                }

                // Toggling never removes rows, so this empty check only matters if the adapter is
                // already empty.
                if (adapter?.itemCount == 0) {
                    binding.run {
                        notWorkLayout.isVisible = true
                        hisList.isVisible = false
                        selectBtn.isVisible = false
                    }
                }
                // Only the tapped row is rebound; change animations are off, so it updates without
                // a fade.
                adapter?.notifyItemChanged(index)
            }
        } else {
            when (item?.mediaJobType) {
                "Image/Draw" -> {
                    val intent = Intent(activity, WorksActivity::class.java)
                    val data = AppPrefs.getUserData(activity)
                    intent.putExtra("textname", item.prompt)
                    intent.putExtra("showtext", item.prompt)
                    // Width and height must be non-null here, since !! throws otherwise.
                    intent.putExtra("resution", intArrayOf(item.width!!, item.height!!))
                    intent.putExtra("qnum", item.scale)
                    intent.putExtra("isnew", false)
                    intent.putExtra("his_id", item.jobId)
                    intent.putExtra("modelindex", item.modelindex)
                    intent.putExtra("ntext", item.nprompt)
                    // When no user data is stored, the token falls back to the saved "token_str"
                    // value, with an empty default; the Img2Art branch passes data?.authorization
                    // with no fallback.
                    intent.putExtra(
                        "token",
                        if (data == null) SpHelper.getInstance()?.getString("token_str", "")
                        else data.authorization
                    )
                    intent.putExtra("path", item.url)
                    intent.putExtra("normolpath", item.normolurl)
                    // "normolpath" carries item.normolurl and "originalpath" carries
                    // item.normolpath.
                    intent.putExtra("originalpath", item.normolpath)
                    startActivity(intent)
                }
                "Video/Stylize" -> {
                    val intent = Intent(activity, StyleOkActivity::class.java)
                    intent.putExtra("choiceType", "video")
                    // choiceIndex is copied from the hosting activity's own intent and defaults to
                    // 0.
                    intent.putExtra("choiceIndex", activity?.intent?.getIntExtra("choiceIndex", 0))
                    intent.putExtra("path", item.url)
                    intent.putExtra("his_id", item.jobId)
                    intent.putExtra("ishis", true)
                    startActivity(intent)
                }
                "Image/Stylize" -> {
                    val intent = Intent(activity, StyleOkActivity::class.java)
                    intent.putExtra("choiceType", "image")
                    intent.putExtra("choiceIndex", activity?.intent?.getIntExtra("choiceIndex", 0))
                    intent.putExtra("path", item.url)
                    intent.putExtra("his_id", item.jobId)
                    intent.putExtra("ishis", true)
                    startActivity(intent)
                }
                "Image/Img2Art" -> {
                    val intent = Intent(activity, ImageToImageWorkActivity::class.java)
                    intent.putExtra("text", item.prompt)
                    intent.putExtra("text", item.prompt)
                    // Same non-null requirement on width and height as the draw branch.
                    intent.putExtra("resution", intArrayOf(item.width!!, item.height!!))
                    intent.putExtra("qnum", item.scale)
                    intent.putExtra("path", item.url)
                    intent.putExtra("imgpath", item.inputUrl)
                    intent.putExtra("imagepro", item.strength)
                    intent.putExtra("his_id", item.jobId)
                    intent.putExtra("modelindex", item.modelindex)
                    intent.putExtra("ntext", item.nprompt)
                    val data = AppPrefs.getUserData(activity)
                    intent.putExtra("token", data?.authorization)
                    intent.putExtra("isnew", false)
                    intent.putExtra("normolpath", item.normolurl)
                    intent.putExtra("originalpath", item.normolpath)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onItemsBound() {
    }

    override fun onResume() {
        super.onResume()
        // The reload runs on every resume, including on return from a result screen started here,
        // and the observer in initData applies the result.
        viewModel?.getHistoryList()
    }

    override fun initView() {
        binding.run {
            // Two columns per row.
            val layoutManager = GridLayoutManager(activity, 2)
            hisList.layoutManager = layoutManager
            hisList.setHasFixedSize(true)
            // A zero change duration with change animations off makes notifyItemChanged and range
            // rebinds redraw in place instead of cross-fading.
            hisList.getItemAnimator()?.setChangeDuration(0)
            (hisList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Disables split touch events so two fingers cannot tap two grid items at the same
            // moment.
            hisList.setMotionEventSplittingEnabled(false)

            // Spacing of 16dp is converted to pixels for the decoration.
            hisList.addItemDecoration(GridItemHisDecoration(DensityUtil.dp2px(16f)))


            bindClickListeners()

            // The database needs a context; with no activity, repository and viewModel stay null
            // and the screen never loads data.
            val dataBase = activity?.let { ObviNixDataBase.getDatabase(it) }
            repository = dataBase?.let { HistoryRepository(it) }
            repository?.let {
                val historyViewModelProvideFactory = HistoryViewModelProvideFactory(it)
                //初始化ViewModel
                viewModel = ViewModelProvider(
                    this@HistoryFragment, historyViewModelProvideFactory
                ).get(HistoryViewModel::class.java)
            }
        }
    }

    override fun initData() {
        super.initData()
        // Without a view model or activity, no observer is registered.
        if (viewModel == null || activity == null) return
        val historyListLiveData = viewModel?.historyListLiveData
        // The observer is tied to the fragment view's lifecycle, so it goes with the view.
        historyListLiveData?.observe(viewLifecycleOwner) { historyList ->
            if (historyList.isEmpty()) {
                binding.run {
                    notWorkLayout.isVisible = true
                    hisList.isVisible = false
                    selectBtn.isVisible = false
                }
            } else {
                binding.run {
                    notWorkLayout.isVisible = false
                    hisList.isVisible = true
                    selectBtn.isVisible = true
                    // The adapter and its click listener are set up once on the first non-empty
                    // list; later emissions only replace its items.
                    if (adapter == null) {
                        adapter = HistoryAdapter(historyList)
                        hisList.adapter = adapter
                        adapter?.setOnItemClickListener(this@HistoryFragment)
                    } else {
                        adapter?.setItems(historyList)
                    }
                }
            }
        }
    }
}

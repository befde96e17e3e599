/*
 * Shows the signed-in user's history of generated jobs in a two-column grid and lets the user open
 * or delete them. The list arrives through HistoryNetViewModel.historyListLiveData, and the
 * adapter is built only when the first non-empty list arrives, so every adapter call is null-safe
 * and does nothing before then. The delete button switches to an edit mode in which taps add or
 * remove items in adapter.selectedItems. OK opens a DeleteDialog, and a value on
 * resultFlagLiveData removes the selected rows. Outside edit mode a tap opens StyleOkActivity or
 * WorksActivity, chosen by the item's mediaJobType.
 */
package com.obvinix.ai.art

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.obvinix.ai.art.adapters.GridItemHisDecoration
import com.obvinix.ai.art.adapters.HistoryAdapter
import com.obvinix.ai.art.databinding.ActivityHistoryBinding
import com.obvinix.ai.art.dialogs.DeleteDialog
import com.obvinix.ai.art.models.locationdata.NetWorkHistoryData
import com.obvinix.ai.art.viewmodels.HistoryNetViewModel
import com.obvinix.architecture.page.BaseVMActivity
import unnamed.Analytics
import unnamed.AppPrefs
import unnamed.DensityUtil
import unnamed.SpHelper

/**
 * The activity is its own item-click and dialog listener, and passes itself to the adapter and to
 * the dialog.
 */
class HistoryActivity :
    BaseVMActivity<ActivityHistoryBinding>(),
    HistoryAdapter.HistoryItemClickListener,
    DeleteDialog.DeleteListener {
    private val viewModel by lazy { getViewModel(HistoryNetViewModel::class.java) }
    /**
     * This stays null until the first non-empty list is observed, so entering edit mode before
     * then only swaps the toolbar buttons.
     */
    private var adapter: HistoryAdapter? = null
    /**
     * One dialog instance is kept and reused each time it opens.
     */
    private var deleteDialog: DeleteDialog? = null

    override fun initData(bundle: Bundle?) {
        // Without stored user data, LoginActivity is started with type "his", but this activity
        // does not finish and still sets up its grid.
        if (AppPrefs.getUserData(this) == null) {
            Analytics.logEvent(this, "Sign_in", "Profile")
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("type", "his")
            startActivity(intent)
        }
        val layoutManager = GridLayoutManager(this, 2)
        binding.hisList.layoutManager = layoutManager
        binding.hisList.setHasFixedSize(true)
        // Change animations are turned off so the row rebinds from notifyItemChanged and
        // notifyItemRangeChanged redraw in place without a cross-fade.
        binding.hisList.itemAnimator?.changeDuration = 0
        (binding.hisList.itemAnimator!! as SimpleItemAnimator).supportsChangeAnimations = false
        // Touches go to one child only, so two cells cannot be tapped at the same moment.
        binding.hisList.setMotionEventSplittingEnabled(false)
        // The 16 dp spacing is converted to pixels for the grid decoration.
        binding.hisList.addItemDecoration(GridItemHisDecoration(DensityUtil.dp2px(16f)))

        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.apply {
            hisBack.setOnClickListener { finish() }
            hisGoBtn.setOnClickListener { finish() }
            hisSettingg.setOnClickListener {
                startActivity(Intent(this@HistoryActivity, SettingsActivity::class.java))
                Analytics.logEvent(this@HistoryActivity, "Profile", "1")
            }
            hisDeleteBtn.setOnClickListener {
                updateEditMode(true)
            }
            cancelBtn.setOnClickListener {
                // adapter.selectedItems holds the selection. Cancel drops it before rows are rebound
                // without checkboxes.
                adapter?.selectedItems?.clear()
                updateEditMode(false)
            }
            okBtn.setOnClickListener {
                // OK with a selection asks for confirmation, and OK with an empty selection just
                // leaves edit mode.
                if (adapter?.selectedItems?.isNotEmpty() == true) {
                    showDeleteDialog()
                } else {
                    updateEditMode(false)
                }
            }
        }
    }

    /**
     * Editing shows cancel and OK and hides back, delete and settings; leaving edit mode does the
     * reverse. Every row is then rebound, so with 6 items notifyItemRangeChanged(0, 6) lets each
     * row show or hide its selection state.
     */
    private fun updateEditMode(isEditing: Boolean) {
        adapter?.setSelectionMode(isEditing)
        if (isEditing) {
            binding.cancelBtn.visibility = View.VISIBLE
            binding.okBtn.visibility = View.VISIBLE
            binding.hisBack.visibility = View.GONE
            binding.hisDeleteBtn.visibility = View.GONE
            binding.hisSettingg.visibility = View.GONE
        } else {
            binding.cancelBtn.visibility = View.GONE
            binding.okBtn.visibility = View.GONE
            binding.hisBack.visibility = View.VISIBLE
            binding.hisDeleteBtn.visibility = View.VISIBLE
            binding.hisSettingg.visibility = View.VISIBLE
        }
        adapter?.notifyItemRangeChanged(0, adapter?.itemCount ?: 0)
    }


    private fun showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = DeleteDialog()
        }
        // Dismissing an attached instance first stops the same fragment from being added twice.
        if (deleteDialog?.isAdded == true) {
            deleteDialog?.dismiss()
        }
        // The listener is set again on every show because the instance is reused.
        deleteDialog?.setMyBtnClickListener(this)
        deleteDialog?.show(supportFragmentManager, "delete_dialog")
    }

    override fun onItemClick(position: Int, data: NetWorkHistoryData, imageView: ImageView) {
        // In selection mode a tap toggles the item's membership in selectedItems and rebinds only
        // that row.
        if (adapter?.isSelectionMode() == true) {
            val items = adapter?.selectedItems ?: return
            if (data != null && items.contains(data)) {
                items.remove(data)
            } else if (data != null) {
                items.add(data)
            }
            if (adapter?.itemCount == 0) {
                binding.notWorkLayout.visibility = View.VISIBLE
                binding.hisList.visibility = View.GONE
                binding.hisDeleteBtn.visibility = View.GONE
            }
            adapter?.notifyItemChanged(position)
        } else {
            if (data == null) return
            // A mediaJobType other than the three handled here opens nothing.
            when (data.mediaJobType) {
                "Image/Stylize" -> {
                    val startintent = Intent(this, StyleOkActivity::class.java)
                    startintent.putExtra("choiceType", "image")
                    // The index is forwarded from this screen's own "choiceIndex" extra and
                    // defaults to 0.
                    startintent.putExtra("choiceIndex", intent.getIntExtra("choiceIndex", 0))
                    startintent.putExtra("path", data.url)
                    startintent.putExtra("his_id", data.jobId)
                    startintent.putExtra("ishis", true)
                    startActivity(startintent)
                }

                "Video/Stylize" -> {
                    val startintent = Intent(this, StyleOkActivity::class.java)
                    startintent.putExtra("choiceType", "video")
                    startintent.putExtra("choiceIndex", intent.getIntExtra("choiceIndex", 0))
                    startintent.putExtra("path", data.url)
                    startintent.putExtra("his_id", data.jobId)
                    startintent.putExtra("ishis", true)
                    startActivity(startintent)
                }

                "Image/Draw" -> {
                    val startintent = Intent(this, WorksActivity::class.java)
                    val userBean = AppPrefs.getUserData(this)
                    startintent.putExtra("textname", data.prompt)
                    startintent.putExtra("showtext", data.prompt)
                    // The resolution is sent as [width, height], and both values must be non-null
                    // or this line throws.
                    startintent.putExtra("resution", intArrayOf(data.width!!, data.height!!))
                    startintent.putExtra("qnum", data.scale)
                    startintent.putExtra("isnew", false)
                    startintent.putExtra("his_id", data.jobId)
                    // A signed-in user's authorization is used as the token, otherwise the stored
                    // "token_str", which defaults to an empty string.
                    if (userBean == null) {
                        startintent.putExtra("token", SpHelper.getInstance()?.getString("token_str", ""))
                    } else {
                        startintent.putExtra("token", userBean.authorization)
                    }
                    startintent.putExtra("path", data.url)
                    startActivity(startintent)
                }
            }
        }
    }

    /**
     * Cancelling closes the dialog but keeps both edit mode and the current selection.
     */
    override fun onCancel() {
        deleteDialog?.dismiss()
    }

    override fun onConfirm() {
        // ApiService has no history delete endpoint (nor HistoryNetViewModel a loader): nothing is
        // sent, and the dialog stays open.
    }

    override fun onItemsBound() {
    }

    override fun onResume() {
        super.onResume()
        val user = AppPrefs.getUserData(this)
        binding.emailText.text = user?.email
        // No history endpoint exists in ApiService, so nothing fetches the list here.
        if (user?.isVip == true) {
            binding.userIcon.setBackgroundResource(R.mipmap.vipuser_icon)
        } else {
            binding.userIcon.setBackgroundResource(R.mipmap.user_icon)
        }
    }

    override fun initObserver() {
        super.initObserver()

        // A null or empty list shows the empty layout. Otherwise the grid is shown, and the delete
        // button stays hidden while edit mode is active. The first non-empty list creates the
        // adapter and registers this activity for clicks; later lists replace its items through
        // setItems.
        viewModel.historyListLiveData.observe(this) { historyList ->
            if (historyList.isNullOrEmpty()) {
                binding.notWorkLayout.visibility = View.VISIBLE
                binding.hisList.visibility = View.GONE
                binding.hisDeleteBtn.visibility = View.GONE
            } else {
                binding.notWorkLayout.visibility = View.GONE
                binding.hisList.visibility = View.VISIBLE
                binding.hisDeleteBtn.visibility = if (adapter?.isSelectionMode() == true) View.GONE else View.VISIBLE
                if (adapter == null) {
                    adapter = HistoryAdapter(historyList)
                    binding.hisList.adapter = adapter
                    adapter?.setOnItemClickListener(this)
                } else {
                    adapter?.setItems(historyList)
                }
            }
        }

        // Each selected item's position is looked up and its row removed; for example, with 3 rows
        // and 1 selected, 2 remain. The selection is then cleared, the dialog closed and edit mode
        // left, which rebinds the remaining rows.
        viewModel.resultFlagLiveData.observe(this) {
            adapter?.selectedItems?.orEmpty()?.forEach { data ->
                adapter?.indexOfItem(data)?.let { pos ->
                    adapter?.removeItem(pos)
                }
            }
            adapter?.selectedItems?.clear()

            deleteDialog?.dismiss()
            updateEditMode(false)

            // The empty or list view is chosen from the count left after removal, so deleting
            // every row shows the empty layout.
            if (adapter?.itemCount == 0) {
                binding.notWorkLayout.visibility = View.VISIBLE
                binding.hisList.visibility = View.GONE
                binding.hisDeleteBtn.visibility = View.GONE
            } else {
                binding.notWorkLayout.visibility = View.GONE
                binding.hisList.visibility = View.VISIBLE
                binding.hisDeleteBtn.visibility = View.VISIBLE
            }

            // This event is logged for every result value, whatever was removed.
            Analytics.logEvent(this, "Profile_Delete", "1")
        }

        // Status messages need no handling on this screen.
        viewModel.messageLiveData.observe(this) { }

    }
}

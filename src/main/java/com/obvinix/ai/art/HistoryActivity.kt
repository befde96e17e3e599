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
import unnamed.EventTracker
import unnamed.ScreenUtils
import unnamed.SpUtils
import unnamed.UserManager

class HistoryActivity :
    BaseVMActivity<ActivityHistoryBinding>(),
    HistoryAdapter.OnItemClickListener,
    DeleteDialog.OnBtnClickListener {
    private val viewModel by lazy { createViewModel(HistoryNetViewModel::class.java) }
    private var adapter: HistoryAdapter? = null
    private var deleteDialog: DeleteDialog? = null

    override fun setupViews(bundle: Bundle?) {
        // The login screen is opened on top, but this screen stays and finishes its setup.
        // onResume fetches nothing until a user with a token exists.
        if (UserManager.getUser(this) == null) {
            EventTracker.track(this, EventTracker.loginEvent(), "Profile")
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("type", "his")
            startActivity(intent)
        }
        val layoutManager = GridLayoutManager(this, 2)
        binding.hisList.layoutManager = layoutManager
        binding.hisList.setHasFixedSize(true)
        binding.hisList.itemAnimator?.changeDuration = 0
        (binding.hisList.itemAnimator!! as SimpleItemAnimator).supportsChangeAnimations = false
        // Only one grid cell can receive a touch at a time, so two items cannot be tapped at once.
        binding.hisList.setMotionEventSplittingEnabled(false)
        binding.hisList.addItemDecoration(GridItemHisDecoration(ScreenUtils.dp2px(16f)))

        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.apply {
            hisBack.setOnClickListener { finish() }
            hisGoBtn.setOnClickListener { finish() }
            hisSettingg.setOnClickListener {
                startActivity(Intent(this@HistoryActivity, SettingsActivity::class.java))
                EventTracker.track(this@HistoryActivity, EventTracker.settingsEvent(), "1")
            }
            hisDeleteBtn.setOnClickListener {
                updateEditMode(true)
            }
            cancelBtn.setOnClickListener {
                // adapter.items holds the selection. Cancel drops it before rows are rebound
                // without checkboxes.
                adapter?.items?.clear()
                updateEditMode(false)
            }
            okBtn.setOnClickListener {
                // With nothing selected, confirming just leaves edit mode and shows no dialog.
                if (adapter?.items?.isNotEmpty() == true) {
                    showDeleteDialog()
                } else {
                    updateEditMode(false)
                }
            }
        }
    }

    private fun updateEditMode(isEditing: Boolean) {
        adapter?.setEditMode(isEditing)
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
        // A dialog that is still attached is dismissed before show(), which must not be called on
        // a fragment already added.
        if (deleteDialog?.isAdded == true) {
            deleteDialog?.dismiss()
        }
        deleteDialog?.setMyBtnClickListener(this)
        deleteDialog?.show(supportFragmentManager, "delete_dialog")
    }

    override fun onItemClick(position: Int, data: NetWorkHistoryData?, imageView: ImageView) {
        // In edit mode a tap toggles the item in the selection. A null item is ignored.
        if (adapter?.isEditMode == true) {
            val items = adapter?.items ?: return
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
            when (data.type) {
                "Image/Stylize" -> {
                    val startintent = Intent(this, StyleOkActivity::class.java)
                    startintent.putExtra("choiceType", "image")
                    // The index is forwarded from this screen's own "choiceindex" extra and
                    // defaults to 0.
                    startintent.putExtra("choiceIndex", intent.getIntExtra("choiceindex", 0))
                    startintent.putExtra("path", data.path)
                    startintent.putExtra("his_id", data.id)
                    startintent.putExtra("ishis", true)
                    startActivity(startintent)
                }

                "Video/Stylize" -> {
                    val startintent = Intent(this, StyleOkActivity::class.java)
                    startintent.putExtra("choiceType", "video")
                    startintent.putExtra("choiceIndex", intent.getIntExtra("choiceindex", 0))
                    startintent.putExtra("path", data.path)
                    startintent.putExtra("his_id", data.id)
                    startintent.putExtra("ishis", true)
                    startActivity(startintent)
                }

                "Image/Draw" -> {
                    val startintent = Intent(this, WorksActivity::class.java)
                    val userBean = UserManager.getUser(this)
                    startintent.putExtra("textname", data.title)
                    startintent.putExtra("showtext", data.title)
                    startintent.putExtra("resution", data.resolution)
                    startintent.putExtra("qnum", data.qnum)
                    startintent.putExtra("isnew", false)
                    startintent.putExtra("his_id", data.id)
                    // Without a logged-in user, the stored "token_str" value is passed, or "" if
                    // none was saved.
                    if (userBean == null) {
                        startintent.putExtra("token", SpUtils.instance?.getString("token_str", ""))
                    } else {
                        startintent.putExtra("token", userBean.token)
                    }
                    startintent.putExtra("path", data.path)
                    startActivity(startintent)
                }
            }
        }
    }

    override fun onDeleteCancel() {
        deleteDialog?.dismiss()
    }

    override fun deleteSelectedHistory() {
        val user = UserManager.getUser(this)
        // Items without an id are left out of the request.
        val ids = adapter?.items?.mapNotNull { it.id }.orEmpty()
        // With no user or token no request is sent, and the dialog stays open.
        user?.token?.let { viewModel.deleteHistory(ids, it) }
    }

    override fun onResume() {
        super.onResume()
        val user = UserManager.getUser(this)
        binding.emailText.text = user?.email
        // The list is fetched on every resume, so returning from login or a detail screen reloads
        // it.
        user?.token?.let { viewModel.fetchHistory(it) }
        if (user?.isVip == true) {
            binding.userIcon.setBackgroundResource(R.mipmap.vipuser_icon)
        } else {
            binding.userIcon.setBackgroundResource(R.mipmap.user_icon)
        }
    }

    override fun observeData() {
        super.observeData()

        viewModel.historyList().observe(this) { historyList ->
            if (historyList.isEmpty()) {
                binding.notWorkLayout.visibility = View.VISIBLE
                binding.hisList.visibility = View.GONE
                binding.hisDeleteBtn.visibility = View.GONE
            } else {
                binding.notWorkLayout.visibility = View.GONE
                binding.hisList.visibility = View.VISIBLE
                // The adapter is created from the first non-empty list. Until then it stays null,
                // so the edit-mode buttons have nothing to act on.
                if (adapter == null) {
                    adapter = HistoryAdapter(historyList)
                    binding.hisList.adapter = adapter
                    adapter?.setOnItemClickListener(this)
                } else {
                    adapter?.updateList(historyList)
                }
            }
        }

        viewModel.deleteResult().observe(this) {
            // Each selected row is marked deleted by its position before the selection is cleared.
            // Rows the adapter cannot place are skipped.
            adapter?.items?.orEmpty()?.forEach { data ->
                adapter?.getPosition(data)?.let { pos ->
                    adapter?.markDeleted(pos)
                }
            }
            // The clear must come after the marking loop, because the loop reads this selection.
            adapter?.items?.clear()

            deleteDialog?.dismiss()
            // This runs after the selection is cleared, so the rebind shows no row as selected.
            updateEditMode(false)

            if (adapter?.itemCount == 0) {
                binding.notWorkLayout.visibility = View.VISIBLE
                binding.hisList.visibility = View.GONE
                binding.hisDeleteBtn.visibility = View.GONE
            } else {
                binding.notWorkLayout.visibility = View.GONE
                binding.hisList.visibility = View.VISIBLE
                binding.hisDeleteBtn.visibility = View.VISIBLE
            }

            EventTracker.track(this, EventTracker.deleteSuccessEvent(), "1")
        }

        // Status messages need no handling on this screen.
        viewModel.statusData().observe(this) { }

    }
}

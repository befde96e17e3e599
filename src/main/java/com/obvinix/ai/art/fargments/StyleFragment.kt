/*
 * Shows a horizontal list of art styles with a preview image, and decides what the create button
 * opens from the user's remaining generation count. A tap sets a pending flag and asks
 * AIStyleViewModel for the use count with the stored token. The draw-limit observer then clears
 * the flag and opens the source picker or a subscription screen, based on VIP state, remaining
 * count and total count. The token is read from SpHelper on each resume, requested when empty, and
 * saved when a token response arrives.
 */
package com.obvinix.ai.art.fargments

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.obvinix.ai.art.ChoiceSrcActivity
import com.obvinix.ai.art.MainActivity
import com.obvinix.ai.art.R
import com.obvinix.ai.art.SubscribeActivity
import com.obvinix.ai.art.adapters.GridItemDecoration
import com.obvinix.ai.art.adapters.StyleAdapter
import com.obvinix.ai.art.models.locationdata.StyleData
import com.obvinix.ai.art.viewmodels.AIStyleViewModel
import com.obvinix.ai.art.viewmodels.AppResViewModel
import com.obvinix.ai.art.viewmodels.SubscribeViewModel
import com.obvinix.architecture.page.BaseVMFragment
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.dalnonia.permission.PermissionUtils
import com.dalnonia.login.googlelogin.GoogleLogin
import com.dalnonia.login.googlelogin.OnCompleteListener
import unnamed.Analytics
import unnamed.DensityUtil
import unnamed.SpHelper
import unnamed.ToastUtil
import com.obvinix.ai.art.databinding.FragmentStyleBinding

class StyleFragment : BaseVMFragment<FragmentStyleBinding>(), StyleAdapter.OnStyleSelectedListener {
    private var adapter: StyleAdapter? = null


    private val appResViewModel by lazy {
        getViewModel(AppResViewModel::class.java)
    }
    private val aiStyleViewModel by lazy {
        getViewModel(AIStyleViewModel::class.java)
    }
    private val subscribeViewModel by lazy {
        getViewModel(SubscribeViewModel::class.java)
    }
    private var token: String? = null
    /**
     * Only the create button sets this. The draw-limit observer, a permission grant and every
     * pay-state change clear it, so one tap opens at most one screen from a limit response.
     */
    private var clickPending = false

    /**
     * Reads imgId from the adapter's own list at position and ignores data; a null imgId leaves
     * the preview unchanged.
     */
    override fun onStyleSelected(position: Int, data: StyleData) {
        // 更新测试图片背景
        adapter?.getStyleList()?.get(position)?.imgId?.let {
            binding.styleTestImg.setBackgroundResource(it)
        }
    }

    private fun openSubscribeActivity() {
        val intent = Intent(activity, SubscribeActivity::class.java)
        // The "typename" extra selects which subscription page opens: "count0" here, "Pro" in
        // openProSubscribe.
        intent.putExtra("typename", "count0")
        startActivity(intent)
    }
     private fun openProSubscribe() {
        activity?.let {
            Analytics.logEvent(it, "Subcribe_create", "Cartoon")
        }
        val intent = Intent(activity, SubscribeActivity::class.java)
        intent.putExtra("typename", "Pro")
        startActivity(intent)
    }

    private fun openChoiceSource() {
        // Without the storage permission the picker is not opened; the grant comes back as page 0.
        // The cast assumes the host is MainActivity.
        if (!PermissionUtils.requestStoragePermission(activity)) {
            (activity as MainActivity).setNowPostion(0)
            return
        }
        val intent = Intent(activity, ChoiceSrcActivity::class.java)
        // The selected position is passed as a nullable value; if the adapter is null, the extra
        // is null.
        intent.putExtra("choiceIndex", adapter?.getSelectedPosition())
        intent.putExtra("choiceType", 2)
        startActivity(intent)
        adapter?.let {
            // The event is logged after the picker is started, and only when the selected style
            // has a non-null value.
            val selected = it.getSelectedPosition()
            adapter?.getStyleList()?.get(selected)?.value?.let { value ->
                activity?.let {
                    Analytics.logEvent(it, "cartoon_create", value)
                }
            }
         }
    }

    private fun openCountSubscribe() {
        openSubscribeActivity()
        activity?.let {
            Analytics.logEvent(it, "index_count0_open", "1")
        }
        activity?.let {
            Analytics.logEvent(it, "Subcribe_create", "Cartoon")
        }
    }

    override fun onResume() {
        super.onResume()

        binding.userCountText.text = getString(R.string.create)
        // An empty token means none has been saved yet. If SpHelper has no instance, token is
        // null, the else branch runs, and nothing is requested.
        token = (SpHelper.getInstance()?.getString("token_str", ""))
        if (token == "") {
            aiStyleViewModel.sendAiToken()
        } else {
            token?.let {
                aiStyleViewModel.getAiUseNum(it)
            }
        }

    }

    @SuppressLint("SimpleDateFormat")
    override fun initData() {
        activity?.let {
            val act = it

            // Observers use the activity as lifecycle owner. A new token is saved first and then
            // used to fetch the count, so a tap made before any token existed still completes
            // through drawLimit.
            aiStyleViewModel.tokenResponse.observe(act) { tokenResponse ->
                token = tokenResponse.authorization
                SpHelper.getInstance()
                    ?.putString("token_str", token)
                tokenResponse.authorization?.let { aiStyleViewModel.getAiUseNum(it) }
            }

            aiStyleViewModel.drawLimit.observe(act) {
                val totalNum = it.totalNum
                if (totalNum != null) {
                    var totalCount = totalNum
                    val usedCount = it.haveUsedNum
                    var remainingCount: Int? = null
                    if (usedCount != null) {
                        // With totalNum 5 and haveUsedNum 2, remaining is 3 and the picker opens.
                        // With haveUsedNum null, remaining stays null, so the flag is cleared but
                        // nothing opens.
                        remainingCount = totalCount - usedCount.toInt()
                    }
                    if (clickPending) {
                        clickPending = false
                        if (remainingCount != null) {
                            // VIP users skip the count check entirely.
                            if (subscribeViewModel.payState.value?.isVip == true) {
                                openChoiceSource()
                            } else {
                                if (remainingCount > 0) {
                                    //判断是否有剩余次数
                                    openChoiceSource()
                                } else {
                                    //判断是否是有剩余的次数包
                                    if (totalCount > 0) {
                                        openCountSubscribe()
                                    } else {
                                        openProSubscribe()
                                    }
                                }
                            }
                        }
                    }
                    binding.userCountText.text = String.format(getString(R.string.create))
                }
            }

            aiStyleViewModel.unauthorized.observe(act) {

                // An unauthorized response shows a toast and signs out of Google, with an empty
                // completion callback.
                ToastUtil.show(act, getString(R.string.login_auth_lag))
                GoogleLogin.signOut(act, object : OnCompleteListener {
                    override fun onComplete() {

                    }
                })
            }
            aiStyleViewModel.insufficient.observe(act) {
                // An insufficient-count signal always leads to the count-pack page, with no VIP
                // check.
                openCountSubscribe()
            }
        }

        activity?.let {
            // A true grant calls openChoiceSource directly, without a new count check; false is
            // ignored.
            appResViewModel.cartoonPermissionGranted.observe(it) { data ->
                if (data) {
                    clickPending = false
                    openChoiceSource()
                }
            }
        }
        activity?.let {
            subscribeViewModel.payState.observe(it) { state ->
                clickPending = false
                if (state.isVip) {
                    binding.userCountText.text =
                        String.format(getString(R.string.create))
                }
            }
        }
    }


    override fun initView() {
        // 初始化风格列表
        val layoutManager = LinearLayoutManager(activity).apply {
            orientation = RecyclerView.HORIZONTAL
        }

        binding.mainTypeList.layoutManager = layoutManager
        binding.mainTypeList.setHasFixedSize(true)
        binding.mainTypeList.addItemDecoration(GridItemDecoration(DensityUtil.dp2px(10f)))
        (binding.mainTypeList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        adapter = activity?.let { StyleAdapter(it) }
        binding.mainTypeList.adapter = adapter
        binding.styleTestImg.setBackgroundResource(R.mipmap.style_icon5)


        adapter?.setMyListener(this)
        // 设置样式按钮点击事件
        binding.mainStyleBtn.setOnClickListener {
            // With a null token, the tap only sets the flag. The pending open then waits for a
            // later count response.
            clickPending = true
            token?.let {
                aiStyleViewModel.getAiUseNum(
                    it
                )
            }
        }
        // The list view is handed to AppResViewModel with postValue, so observers receive it
        // asynchronously.
        appResViewModel.styleListView.postValue(binding.mainTypeList)

        val testImgOptions = CenterInside()
        // CenterInside is applied both to static frames and, through WebpDrawableTransformation,
        // to each frame of an animated WebP.
        Glide.with(this).load(R.mipmap.btn_animation).optionalTransform(testImgOptions)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(testImgOptions))
            .into(binding.btnAnimationBg)


        // The height is set inside post so the view has layout params. If dp2px(322f) gives 966,
        // the height becomes (966 × 1.0559006).toInt() = 1020.
        binding.styleTestImg.post {
            // 按比例调整测试图片高度
            val params = binding.styleTestImg.layoutParams as FrameLayout.LayoutParams
            params.height = (DensityUtil.dp2px(322f) * 1.0559006f).toInt()
            binding.styleTestImg.layoutParams = params
        }
    }


}

/*
 * Shows one template category as a vertically paged set of cards, read from a JSON category list
 * kept in shared preferences, and overlays a one-time swipe guide. initData reads the category
 * index and start page from the intent, decodes the stored list with Gson, builds the pager
 * adapter from that category's detail list and opens the pager at the start page. A stored boolean
 * flag gates the guide: it is shown and animated only while the flag reads false, and is hidden
 * and the flag set after three seconds or when a scroll settles. A card click sets RESULT_OK,
 * finishes the screen and logs analytics events.
 */
package com.obvinix.ai.art

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.obvinix.ai.art.adapters.TemplateCardPagerAdapter
import com.obvinix.ai.art.databinding.ActivityPreViewBinding
import com.obvinix.ai.art.models.locationdata.ClassData
import com.obvinix.ai.art.models.locationdata.TemplateData
import com.obvinix.architecture.page.BaseVMActivity
import unnamed.Analytics
import unnamed.DensityUtil
import unnamed.SpHelper
import com.google.gson.reflect.TypeToken

class PreViewActivity :
    BaseVMActivity<ActivityPreViewBinding>(), TemplateCardPagerAdapter.OnItemClickListener {
    private var adapter: TemplateCardPagerAdapter? = null
    /**
     * Set in initData from intent extras that default to 0, so they are non-null afterwards; the
     * later !! calls rely on that.
     */
    private var classIndex: Int? = null
    private var position: Int? = null

    override fun initData(savedInstanceState: Bundle?) {
        classIndex = intent.getIntExtra("classindex",0)
        position = intent.getIntExtra("postion",0)
        binding.preBackBtn.setOnClickListener { finish() }
        val templateListStr= SpHelper.getInstance()?.getString("templatelist","")
        val templateList = Gson().fromJson<List<ClassData>?>(templateListStr,object :
            TypeToken<List<ClassData>>(){}.type)

        // Safe calls keep a null list, title or translation from throwing; the title text is then
        // just null.
        binding.titleText.text = templateList?.get(classIndex!!)?.title?.translate?.en
        if (templateList != null) {
            val detailData= templateList[classIndex!!].detail
            // the adapter needs a mutable list of the templates
            @Suppress("UNCHECKED_CAST")
            val pagerList = detailData as MutableList<TemplateData>
            adapter = TemplateCardPagerAdapter(this,pagerList)
            adapter?.myClickListener = this
            adapter?.setHasStableIds(true)
            binding.verticalViewPag.offscreenPageLimit = templateList.size
            binding.verticalViewPag.adapter = adapter
            // Passing false skips the smooth scroll, so the screen opens straight on the chosen
            // card; this must come after the adapter is set.
            binding.verticalViewPag.setCurrentItem(position!!,false)
            binding.verticalViewPag.registerOnPageChangeCallback(object:ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {
                    // Idle means a scroll has finished, so the first completed swipe hides the
                    // guide and stores the flag, keeping it from being shown on later visits.
                    if (state == ViewPager2.SCROLL_STATE_IDLE){
                        if (binding.guideLayout.visibility == View.VISIBLE){
                            binding.guideLayout.visibility= View.GONE
                            val flag = SpHelper.getInstance()?.getBoolean("FIST_GUDIE_FLAG",false)
                            if (flag==false){
                                SpHelper.getInstance()?.putBoolean("FIST_GUDIE_FLAG",true)
                            }
                        }
                    }
                }

            })
        }
        // If SpHelper.getInstance() returns null the flag is null, the comparison with false fails
        // and the guide stays hidden.
        val flag = SpHelper.getInstance()?.getBoolean("FIST_GUDIE_FLAG",false)
        //show first guide
        if (flag==false){
            startGuideAnimation()
            binding.guideLayout.visibility= View.VISIBLE
            // Even without a swipe, the guide is dismissed and the flag stored after 3000 ms.
            binding.guideLayout.postDelayed({
                binding.guideLayout.visibility = View.GONE
                SpHelper.getInstance()?.putBoolean("FIST_GUDIE_FLAG",true)
            },3000)
        }else{
            binding.guideLayout.visibility= View.GONE
        }
    }

    /**
     * Starts three independent animation sets, each 1500 ms, linear and repeating without end: the
     * finger and point icons animate translationY from their current y to 60 dp less, and the line
     * icon fades from opaque to transparent.
     */
    private fun startGuideAnimation() {
        // 手指端点左箭头移动动画
        val animatorSet1 = AnimatorSet()
        val startYValue1 = binding.guideFiger.y
        val endYValue1 = startYValue1 - DensityUtil.dp2px(60f) // 根据需要调整位移值
        val animator1 = ObjectAnimator.ofFloat(binding.guideFiger, "translationY", startYValue1, endYValue1)
        animator1.repeatCount = ObjectAnimator.INFINITE
        animatorSet1.playTogether(animator1)
        animatorSet1.duration = 1500 // 设置动画持续时间
        animatorSet1.interpolator = LinearInterpolator()
        animatorSet1.start()

        // 点位移动动画
        val animatorSet2 = AnimatorSet()
        val startYValue2 = binding.guidePointIcon.y
        val endYValue2 = startYValue2 - DensityUtil.dp2px(60f) // 根据需要调整位移值
        val animator2 = ObjectAnimator.ofFloat(binding.guidePointIcon, "translationY", startYValue2, endYValue2)
        animator2.repeatCount = ObjectAnimator.INFINITE
        animatorSet2.playTogether(animator2)
        animatorSet2.duration = 1500 // 设置动画持续时间
        animatorSet2.interpolator = LinearInterpolator()
        animatorSet2.start()

        // 渐变划线动画
        val animatorSet4 = AnimatorSet()
        val fadeAnimator = ObjectAnimator.ofFloat(binding.guideLineIcon, "alpha", 1.0f, 0.0f)
        fadeAnimator.repeatCount = ObjectAnimator.INFINITE
        animatorSet4.playTogether(fadeAnimator)
        animatorSet4.duration = 1500 // 设置动画持续时间
        animatorSet4.interpolator = LinearInterpolator()
        animatorSet4.start()
    }

    /**
     * Sets RESULT_OK with an intent naming MainActivity as the result data before closing this
     * screen.
     */
    private fun returnToMain(){
        val resultIntent = Intent(this, MainActivity::class.java)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * The index and clicked data are not used; any card click ends the screen. finish() only
     * schedules closing, so the analytics calls after it still run, and name and type are logged
     * only when those extras are present.
     */
    override fun onItemClick(index: Int, data: TemplateData) {
        returnToMain()
        Analytics.logEvent(this,"templates","1")
        intent.getStringExtra("name")?.let {
            Analytics.logEvent(this,"templates_name",it)
        }
        intent.getStringExtra("type")?.let {
            Analytics.logEvent(this,"templates_type",it)
        }
    }
}

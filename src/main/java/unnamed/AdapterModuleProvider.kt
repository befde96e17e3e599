package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule

interface AdapterModuleProvider {
    /**
     * By default this builds a BaseLoadMoreModule for the given adapter. Implementers may override it.
     */
    fun createAdapterModule(adapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(adapter)
    }
}

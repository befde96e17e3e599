package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter

interface AdapterModuleProvider {
    /**
     * By default this builds a qb for the given adapter. Implementers may override it.
     */
    fun createAdapterModule(adapter: BaseQuickAdapter<*, *>):  qb {
        return qb(adapter)
    }
}

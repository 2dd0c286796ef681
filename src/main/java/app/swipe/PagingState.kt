/*
 * Holds load-more state for one list adapter: the current load status, starting at Complete, the
 * provider shared by every instance through PagingDefaults, and auto-loading switched on.
 */
package app.swipe

import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import app.loadmore.LoadMoreViewProvider
import com.chad.library.adapter.base.loadmore.LoadMoreStatus as LoadState

class PagingState(private val adapter: BaseListAdapter<*,*>) {

    // Текущее состояние загрузки
    var loadState: LoadState = LoadState.Complete

    // Конфигурация Paging
    private val pagingConfig: LoadMoreViewProvider =
        PagingDefaults.DEFAULT_CONFIG

    // Автоматическая загрузка
    private val autoLoad: Boolean = true
}

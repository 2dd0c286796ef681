package app.swipe

import app.list.BaseListAdapter
import app.loadmore.LoadMoreViewProvider
import app.loadmore.LoadState

/**
 * Starts in Complete state, with auto-load on and the shared default config.
 */
class PagingState(private val adapter: BaseListAdapter<*,*>) {

    // Текущее состояние загрузки
    var loadState: LoadState = LoadState.Complete

    // Конфигурация Paging
    private val pagingConfig: LoadMoreViewProvider =
        PagingDefaults.DEFAULT_CONFIG

    // Автоматическая загрузка
    private val autoLoad: Boolean = true
}

package app.swipe

import app.loadmore.LoadMoreViewProvider

/**
 * Настройки по умолчанию для Paging
 */
object PagingDefaults {
    /**
     * One shared instance; every PagingState refers to this same object.
     */
    val DEFAULT_CONFIG = LoadMoreViewProvider()
}

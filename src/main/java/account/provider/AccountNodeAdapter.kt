/*
 * Builds the tree adapter with a provider chosen by the type of the hosting fragment. Any fragment
 * that is not an AccountChooseFragment is cast to AccountFragment, so another fragment type throws
 * ClassCastException at construction.
 */
package account.provider

import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.garvatia.aino.ui.account.fragment.AccountFragment
import com.garvatia.aino.ui.choose.account.AccountChooseFragment
import s3.AccountChooseProvider

/**
 * The chart-of-accounts tree: one row type, drawn by the chooser's provider in the account chooser
 * and by the list's provider in the accounts screen.
 */
class AccountNodeAdapter(fragment: Fragment) : BaseNodeAdapter() {
    init {
        if (fragment is AccountChooseFragment) addNodeProvider(AccountChooseProvider(fragment))
        else addNodeProvider(AccountNodeProvider(fragment as AccountFragment))
    }

    /**
     * Every row reports type 0, which matches AccountNodeProvider's itemViewType, so one provider
     * draws every row.
     */
    override fun getItemType(data: List<BaseNode>, position: Int) = 0
}

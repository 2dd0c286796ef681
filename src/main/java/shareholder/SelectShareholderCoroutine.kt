/*
 * Fills the edit dialog from a chosen shareholder, setting both contactId and selectedId to its
 * contact_id. It then opens the bottom sheet.
 */
package shareholder

import app.ui.ViewUtils
import com.garvatia.aino.model.ShareholderListModel
import com.garvatia.aino.ui.shareholder.fragment.ShareholderFragment

fun ShareholderFragment.selectShareholder(sh: ShareholderListModel, searchKey: String) {
    contactId = sh.contact_id
    selectedId = sh.contact_id
    contactName = searchKey

    dialogBinding?.firstEdit?.setText(searchKey)
    dialogBinding?.secondEdit?.setText(ViewUtils.formatDouble(sh.percent))

    bottomSheetDialog?.show()
}

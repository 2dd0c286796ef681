/*
 * Provides a fixed, ordered list of bank entries, built when the object is first accessed. Each
 * entry pairs a display name with an icon name of the form ic_bank_N and two hex colour strings.
 */
package app.ui

import com.garvatia.aino.model.BankListModel

internal object BankCatalog {
    /**
     * A single mutable ArrayList is shared by every caller, so adding, removing or reordering
     * through it changes what all later readers see. Entries keep the insertion order below, not
     * icon-number order.
     */
    internal val banks = ArrayList<BankListModel>().apply {
        // Across the 36 entries, icon suffixes cover 0 to 35 with each number used exactly once,
        // so an added entry that reuses no suffix would take 36.
        add(BankListModel("بانک ملی", "ic_bank_20", "#4186e0", "#659de7"))
        add(BankListModel("بانک مسکن", "ic_bank_16", "#eb6561", "#f97f7b"))
        add(BankListModel("بانک صنعت و معدن", "ic_bank_9", "#4186e0", "#659de7"))
        add(BankListModel("بانک کشاورزی", "ic_bank_21", "#a4cf30", "#bbe252"))
        add(BankListModel("بانک سپه", "ic_bank_14", "#4186e0", "#659de7"))
        add(BankListModel("بانک توسعه صادرات", "ic_bank_10", "#5bc767", "#78d782"))
        add(BankListModel("بانک توسعه تعاون", "ic_bank_25", "#1abc9c", "#3ed7b9"))
        add(BankListModel("بانک پست بانک", "ic_bank_30", "#5bc767", "#78d782"))
        add(BankListModel("بانک اقتصاد نوین", "ic_bank_2", "#8d68cd", "#a482de"))
        add(BankListModel("بانک پارسیان", "ic_bank_8", "#f74664", "#fe6b84"))
        add(BankListModel("بانک کارآفرین", "ic_bank_7", "#5bc767", "#78d782"))
        add(BankListModel("بانک سامان", "ic_bank_22", "#7ccdf4", "#9ddefe"))
        add(BankListModel("بانک سینا", "ic_bank_17", "#4186e0", "#659de7"))
        add(BankListModel("بانک خاورمیانه", "ic_bank_28", "#f37934", "#ff9153"))
        add(BankListModel("بانک شهر", "ic_bank_19", "#ec353c", "#f9696e"))
        add(BankListModel("بانک دی", "ic_bank_24", "#7ccdf4", "#9ddefe"))
        add(BankListModel("بانک صادرات", "ic_bank_3", "#4186e0", "#5c95df"))
        add(BankListModel("بانک ملت", "ic_bank_5", "#ec353c", "#f9696e"))
        add(BankListModel("بانک تجارت", "ic_bank_15", "#4186e0", "#659de7"))
        add(BankListModel("بانک ایران زمین", "ic_bank_27", "#8d68cd", "#a482de"))
        add(BankListModel("بانک رفاه", "ic_bank_6", "#4186e0", "#659de7"))
        add(BankListModel("بانک گردشگری", "ic_bank_13", "#f74664", "#fe6b84"))
        add(BankListModel("بانک قوامین", "ic_bank_11", "#5bc767", "#78d782"))
        add(BankListModel("بانک حکمت", "ic_bank_26", "#4186e0", "#659de7"))
        add(BankListModel("بانک انصار", "ic_bank_1", "#f37934", "#ff9153"))
        add(BankListModel("بانک سرمایه", "ic_bank_18", "#4186e0", "#659de7"))
        add(BankListModel("بانک پاسارگاد", "ic_bank_12", "#e1c14c", "#ddc56a"))
        add(BankListModel("بانک ایران ونزوئلا", "ic_bank_34", "#4186e0", "#659de7"))
        add(BankListModel("بانک آینده", "ic_bank_23", "#eb6561", "#f97f7b"))
        add(BankListModel("بانک کوثر", "ic_bank_29", "#ec353c", "#f9696e"))
        add(BankListModel("بانک قرض الحسنه رسالت", "ic_bank_4", "#7ccdf4", "#9ddefe"))
        add(BankListModel("بانک مهر اقتصاد", "ic_bank_31", "#5bc767", "#78d782"))
        add(BankListModel("بانک اعتباری توسعه", "ic_bank_32", "#f74664", "#fe6b84"))
        add(BankListModel("بانک قرض الحسنه مهر", "ic_bank_33", "#5bc767", "#78d782"))
        // This entry writes its colours in uppercase hex while the rest use lowercase, so any
        // textual comparison of colour strings must ignore case.
        add(BankListModel("بانک بلوبانک", "ic_bank_35", "#4E91E6", "#6AA5E5"))
        // Kept last: it is the only entry with icon suffix 0, so a lookup by the last index or by
        // ic_bank_0 lands here.
        add(BankListModel("سایر", "ic_bank_0", "#1abc9c", "#3ed7b9"))
    }
}

package com.garvatia.aino.ui.dialog

import android.os.Bundle

// The source item dialog's answer (DialogAddSourceItemFragment): the chosen bank, cash box or wallet goes back to
// the payment or receipt form as its id, which the form reads as "source_id".

class Bank(val id: Long, val accountNumber: String, val name: String)

class Cash(val id: Long, val name: String)

class Wallet(val dbId: Long, val name: String)

fun Bundle.putBank(bank: Bank) = putLong("source_id", bank.id)

fun Bundle.putCash(cash: Cash) = putLong("source_id", cash.id)

fun Bundle.putWallet(wallet: Wallet) = putLong("source_id", wallet.dbId)

/** An amount field's digits (the grouping commas and the currency dropped); an empty field is 0. */
fun CharSequence?.replaceCommaSeparated(): String = toString().replace(Regex("\\D+"), "").ifEmpty { "0" }

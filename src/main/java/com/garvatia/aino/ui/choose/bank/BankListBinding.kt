package com.garvatia.aino.ui.choose.bank

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ToolbarBinding

/** The bank list's views (res/layout/fragment_bank.xml), as BankFragment looks them up. */
class BankListBinding(val root: CoordinatorLayout, val recyclerView: RecyclerView, val toolbar: ToolbarBinding)

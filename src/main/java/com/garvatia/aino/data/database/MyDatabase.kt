/*
 * Exposes the app's Room database as an abstract RoomDatabase subclass whose abstract accessors
 * each return one data-access type, covering shareholders, invoices, payments, inventory, settings
 * and more. Room generates the concrete subclass, so callers get a built instance and then ask it
 * for the accessor they need instead of creating DAOs themselves.
 */
package com.garvatia.aino.data.database

import app.dao.FileDao
import app.dao.ContactRepository
import app.dao.DocumentRepository
import app.dao.FinancialRepository
import app.dao.GroupRepository
import app.dao.InvoiceProductRepository
import app.dao.InvoiceRepository
import app.dao.ItemRepository
import app.dao.LabelRepository
import app.dao.PaymentRepository
import app.dao.ProductRepository
import app.dao.ReceiveRepository
import app.dao.ReportRepository
import app.dao.SettingsRepository
import app.dao.ShareholderRepository
import app.dao.SourceRepository
import app.dao.InventoryDao
import app.dao.FileDaoAlt
import app.dao.TransferRepository
import androidx.room.RoomDatabase

abstract class MyDatabase : RoomDatabase() {
    /**
     * Room implements each no-argument abstract method that returns a DAO type, so access to
     * another table is added by declaring one more such method here.
     */
    abstract fun shareholderRepository(): ShareholderRepository
    abstract fun sourceRepository(): SourceRepository
    abstract fun invoiceProductRepository(): InvoiceProductRepository
    abstract fun reportRepository(): ReportRepository
    abstract fun transferRepository(): TransferRepository

    abstract fun itemRepository(): ItemRepository
    abstract fun fileDao(): FileDao
    abstract fun contactRepository(): ContactRepository
    abstract fun labelRepository(): LabelRepository
    abstract fun documentRepository(): DocumentRepository
    abstract fun financialRepository(): FinancialRepository
    abstract fun groupRepository(): GroupRepository
    abstract fun fileDaoAlt(): FileDaoAlt
    abstract fun invoiceRepository(): InvoiceRepository
    abstract fun paymentRepository(): PaymentRepository
    abstract fun settingsRepository(): SettingsRepository
    abstract fun productRepository(): ProductRepository
    abstract fun inventoryDao(): InventoryDao
    abstract fun receiveRepository(): ReceiveRepository
}

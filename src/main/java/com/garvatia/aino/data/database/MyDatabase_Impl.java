/*
 * Builds, checks and serves a Room-managed SQLite schema of 21 accounting tables, each linked by
 * foreign key to a financial-year table. createOpenHelper wraps a RoomOpenHelper delegate. On a
 * new file, createAllTables runs the DDL and stores the identity hash. When RoomOpenHelper asks
 * for a check, onValidateSchema compares the live tables with expected TableInfo shapes, and
 * onOpen turns on foreign-key enforcement and starts change tracking. One list of table names
 * drives clearAllTables, the InvalidationTracker and dropAllTables, so the three lists must stay
 * identical. Nineteen accessor methods each create their repository object lazily, using
 * double-checked locking on a volatile field, and then return that cached object.
 */
package com.garvatia.aino.data.database;

import common.KoinScopeHelper;

import android.content.Context;

import app.dao.AccountDaoImpl;
import app.dao.ContactDaoImpl;
import app.dao.ContactRepository;
import app.dao.DescriptionTitleQuery;
import app.dao.DocumentDaoImpl;
import app.dao.DocumentRepository;
import app.dao.FileDao;
import app.dao.FileDaoAlt;
import app.dao.FinancialDaoImpl;
import app.dao.FinancialRepository;
import app.dao.FinancialYearDao;
import app.dao.GroupDaoImpl;
import app.dao.GroupRepository;
import app.dao.InvoiceDaoImpl;
import app.dao.InvoiceDaoImpl2;
import app.dao.InvoiceProductRepository;
import app.dao.InvoiceRepository;
import app.dao.InventoryDao;
import app.dao.ItemRepository;
import app.dao.LabelRepository;
import app.dao.PaymentDao;
import app.dao.PaymentRepository;
import app.dao.ProductDaoImpl;
import app.dao.ProductRepository;
import app.dao.ReceiveDaoImpl;
import app.dao.ReceiveRepository;
import app.dao.ReportDao;
import app.dao.ReportRepository;
import app.dao.SettingsRepository;
import app.dao.ShareholderQuery;
import app.dao.ShareholderRepository;
import app.dao.SourceDaoImpl;
import app.dao.SourceRepository;
import app.dao.TransferDao;
import app.dao.TransferRepository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomDatabase;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import inventory.InventoryDaoImpl;

/**
 * Every override here is final, so a further subclass cannot change how the schema is created,
 * validated or cleared, or how accessor objects are cached.
 */
public final class MyDatabase_Impl extends MyDatabase {
    /**
     * Backs labelRepository(). It stays null until that getter first runs, and volatile makes the
     * getter's unlocked read see a fully built DescriptionTitleQuery rather than a partly
     * constructed one.
     */
    public volatile DescriptionTitleQuery descriptionTitleQuery;

    /**
     * Backs fileDaoAlt(). It holds its own KoinScopeHelper, distinct from the one kept in fileDao,
     * because each getter writes only its own field even though both fields share a type.
     */
    public volatile KoinScopeHelper fileDaoAlt;

    /**
     * Backs shareholderRepository(). Nothing in this class clears it once it is set, so later
     * calls to that getter get back this same ShareholderQuery.
     */
    public volatile ShareholderQuery shareholderQuery;

    /**
     * Backs sourceRepository(). It is written at most once, inside the database lock, after a
     * second null check.
     */
    public volatile SourceDaoImpl sourceDaoImpl;

    /**
     * Backs invoiceProductRepository(), not invoiceRepository(); the latter reads invoiceDaoImpl2,
     * so the two invoice accessors hold separate objects.
     */
    public volatile InvoiceDaoImpl invoiceDaoImpl;

    /**
     * Lazily created ReportDao returned by reportRepository(). It is volatile for the same
     * publication reason as the other cached accessor fields.
     */
    public volatile ReportDao reportDao;

    /**
     * Lazily created TransferDao returned by transferRepository().
     */
    public volatile TransferDao transferDao;

    /**
     * Backs fileDao(). Its KoinScopeHelper is built with no constructor argument, unlike most
     * accessor objects here, which receive this database.
     */
    public volatile KoinScopeHelper fileDao;

    /**
     * Lazily created ContactDaoImpl returned by contactRepository().
     */
    public volatile ContactDaoImpl contactDaoImpl;

    /**
     * Backs settingsRepository(), which hands out a FinancialYearDao under the SettingsRepository
     * type.
     */
    public volatile FinancialYearDao financialYearDao;

    /**
     * Backs financialRepository(). This is a different field and type from financialYearDao, so
     * the two accessors do not share an object.
     */
    public volatile FinancialDaoImpl financialDaoImpl;

    /**
     * Lazily created GroupDaoImpl returned by groupRepository().
     */
    public volatile GroupDaoImpl groupDaoImpl;

    /**
     * Lazily created ProductDaoImpl returned by productRepository().
     */
    public volatile ProductDaoImpl productDaoImpl;

    /**
     * Backs itemRepository(), which returns an AccountDaoImpl under the ItemRepository type.
     */
    public volatile AccountDaoImpl accountDaoImpl;

    /**
     * Lazily created DocumentDaoImpl returned by documentRepository().
     */
    public volatile DocumentDaoImpl documentDaoImpl;

    /**
     * Backs invoiceRepository(). See invoiceDaoImpl for the separate object behind
     * invoiceProductRepository().
     */
    public volatile InvoiceDaoImpl2 invoiceDaoImpl2;

    /**
     * Lazily created InventoryDaoImpl returned by inventoryDao(). Its class comes from the
     * inventory package, not app.dao like most of the others.
     */
    public volatile InventoryDaoImpl inventoryDaoImpl;

    /**
     * Lazily created PaymentDao returned by paymentRepository().
     */
    public volatile PaymentDao paymentDao;

    /**
     * Lazily created ReceiveDaoImpl returned by receiveRepository().
     */
    public volatile ReceiveDaoImpl receiveDaoImpl;

    /**
     * Returns one shared ShareholderQuery for this database, created on the first call. The
     * pattern here is repeated by every accessor below: an unlocked volatile read, then a locked
     * re-check and creation.
     */
    @Override
    public final ShareholderRepository shareholderRepository() {
        // Fast path without the lock. Once another call has stored the object, this volatile read
        // is enough, and no thread waits on the monitor.
        if (this.shareholderQuery != null) {
            return this.shareholderQuery;
        } else {
            // `database` is the same object as `this`. The field is written through one name and
            // read back through the other, which changes nothing.
            var database = this;
            // All lazy getters in this class lock the database instance itself. Two threads racing
            // on the first use of different accessors therefore also wait for each other.
            synchronized(this) {
                // The second check inside the lock matters. A thread that saw null at the fast
                // path but lost the race finds the field already set here, and reuses that object
                // instead of building a second one.
                if(database.shareholderQuery == null) {
                    // The new object gets this database as its only constructor argument. If that
                    // constructor throws, the field stays null and the next call tries again.
                    database.shareholderQuery = new ShareholderQuery(database);
                }
                // Returned while still holding the lock, so the caller receives either the object
                // just built or the one an earlier thread stored.
                return this.shareholderQuery;
            }
        }
    }

    /**
     * Returns the cached SourceDaoImpl under the SourceRepository type, building it on first use.
     */
    @Override
    public final SourceRepository sourceRepository() {
        // Trace of a race: threads A and B both read null here. A takes the lock, builds the
        // object and stores it. B then takes the lock, sees the field set at the inner check, and
        // returns A's object.
        if (this.sourceDaoImpl != null) {
            return this.sourceDaoImpl;
        } else {
            var database = this;
            // Java monitors are reentrant. If the constructor below called another accessor on
            // this same thread, it would re-enter this lock without deadlocking.
            synchronized(this) {
                if(database.sourceDaoImpl == null) {
                    // Passing the database lets SourceDaoImpl work against this same instance;
                    // nothing else is handed to it.
                    database.sourceDaoImpl = new SourceDaoImpl(database);
                }
                return this.sourceDaoImpl;
            }
        }
    }

    /**
     * Returns the InvoiceDaoImpl held in invoiceDaoImpl as the InvoiceProductRepository. The
     * InvoiceRepository accessor further down uses a different field and class.
     */
    @Override
    public final InvoiceProductRepository invoiceProductRepository() {
        // A non-null value means an earlier call finished construction; volatile guarantees its
        // fields are visible here.
        if (this.invoiceDaoImpl != null) {
            return this.invoiceDaoImpl;
        } else {
            var database = this;
            synchronized(this) {
                // The re-check covers a thread that reached the lock after another one had already
                // created the object.
                if(database.invoiceDaoImpl == null) {
                    database.invoiceDaoImpl = new InvoiceDaoImpl(database);
                }
                return this.invoiceDaoImpl;
            }
        }
    }

    /**
     * Returns the single ReportDao for this database, created lazily under the shared monitor.
     */
    @Override
    public final ReportRepository reportRepository() {
        // The unlocked check keeps repeated report lookups from contending on the database lock
        // after the first call.
        if (this.reportDao != null) {
            return this.reportDao;
        } else {
            var database = this;
            synchronized(this) {
                // Only the first thread to get here with the field still null creates the
                // ReportDao; the rest skip construction.
                if(database.reportDao == null) {
                    database.reportDao = new ReportDao(database);
                }
                return this.reportDao;
            }
        }
    }

    /**
     * Returns the single TransferDao for this database, created lazily.
     */
    @Override
    public final TransferRepository transferRepository() {
        // After initialisation, this read is the whole cost of the call.
        if (this.transferDao != null) {
            return this.transferDao;
        } else {
            var database = this;
            synchronized(this) {
                // If TransferDao's constructor fails, the exception leaves the synchronized block,
                // the monitor is released and the field stays null.
                if(database.transferDao == null) {
                    database.transferDao = new TransferDao(database);
                }
                return this.transferDao;
            }
        }
    }

    /**
     * Empties the rows of all 21 tables but keeps their structure, indices and the master table.
     * The name list must match createInvalidationTracker and dropAllTables.
     */
    @Override
    public final void clearAllTables() {
        // The true flag tells Room's base clear routine that the schema declares foreign keys, so
        // it adjusts foreign-key handling around the deletes instead of running them as plain
        // statements.
        super.performClear(true, "tbl_financial_years", "tbl_groups", "tbl_products", "tbl_contacts", "tbl_sources", "tbl_accounts", "tbl_projects", "tbl_shareholders", "tbl_documents", "tbl_transactions", "tbl_invoices", "tbl_sub_invoices", "tbl_invoice_prices", "tbl_transfers", "tbl_payments", "tbl_sub_payments", "tbl_receives", "tbl_sub_receives", "tbl_cheque_status", "tbl_descriptions", "tbl_preferences");
    }

    /**
     * Builds the tracker that lets observable queries learn when any of these tables changes.
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Empty, because no table here declares FTS shadow tables that would need mapping back to
        // a content table.
        var shadowTablesMap = new HashMap(0);
        // Also empty, because the schema declares no database views whose reads would need mapping
        // to underlying tables.
        var viewTables = new HashMap(0);
        // Only tables named here are tracked. A table left out would not refresh observers when it
        // changes, so this list must be kept in step with createAllTables.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "tbl_financial_years", "tbl_groups", "tbl_products", "tbl_contacts", "tbl_sources", "tbl_accounts", "tbl_projects", "tbl_shareholders", "tbl_documents", "tbl_transactions", "tbl_invoices", "tbl_sub_invoices", "tbl_invoice_prices", "tbl_transfers", "tbl_payments", "tbl_sub_payments", "tbl_receives", "tbl_sub_receives", "tbl_cheque_status", "tbl_descriptions", "tbl_preferences");
    }

    /**
     * Wires Room's open logic to SQLite. It wraps the delegate below in a RoomOpenHelper together
     * with the identity hash, then asks the configured factory for the real
     * SupportSQLiteOpenHelper that uses that helper as its callback.
     */
    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate version 2 is the schema version handed to the underlying open helper, so a new
        // file goes through creation and an older-numbered one through upgrade handling. The hash
        // passed after the delegate is checked against the value createAllTables writes into
        // room_master_table; both copies must change together with any schema edit.
        var openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            // This is the destructive path. RoomOpenHelper calls it when data may be discarded
            // instead of migrated, and then rebuilds the schema through createAllTables.
            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                // The same 21 names as clearAllTables. IF EXISTS lets the loop run on a file where
                // some of these tables are absent, without failing on the first missing one.
                for (String table : new String[] {"tbl_financial_years", "tbl_groups", "tbl_products", "tbl_contacts", "tbl_sources", "tbl_accounts", "tbl_projects", "tbl_shareholders", "tbl_documents", "tbl_transactions", "tbl_invoices", "tbl_sub_invoices", "tbl_invoice_prices", "tbl_transfers", "tbl_payments", "tbl_sub_payments", "tbl_receives", "tbl_sub_receives", "tbl_cheque_status", "tbl_descriptions", "tbl_preferences"}) {
                    // Backticks quote each table name from the fixed array inside the statement.
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
                // mCallbacks is the list of callbacks supplied to the builder. It is null when
                // none were added, hence the guard.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        // Each callback is told that data was thrown away after the tables are
                        // dropped and before the schema is recreated.
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            // RoomOpenHelper has already run createAllTables on the new file before this hook, so
            // callbacks here can, for example, insert seed rows into tables that already exist.
            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                // The guard and the loop mirror dropAllTables. Without builder callbacks, creation
                // needs no extra step.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            // Runs on each open of the file, after creation or upgrade handling has finished.
            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                // Stores the live connection in the base class field, before the tracker setup
                // below needs it.
                mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                // Prepares invalidation bookkeeping on this connection, so the tables listed in
                // createInvalidationTracker can report changes to observers.
                internalInitInvalidationTracker(db);
                // User callbacks run last, seeing a connection that already has foreign keys on
                // and tracking ready.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            // Creates the 21 tables and an index for each foreign-key column. SQLite does not
            // index foreign keys itself, and without these indices every delete or id change in a
            // parent table would scan the child table. IF NOT EXISTS lets the method run against a
            // file that already holds some of these objects. Any change here needs a matching
            // change in onValidateSchema and in the identity hash.
            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                // This is the root table. Each of the other 20 tables has a financial_year_id
                // pointing here with ON DELETE RESTRICT, so a year row cannot be deleted while any
                // row elsewhere still refers to it. ON UPDATE CASCADE means that changing year id
                // 1 to 10 rewrites financial_year_id 1 to 10 in every child table. previous_id
                // points to another row of this same table, also with RESTRICT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_financial_years` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `business_id` INTEGER, `previous_id` INTEGER, `title` TEXT NOT NULL DEFAULT '', `start_date` TEXT, `end_date` TEXT, `warehouse` INTEGER NOT NULL DEFAULT 0, `warehouse_system_type` INTEGER NOT NULL DEFAULT 0, `warehouse_evaluation_method` INTEGER NOT NULL DEFAULT 0, `currency` TEXT NOT NULL DEFAULT '', `calendar` INTEGER NOT NULL DEFAULT 0, `tax` INTEGER NOT NULL DEFAULT 0, `logo_name` INTEGER NOT NULL DEFAULT 0, `logo_file` TEXT, `is_closed` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`previous_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
                // Lets the RESTRICT check on previous_id find a referencing year through the index
                // instead of scanning the table.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_financial_years_previous_id` ON `tbl_financial_years` (`previous_id`)");
                // Groups belong to a year. products.group_id and contacts.group_id point here with
                // ON DELETE SET NULL, so deleting group 3 leaves those rows in place with group_id
                // NULL instead of blocking the delete.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_groups` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL DEFAULT '', `type` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
                // Backs lookups of groups by year and the RESTRICT check when a year is deleted.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_groups_financial_year_id` ON `tbl_groups` (`financial_year_id`)");
                // Products have three foreign keys. The year uses RESTRICT; group_id and
                // previous_id (another product row) use SET NULL. main_unit defaults to a
                // non-empty text literal, which onValidateSchema repeats character for character.
                // Price columns are INTEGER, while conversion_unit is REAL. Transactions and
                // sub_invoices point here with RESTRICT, so a product that either of them uses
                // cannot be deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_products` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `previous_id` INTEGER, `group_id` INTEGER, `accounting_code` INTEGER NOT NULL DEFAULT 0, `name` TEXT NOT NULL DEFAULT '', `code` TEXT NOT NULL DEFAULT '', `barcode` TEXT NOT NULL DEFAULT '', `sale_description` TEXT NOT NULL DEFAULT '', `sales_price` INTEGER NOT NULL DEFAULT 0, `sales_price_list` TEXT NOT NULL DEFAULT '', `purchase_description` TEXT NOT NULL DEFAULT '', `purchase_price` INTEGER NOT NULL DEFAULT 0, `main_unit` TEXT NOT NULL DEFAULT 'عدد', `sub_unit` TEXT NOT NULL DEFAULT '', `conversion_unit` REAL NOT NULL DEFAULT 0.0, `description` TEXT NOT NULL DEFAULT '', `sale_tax` INTEGER NOT NULL DEFAULT 0, `purchase_tax` INTEGER NOT NULL DEFAULT 0, `tax_type` INTEGER NOT NULL DEFAULT 0, `image_name` INTEGER NOT NULL DEFAULT 0, `image_file` TEXT, `type` INTEGER NOT NULL DEFAULT 0, `is_pinned` INTEGER NOT NULL DEFAULT 0, `pin_date` TEXT, `is_hidden` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`group_id`) REFERENCES `tbl_groups`(`id`) ON UPDATE CASCADE ON DELETE SET NULL , FOREIGN KEY(`previous_id`) REFERENCES `tbl_products`(`id`) ON UPDATE CASCADE ON DELETE SET NULL )");
                // One index for each of the three foreign-key columns; onValidateSchema expects
                // exactly these names.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_products_financial_year_id` ON `tbl_products` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_products_group_id` ON `tbl_products` (`group_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_products_previous_id` ON `tbl_products` (`previous_id`)");
                // Contacts mirror the products pattern: the year uses RESTRICT, and group and
                // previous_id use SET NULL. Many tables point here with RESTRICT: shareholders,
                // transactions, invoices, sub_invoices, payments, sub_payments, receives,
                // cheque_status, and sub_receives twice (contact_id and cheque_contact_id). Any
                // such row blocks deletion of the contact.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_contacts` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `previous_id` INTEGER, `group_id` INTEGER, `accounting_code` INTEGER NOT NULL DEFAULT 0, `company` TEXT NOT NULL DEFAULT '', `title` TEXT NOT NULL DEFAULT '', `first_name` TEXT NOT NULL DEFAULT '', `last_name` TEXT NOT NULL DEFAULT '', `alias` TEXT NOT NULL DEFAULT '', `financial_credit` INTEGER NOT NULL DEFAULT 0, `tax_type` INTEGER NOT NULL DEFAULT 0, `national_id` TEXT NOT NULL DEFAULT '', `economic_code` TEXT NOT NULL DEFAULT '', `registration_number` TEXT NOT NULL DEFAULT '', `description` TEXT NOT NULL DEFAULT '', `country` TEXT NOT NULL DEFAULT '', `area` TEXT NOT NULL DEFAULT '', `city` TEXT NOT NULL DEFAULT '', `postal_code` TEXT NOT NULL DEFAULT '', `address` TEXT NOT NULL DEFAULT '', `phone` TEXT NOT NULL DEFAULT '', `mobile` TEXT NOT NULL DEFAULT '', `email` TEXT NOT NULL DEFAULT '', `website` TEXT NOT NULL DEFAULT '', `is_pinned` INTEGER NOT NULL DEFAULT 0, `pin_date` TEXT, `is_hidden` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`group_id`) REFERENCES `tbl_groups`(`id`) ON UPDATE CASCADE ON DELETE SET NULL , FOREIGN KEY(`previous_id`) REFERENCES `tbl_contacts`(`id`) ON UPDATE CASCADE ON DELETE SET NULL )");
                // The indices cover the year, group and previous-contact columns and speed up the
                // SET NULL updates when a group or contact is removed.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_contacts_financial_year_id` ON `tbl_contacts` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_contacts_group_id` ON `tbl_contacts` (`group_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_contacts_previous_id` ON `tbl_contacts` (`previous_id`)");
                // Sources carry a year link (RESTRICT) and a self link through previous_id (SET
                // NULL). Other tables point here with RESTRICT: transactions, both transfer ends
                // (origin_id and destination_id), sub_payments through source_id and
                // cheque_bank_id, sub_receives and cheque_status.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_sources` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `previous_id` INTEGER, `accounting_code` INTEGER NOT NULL DEFAULT 0, `name` TEXT NOT NULL DEFAULT '', `type` INTEGER NOT NULL DEFAULT 0, `image` TEXT NOT NULL DEFAULT '', `branch` TEXT NOT NULL DEFAULT '', `account_no` TEXT NOT NULL DEFAULT '', `card_no` TEXT NOT NULL DEFAULT '', `description` TEXT NOT NULL DEFAULT '', `is_default` INTEGER NOT NULL DEFAULT 0, `is_pinned` INTEGER NOT NULL DEFAULT 0, `pin_date` TEXT, `is_hidden` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`previous_id`) REFERENCES `tbl_sources`(`id`) ON UPDATE CASCADE ON DELETE SET NULL )");
                // Year index for sources; the previous_id index follows on the next line.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sources_financial_year_id` ON `tbl_sources` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sources_previous_id` ON `tbl_sources` (`previous_id`)");
                // parent_id is NOT NULL with default 0 and is not declared as a foreign key, so
                // SQLite applies no referential check to it. detail_type and is_selectable default
                // to 1, while most other flags in this schema default to 0. Transactions,
                // payments, receives and cheque_status point here with RESTRICT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_accounts` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `previous_id` INTEGER, `name` TEXT NOT NULL DEFAULT '', `parent_id` INTEGER NOT NULL DEFAULT 0, `detail_type` INTEGER NOT NULL DEFAULT 1, `account_type` INTEGER NOT NULL DEFAULT 0, `is_locked` INTEGER NOT NULL DEFAULT 0, `is_selectable` INTEGER NOT NULL DEFAULT 1, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`previous_id`) REFERENCES `tbl_accounts`(`id`) ON UPDATE CASCADE ON DELETE SET NULL )");
                // Indices on the year and previous_id columns; parent_id gets none.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_accounts_financial_year_id` ON `tbl_accounts` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_accounts_previous_id` ON `tbl_accounts` (`previous_id`)");
                // Projects are referenced with ON DELETE SET NULL from documents, transactions,
                // invoices, sub_invoices, transfers, payments, sub_payments, receives and
                // sub_receives. Deleting project 5 sets project_id to NULL in those rows instead
                // of removing them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_projects` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL DEFAULT '', `is_default` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
                // Only the year column is a foreign key here, so this is the table's single index.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_projects_financial_year_id` ON `tbl_projects` (`financial_year_id`)");
                // Links a contact to a year with a REAL percent defaulting to 0.0. Both foreign
                // keys are RESTRICT, so a contact listed here cannot be deleted while this row
                // exists.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_shareholders` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `contact_id` INTEGER, `percent` REAL NOT NULL DEFAULT 0.0, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`contact_id`) REFERENCES `tbl_contacts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
                // Two indices, one for each foreign-key column.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_shareholders_financial_year_id` ON `tbl_shareholders` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_shareholders_contact_id` ON `tbl_shareholders` (`contact_id`)");
                // reference is NOT NULL with no default, so an insert that leaves it out fails,
                // unlike most columns here, which have a default. Deleting a document cascades to
                // its transactions, invoices, transfers, payments, receives and cheque_status
                // rows, and from there further down to their own children.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_documents` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `project_id` INTEGER, `number` INTEGER NOT NULL DEFAULT 0, `reference` INTEGER NOT NULL, `description` TEXT NOT NULL DEFAULT '', `type` INTEGER NOT NULL DEFAULT 0, `is_first` INTEGER NOT NULL DEFAULT 0, `is_last` INTEGER NOT NULL DEFAULT 0, `is_draft` INTEGER NOT NULL DEFAULT 0, `date` TEXT, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`project_id`) REFERENCES `tbl_projects`(`id`) ON UPDATE CASCADE ON DELETE SET NULL )");
                // The project index here speeds up the SET NULL pass when a project is deleted.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_documents_financial_year_id` ON `tbl_documents` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_documents_project_id` ON `tbl_documents` (`project_id`)");
                // Seven foreign keys. document_id uses CASCADE, project_id uses SET NULL, and
                // account, product, contact and source use RESTRICT. debtor and creditor say
                // DEFAULT NULL explicitly, and onValidateSchema must repeat that text. Trace:
                // deleting document 7 removes the transactions with document_id 7, and then the
                // sub_payments and sub_receives rows whose cheque_trans_id names one of those
                // transactions, through their own CASCADE.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_transactions` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `project_id` INTEGER, `document_id` INTEGER, `account_id` INTEGER, `product_id` INTEGER, `contact_id` INTEGER, `source_id` INTEGER, `debtor` INTEGER DEFAULT NULL, `creditor` INTEGER DEFAULT NULL, `description` TEXT NOT NULL DEFAULT '', `is_first` INTEGER NOT NULL DEFAULT 0, `is_last` INTEGER NOT NULL DEFAULT 0, `is_draft` INTEGER NOT NULL DEFAULT 0, `date` TEXT, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`project_id`) REFERENCES `tbl_projects`(`id`) ON UPDATE CASCADE ON DELETE SET NULL , FOREIGN KEY(`document_id`) REFERENCES `tbl_documents`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`account_id`) REFERENCES `tbl_accounts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`product_id`) REFERENCES `tbl_products`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`contact_id`) REFERENCES `tbl_contacts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`source_id`) REFERENCES `tbl_sources`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
                // One index for each of the seven foreign-key columns; the cascades from
                // documents, and the cheque_trans_id cascades into sub_payments and sub_receives,
                // use them.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_transactions_financial_year_id` ON `tbl_transactions` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_transactions_project_id` ON `tbl_transactions` (`project_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_transactions_document_id` ON `tbl_transactions` (`document_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_transactions_account_id` ON `tbl_transactions` (`account_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_transactions_product_id` ON `tbl_transactions` (`product_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_transactions_contact_id` ON `tbl_transactions` (`contact_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_transactions_source_id` ON `tbl_transactions` (`source_id`)");
                // return_id points to another invoice with SET NULL, so deleting the invoice it
                // names clears the link. sub_invoices and invoice_prices cascade from here.
                // payments, sub_payments, receives and sub_receives point here with RESTRICT, so
                // an invoice they still reference cannot be deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_invoices` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `project_id` INTEGER, `document_id` INTEGER, `contact_id` INTEGER, `return_id` INTEGER, `contact_title` TEXT NOT NULL DEFAULT '', `number` INTEGER NOT NULL DEFAULT 0, `title` TEXT NOT NULL DEFAULT '', `reference` TEXT NOT NULL DEFAULT '', `description` TEXT NOT NULL DEFAULT '', `transportation_price` INTEGER NOT NULL DEFAULT 0, `type` INTEGER NOT NULL DEFAULT 0, `date` TEXT, `due_date` TEXT, `total_price` INTEGER NOT NULL DEFAULT 0, `profit` INTEGER NOT NULL DEFAULT 0, `is_draft` INTEGER NOT NULL DEFAULT 0, `is_checkout` INTEGER NOT NULL DEFAULT 0, `is_returned` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`project_id`) REFERENCES `tbl_projects`(`id`) ON UPDATE CASCADE ON DELETE SET NULL , FOREIGN KEY(`document_id`) REFERENCES `tbl_documents`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`contact_id`) REFERENCES `tbl_contacts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`return_id`) REFERENCES `tbl_invoices`(`id`) ON UPDATE CASCADE ON DELETE SET NULL )");
                // Five indices for the five foreign-key columns, including the self-referencing
                // return_id.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_invoices_financial_year_id` ON `tbl_invoices` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_invoices_project_id` ON `tbl_invoices` (`project_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_invoices_document_id` ON `tbl_invoices` (`document_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_invoices_contact_id` ON `tbl_invoices` (`contact_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_invoices_return_id` ON `tbl_invoices` (`return_id`)");
                // Line rows under an invoice: deleting the invoice removes them by CASCADE, while
                // product and contact use RESTRICT. amount and main_amount are REAL, and every
                // price column is INTEGER with default 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_sub_invoices` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `project_id` INTEGER, `invoice_id` INTEGER, `product_id` INTEGER, `contact_id` INTEGER, `description` TEXT NOT NULL DEFAULT '', `amount` REAL NOT NULL DEFAULT 0.0, `unit_price` INTEGER NOT NULL DEFAULT 0, `unit_type` INTEGER NOT NULL DEFAULT 0, `main_amount` REAL NOT NULL DEFAULT 0.0, `main_unit_price` INTEGER NOT NULL DEFAULT 0, `discount_price` INTEGER NOT NULL DEFAULT 0, `tax_price` INTEGER NOT NULL DEFAULT 0, `additions_price` INTEGER NOT NULL DEFAULT 0, `deductions_price` INTEGER NOT NULL DEFAULT 0, `total_price` INTEGER NOT NULL DEFAULT 0, `type` INTEGER NOT NULL DEFAULT 0, `is_draft` INTEGER NOT NULL DEFAULT 0, `date` TEXT, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`project_id`) REFERENCES `tbl_projects`(`id`) ON UPDATE CASCADE ON DELETE SET NULL , FOREIGN KEY(`invoice_id`) REFERENCES `tbl_invoices`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`product_id`) REFERENCES `tbl_products`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`contact_id`) REFERENCES `tbl_contacts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
                // These indices back the invoice cascade and the product and contact RESTRICT
                // checks.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_invoices_financial_year_id` ON `tbl_sub_invoices` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_invoices_project_id` ON `tbl_sub_invoices` (`project_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_invoices_invoice_id` ON `tbl_sub_invoices` (`invoice_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_invoices_product_id` ON `tbl_sub_invoices` (`product_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_invoices_contact_id` ON `tbl_sub_invoices` (`contact_id`)");
                // Named price entries under an invoice, removed by CASCADE when the invoice is
                // deleted. There is no project column, so project deletes do not touch this table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_invoice_prices` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `invoice_id` INTEGER, `name` TEXT NOT NULL DEFAULT '', `price` INTEGER NOT NULL DEFAULT 0, `type` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`invoice_id`) REFERENCES `tbl_invoices`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // Year and invoice indices for this table.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_invoice_prices_financial_year_id` ON `tbl_invoice_prices` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_invoice_prices_invoice_id` ON `tbl_invoice_prices` (`invoice_id`)");
                // origin_id and destination_id both point to tbl_sources with RESTRICT, so a
                // source used at either end of a transfer cannot be deleted. The document link
                // cascades, and the project link is set to NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_transfers` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `project_id` INTEGER, `number` INTEGER NOT NULL DEFAULT 0, `document_id` INTEGER, `origin_id` INTEGER, `destination_id` INTEGER, `price` INTEGER NOT NULL DEFAULT 0, `description` TEXT NOT NULL DEFAULT '', `origin_type` INTEGER NOT NULL DEFAULT 0, `destination_type` INTEGER NOT NULL DEFAULT 0, `origin_reference` TEXT NOT NULL DEFAULT '', `destination_reference` TEXT NOT NULL DEFAULT '', `origin_wage` INTEGER NOT NULL DEFAULT 0, `destination_wage` INTEGER NOT NULL DEFAULT 0, `date` TEXT, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`project_id`) REFERENCES `tbl_projects`(`id`) ON UPDATE CASCADE ON DELETE SET NULL , FOREIGN KEY(`document_id`) REFERENCES `tbl_documents`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`origin_id`) REFERENCES `tbl_sources`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`destination_id`) REFERENCES `tbl_sources`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
                // The origin and destination columns each get their own index, because they are
                // separate foreign keys to the same parent.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_transfers_financial_year_id` ON `tbl_transfers` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_transfers_project_id` ON `tbl_transfers` (`project_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_transfers_document_id` ON `tbl_transfers` (`document_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_transfers_origin_id` ON `tbl_transfers` (`origin_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_transfers_destination_id` ON `tbl_transfers` (`destination_id`)");
                // Payment headers. Deleting the document removes them, and deleting them removes
                // their sub_payments. The invoice, account and contact links are RESTRICT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_payments` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `project_id` INTEGER, `document_id` INTEGER, `invoice_id` INTEGER, `account_id` INTEGER, `contact_id` INTEGER, `number` INTEGER NOT NULL DEFAULT 0, `type` INTEGER NOT NULL DEFAULT 0, `description` TEXT NOT NULL DEFAULT '', `date` TEXT, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`project_id`) REFERENCES `tbl_projects`(`id`) ON UPDATE CASCADE ON DELETE SET NULL , FOREIGN KEY(`document_id`) REFERENCES `tbl_documents`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`invoice_id`) REFERENCES `tbl_invoices`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`account_id`) REFERENCES `tbl_accounts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`contact_id`) REFERENCES `tbl_contacts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
                // Six indices, one for each foreign-key column, mirroring tbl_receives.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_payments_financial_year_id` ON `tbl_payments` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_payments_project_id` ON `tbl_payments` (`project_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_payments_document_id` ON `tbl_payments` (`document_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_payments_invoice_id` ON `tbl_payments` (`invoice_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_payments_account_id` ON `tbl_payments` (`account_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_payments_contact_id` ON `tbl_payments` (`contact_id`)");
                // Nine foreign keys. payment_id and cheque_trans_id cascade; project is set to
                // NULL; the rest restrict. spend_cheque_id points to tbl_sub_receives, which is
                // created later in this method; SQLite checks that a parent table exists only when
                // rows are written, so this creation order works.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_sub_payments` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `project_id` INTEGER, `payment_id` INTEGER, `invoice_id` INTEGER, `price` INTEGER NOT NULL DEFAULT 0, `source_id` INTEGER, `contact_id` INTEGER, `reference` TEXT NOT NULL DEFAULT '', `wage_price` INTEGER NOT NULL DEFAULT 0, `cheque_bank_id` INTEGER, `cheque_pay_to` TEXT NOT NULL DEFAULT '', `cheque_no` TEXT NOT NULL DEFAULT '', `cheque_first_state` INTEGER, `cheque_trans_id` INTEGER, `cheque_date` TEXT, `cheque_status` INTEGER NOT NULL DEFAULT 0, `spend_cheque_id` INTEGER, `type` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`project_id`) REFERENCES `tbl_projects`(`id`) ON UPDATE CASCADE ON DELETE SET NULL , FOREIGN KEY(`payment_id`) REFERENCES `tbl_payments`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`invoice_id`) REFERENCES `tbl_invoices`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`source_id`) REFERENCES `tbl_sources`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`contact_id`) REFERENCES `tbl_contacts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`cheque_bank_id`) REFERENCES `tbl_sources`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`cheque_trans_id`) REFERENCES `tbl_transactions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`spend_cheque_id`) REFERENCES `tbl_sub_receives`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
                // Nine indices, so each of the nine foreign keys can be checked or cascaded
                // without a table scan.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_payments_financial_year_id` ON `tbl_sub_payments` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_payments_project_id` ON `tbl_sub_payments` (`project_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_payments_payment_id` ON `tbl_sub_payments` (`payment_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_payments_invoice_id` ON `tbl_sub_payments` (`invoice_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_payments_source_id` ON `tbl_sub_payments` (`source_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_payments_contact_id` ON `tbl_sub_payments` (`contact_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_payments_cheque_bank_id` ON `tbl_sub_payments` (`cheque_bank_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_payments_cheque_trans_id` ON `tbl_sub_payments` (`cheque_trans_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_payments_spend_cheque_id` ON `tbl_sub_payments` (`spend_cheque_id`)");
                // Same columns and foreign-key actions as tbl_payments. Deleting a document
                // cascades here, and from here to tbl_sub_receives.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_receives` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `project_id` INTEGER, `document_id` INTEGER, `invoice_id` INTEGER, `account_id` INTEGER, `contact_id` INTEGER, `number` INTEGER NOT NULL DEFAULT 0, `type` INTEGER NOT NULL DEFAULT 0, `description` TEXT NOT NULL DEFAULT '', `date` TEXT, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`project_id`) REFERENCES `tbl_projects`(`id`) ON UPDATE CASCADE ON DELETE SET NULL , FOREIGN KEY(`document_id`) REFERENCES `tbl_documents`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`invoice_id`) REFERENCES `tbl_invoices`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`account_id`) REFERENCES `tbl_accounts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`contact_id`) REFERENCES `tbl_contacts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
                // Six indices matching the six foreign keys.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_receives_financial_year_id` ON `tbl_receives` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_receives_project_id` ON `tbl_receives` (`project_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_receives_document_id` ON `tbl_receives` (`document_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_receives_invoice_id` ON `tbl_receives` (`invoice_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_receives_account_id` ON `tbl_receives` (`account_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_receives_contact_id` ON `tbl_receives` (`contact_id`)");
                // Eight foreign keys, two of them to tbl_contacts (contact_id and
                // cheque_contact_id). receive_id and cheque_trans_id cascade.
                // sub_payments.spend_cheque_id and cheque_status.received_cheque_id point here
                // with RESTRICT, so a row they reference cannot be deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_sub_receives` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `project_id` INTEGER, `receive_id` INTEGER, `invoice_id` INTEGER, `price` INTEGER NOT NULL DEFAULT 0, `source_id` INTEGER, `contact_id` INTEGER, `reference` TEXT NOT NULL DEFAULT '', `wage_price` INTEGER NOT NULL DEFAULT 0, `cheque_contact_id` INTEGER, `cheque_no` TEXT NOT NULL DEFAULT '', `cheque_bank_name` TEXT NOT NULL DEFAULT '', `cheque_bank_image` TEXT NOT NULL DEFAULT '', `cheque_bank_branch` TEXT NOT NULL DEFAULT '', `cheque_first_state` INTEGER, `cheque_trans_id` INTEGER, `cheque_date` TEXT, `cheque_status` INTEGER NOT NULL DEFAULT 0, `type` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`project_id`) REFERENCES `tbl_projects`(`id`) ON UPDATE CASCADE ON DELETE SET NULL , FOREIGN KEY(`receive_id`) REFERENCES `tbl_receives`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`invoice_id`) REFERENCES `tbl_invoices`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`source_id`) REFERENCES `tbl_sources`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`contact_id`) REFERENCES `tbl_contacts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`cheque_contact_id`) REFERENCES `tbl_contacts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`cheque_trans_id`) REFERENCES `tbl_transactions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // Eight indices, one for each foreign-key column.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_receives_financial_year_id` ON `tbl_sub_receives` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_receives_project_id` ON `tbl_sub_receives` (`project_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_receives_receive_id` ON `tbl_sub_receives` (`receive_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_receives_invoice_id` ON `tbl_sub_receives` (`invoice_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_receives_source_id` ON `tbl_sub_receives` (`source_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_receives_contact_id` ON `tbl_sub_receives` (`contact_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_receives_cheque_contact_id` ON `tbl_sub_receives` (`cheque_contact_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_sub_receives_cheque_trans_id` ON `tbl_sub_receives` (`cheque_trans_id`)");
                // received_cheque_id and payment_cheque_id point into tbl_sub_receives and
                // tbl_sub_payments with RESTRICT, so a cheque row with status rows cannot be
                // deleted directly. The document link cascades, and there is no project column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_cheque_status` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `document_id` INTEGER, `received_cheque_id` INTEGER, `payment_cheque_id` INTEGER, `source_id` INTEGER, `account_id` INTEGER, `contact_id` INTEGER, `description` TEXT NOT NULL DEFAULT '', `state` INTEGER NOT NULL DEFAULT 0, `reference` TEXT NOT NULL DEFAULT '', `wage_price` INTEGER NOT NULL DEFAULT 0, `date` TEXT, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`document_id`) REFERENCES `tbl_documents`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`received_cheque_id`) REFERENCES `tbl_sub_receives`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`payment_cheque_id`) REFERENCES `tbl_sub_payments`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`source_id`) REFERENCES `tbl_sources`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`account_id`) REFERENCES `tbl_accounts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`contact_id`) REFERENCES `tbl_contacts`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
                // Seven indices, one for each of the seven foreign keys.
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_cheque_status_financial_year_id` ON `tbl_cheque_status` (`financial_year_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_cheque_status_document_id` ON `tbl_cheque_status` (`document_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_cheque_status_received_cheque_id` ON `tbl_cheque_status` (`received_cheque_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_cheque_status_payment_cheque_id` ON `tbl_cheque_status` (`payment_cheque_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_cheque_status_source_id` ON `tbl_cheque_status` (`source_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_cheque_status_account_id` ON `tbl_cheque_status` (`account_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_cheque_status_contact_id` ON `tbl_cheque_status` (`contact_id`)");
                // A title list for each year with a single foreign key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_descriptions` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT NOT NULL DEFAULT '', FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_descriptions_financial_year_id` ON `tbl_descriptions` (`financial_year_id`)");
                // Name/value rows with a type column for each year, stored as text with empty
                // defaults.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_preferences` (`financial_year_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL DEFAULT '', `value` TEXT NOT NULL DEFAULT '', `type` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`financial_year_id`) REFERENCES `tbl_financial_years`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `tbl_preferences_financial_year_id` ON `tbl_preferences` (`financial_year_id`)");
                // Room's bookkeeping table, created with IF NOT EXISTS like the rest.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Writes the same identity hash that createOpenHelper passes to RoomOpenHelper.
                // INSERT OR REPLACE keeps a single row, so running this again after a destructive
                // rebuild overwrites the row instead of adding one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c15cd73a5041005a8122cd0f2d11af3')");
            }

            // Checks the live file against the schema this class expects. For each of the 21
            // tables it builds a TableInfo from constants, reads the real one, and on the first
            // mismatch returns a failure naming that table and showing both shapes. Only a file
            // that matches throughout reaches the success result at the end. RoomOpenHelper turns
            // a failed result into an exception, and the database does not open.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Column arguments are name, type, notNull, primary-key position, default literal
                // and origin. id is the only column at primary-key position 1, and it reports
                // notNull false because the DDL says INTEGER PRIMARY KEY without NOT NULL. The
                // capacity of 15 equals the 15 columns below.
                var _columnsTblFinancialYears = new HashMap(15);
                _columnsTblFinancialYears.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblFinancialYears.put("business_id", new TableInfo.Column("business_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblFinancialYears.put("previous_id", new TableInfo.Column("previous_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // A text default is written as the SQL literal from the DDL, with its quotes, so
                // it can be compared with what SQLite reports for the column.
                _columnsTblFinancialYears.put("title", new TableInfo.Column("title", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblFinancialYears.put("start_date", new TableInfo.Column("start_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblFinancialYears.put("end_date", new TableInfo.Column("end_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // An INTEGER column declared NOT NULL DEFAULT 0 becomes notNull true with the
                // default literal "0".
                _columnsTblFinancialYears.put("warehouse", new TableInfo.Column("warehouse", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblFinancialYears.put("warehouse_system_type", new TableInfo.Column("warehouse_system_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblFinancialYears.put("warehouse_evaluation_method", new TableInfo.Column("warehouse_evaluation_method", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblFinancialYears.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblFinancialYears.put("calendar", new TableInfo.Column("calendar", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblFinancialYears.put("tax", new TableInfo.Column("tax", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblFinancialYears.put("logo_name", new TableInfo.Column("logo_name", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblFinancialYears.put("logo_file", new TableInfo.Column("logo_file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblFinancialYears.put("is_closed", new TableInfo.Column("is_closed", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // ForeignKey arguments are parent table, ON DELETE, ON UPDATE, child columns and
                // parent columns. They must mirror the FOREIGN KEY clause in createAllTables, here
                // the self reference on previous_id.
                var _foreignKeysTblFinancialYears = new HashSet(1);
                _foreignKeysTblFinancialYears.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("previous_id"), Arrays.asList("id")));
                var _indicesTblFinancialYears = new HashSet(1);
                // Index arguments are name, unique, columns and sort orders. The name must match
                // the CREATE INDEX statement, and false matches a plain non-unique index.
                _indicesTblFinancialYears.add(new TableInfo.Index("tbl_financial_years_previous_id", false, Arrays.asList("previous_id"), Arrays.asList("ASC")));
                var _infoTblFinancialYears = new TableInfo("tbl_financial_years", _columnsTblFinancialYears, _foreignKeysTblFinancialYears, _indicesTblFinancialYears);
                var _existingTblFinancialYears = TableInfo.read(db, "tbl_financial_years");
                // Any difference in columns, foreign keys or indices fails here. For example, a
                // file whose table lacked is_closed would report 14 columns against the expected
                // 15.
                if (!_infoTblFinancialYears.equals(_existingTblFinancialYears)) {
                    // The message names the table and its entity class, followed by the expected
                    // and found shapes.
                    return new RoomOpenHelper.ValidationResult(false, "tbl_financial_years(com.garvatia.aino.data.database.entity.FinancialYears).\n"
                            + " Expected:\n" + _infoTblFinancialYears + "\n"
                            + " Found:\n" + _existingTblFinancialYears);
                }
                // Four columns for groups, and capacity 4 to match.
                var _columnsTblGroups = new HashMap(4);
                _columnsTblGroups.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGroups.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGroups.put("name", new TableInfo.Column("name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblGroups.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                var _foreignKeysTblGroups = new HashSet(1);
                // The single foreign key to the year table, with RESTRICT on delete and CASCADE on
                // update, as in the DDL.
                _foreignKeysTblGroups.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                var _indicesTblGroups = new HashSet(1);
                _indicesTblGroups.add(new TableInfo.Index("tbl_groups_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                var _infoTblGroups = new TableInfo("tbl_groups", _columnsTblGroups, _foreignKeysTblGroups, _indicesTblGroups);
                // Live shape of tbl_groups, compared on the next line.
                var _existingTblGroups = TableInfo.read(db, "tbl_groups");
                if (!_infoTblGroups.equals(_existingTblGroups)) {
                    // Stops at the first failing table, so later tables are not checked in that
                    // run.
                    return new RoomOpenHelper.ValidationResult(false, "tbl_groups(com.garvatia.aino.data.database.entity.Groups).\n"
                            + " Expected:\n" + _infoTblGroups + "\n"
                            + " Found:\n" + _existingTblGroups);
                }
                // Twenty-six product columns. main_unit must keep the same non-empty default
                // literal as the DDL, or validation fails on an otherwise correct file.
                var _columnsTblProducts = new HashMap(26);
                _columnsTblProducts.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("previous_id", new TableInfo.Column("previous_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("accounting_code", new TableInfo.Column("accounting_code", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("name", new TableInfo.Column("name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("code", new TableInfo.Column("code", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("barcode", new TableInfo.Column("barcode", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("sale_description", new TableInfo.Column("sale_description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("sales_price", new TableInfo.Column("sales_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("sales_price_list", new TableInfo.Column("sales_price_list", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("purchase_description", new TableInfo.Column("purchase_description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("purchase_price", new TableInfo.Column("purchase_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("main_unit", new TableInfo.Column("main_unit", "TEXT", true, 0, "'عدد'", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("sub_unit", new TableInfo.Column("sub_unit", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                // conversion_unit is REAL with the default literal "0.0", not "0", matching its
                // DDL text.
                _columnsTblProducts.put("conversion_unit", new TableInfo.Column("conversion_unit", "REAL", true, 0, "0.0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("description", new TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("sale_tax", new TableInfo.Column("sale_tax", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("purchase_tax", new TableInfo.Column("purchase_tax", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("tax_type", new TableInfo.Column("tax_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("image_name", new TableInfo.Column("image_name", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // image_file is nullable with no default, matching `image_file` TEXT without NOT
                // NULL in the DDL.
                _columnsTblProducts.put("image_file", new TableInfo.Column("image_file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("is_pinned", new TableInfo.Column("is_pinned", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("pin_date", new TableInfo.Column("pin_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProducts.put("is_hidden", new TableInfo.Column("is_hidden", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // Three foreign keys: the year with RESTRICT, and group_id and previous_id with
                // SET NULL.
                var _foreignKeysTblProducts = new HashSet(3);
                _foreignKeysTblProducts.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblProducts.add(new TableInfo.ForeignKey("tbl_groups", "SET NULL", "CASCADE", Arrays.asList("group_id"), Arrays.asList("id")));
                _foreignKeysTblProducts.add(new TableInfo.ForeignKey("tbl_products", "SET NULL", "CASCADE", Arrays.asList("previous_id"), Arrays.asList("id")));
                // Indices on the three foreign-key columns; their names follow the pattern
                // table_column used in the DDL.
                var _indicesTblProducts = new HashSet(3);
                _indicesTblProducts.add(new TableInfo.Index("tbl_products_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblProducts.add(new TableInfo.Index("tbl_products_group_id", false, Arrays.asList("group_id"), Arrays.asList("ASC")));
                _indicesTblProducts.add(new TableInfo.Index("tbl_products_previous_id", false, Arrays.asList("previous_id"), Arrays.asList("ASC")));
                var _infoTblProducts = new TableInfo("tbl_products", _columnsTblProducts, _foreignKeysTblProducts, _indicesTblProducts);
                // Live shape of tbl_products.
                var _existingTblProducts = TableInfo.read(db, "tbl_products");
                if (!_infoTblProducts.equals(_existingTblProducts)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_products(com.garvatia.aino.data.database.entity.Products).\n"
                            + " Expected:\n" + _infoTblProducts + "\n"
                            + " Found:\n" + _existingTblProducts);
                }
                // Twenty-eight contact columns. Every text column except pin_date is NOT NULL with
                // an empty-literal default.
                var _columnsTblContacts = new HashMap(28);
                _columnsTblContacts.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("previous_id", new TableInfo.Column("previous_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("accounting_code", new TableInfo.Column("accounting_code", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("company", new TableInfo.Column("company", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("title", new TableInfo.Column("title", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("first_name", new TableInfo.Column("first_name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("last_name", new TableInfo.Column("last_name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("alias", new TableInfo.Column("alias", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("financial_credit", new TableInfo.Column("financial_credit", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("tax_type", new TableInfo.Column("tax_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("national_id", new TableInfo.Column("national_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("economic_code", new TableInfo.Column("economic_code", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("registration_number", new TableInfo.Column("registration_number", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("description", new TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("country", new TableInfo.Column("country", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("area", new TableInfo.Column("area", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("city", new TableInfo.Column("city", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("postal_code", new TableInfo.Column("postal_code", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("address", new TableInfo.Column("address", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("mobile", new TableInfo.Column("mobile", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("email", new TableInfo.Column("email", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("website", new TableInfo.Column("website", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("is_pinned", new TableInfo.Column("is_pinned", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // pin_date is the one nullable text column in this table; the entries around it
                // are NOT NULL flags.
                _columnsTblContacts.put("pin_date", new TableInfo.Column("pin_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblContacts.put("is_hidden", new TableInfo.Column("is_hidden", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // Same three-key layout as products: year RESTRICT, group SET NULL and self SET
                // NULL.
                var _foreignKeysTblContacts = new HashSet(3);
                _foreignKeysTblContacts.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblContacts.add(new TableInfo.ForeignKey("tbl_groups", "SET NULL", "CASCADE", Arrays.asList("group_id"), Arrays.asList("id")));
                _foreignKeysTblContacts.add(new TableInfo.ForeignKey("tbl_contacts", "SET NULL", "CASCADE", Arrays.asList("previous_id"), Arrays.asList("id")));
                var _indicesTblContacts = new HashSet(3);
                _indicesTblContacts.add(new TableInfo.Index("tbl_contacts_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblContacts.add(new TableInfo.Index("tbl_contacts_group_id", false, Arrays.asList("group_id"), Arrays.asList("ASC")));
                _indicesTblContacts.add(new TableInfo.Index("tbl_contacts_previous_id", false, Arrays.asList("previous_id"), Arrays.asList("ASC")));
                var _infoTblContacts = new TableInfo("tbl_contacts", _columnsTblContacts, _foreignKeysTblContacts, _indicesTblContacts);
                // Live shape of tbl_contacts.
                var _existingTblContacts = TableInfo.read(db, "tbl_contacts");
                if (!_infoTblContacts.equals(_existingTblContacts)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_contacts(com.garvatia.aino.data.database.entity.Contacts).\n"
                            + " Expected:\n" + _infoTblContacts + "\n"
                            + " Found:\n" + _existingTblContacts);
                }
                // Fifteen source columns, including the is_default flag that sets this table apart
                // from products and contacts.
                var _columnsTblSources = new HashMap(15);
                _columnsTblSources.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("previous_id", new TableInfo.Column("previous_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("accounting_code", new TableInfo.Column("accounting_code", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("name", new TableInfo.Column("name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("image", new TableInfo.Column("image", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("branch", new TableInfo.Column("branch", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("account_no", new TableInfo.Column("account_no", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("card_no", new TableInfo.Column("card_no", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("description", new TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("is_default", new TableInfo.Column("is_default", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("is_pinned", new TableInfo.Column("is_pinned", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("pin_date", new TableInfo.Column("pin_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSources.put("is_hidden", new TableInfo.Column("is_hidden", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // Two foreign keys: the year and the self-referencing previous_id.
                var _foreignKeysTblSources = new HashSet(2);
                _foreignKeysTblSources.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblSources.add(new TableInfo.ForeignKey("tbl_sources", "SET NULL", "CASCADE", Arrays.asList("previous_id"), Arrays.asList("id")));
                var _indicesTblSources = new HashSet(2);
                _indicesTblSources.add(new TableInfo.Index("tbl_sources_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblSources.add(new TableInfo.Index("tbl_sources_previous_id", false, Arrays.asList("previous_id"), Arrays.asList("ASC")));
                var _infoTblSources = new TableInfo("tbl_sources", _columnsTblSources, _foreignKeysTblSources, _indicesTblSources);
                // Live shape of tbl_sources.
                var _existingTblSources = TableInfo.read(db, "tbl_sources");
                if (!_infoTblSources.equals(_existingTblSources)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_sources(com.garvatia.aino.data.database.entity.Sources).\n"
                            + " Expected:\n" + _infoTblSources + "\n"
                            + " Found:\n" + _existingTblSources);
                }
                // Nine account columns. parent_id appears only as a column, with no matching
                // ForeignKey entry, consistent with the DDL.
                var _columnsTblAccounts = new HashMap(9);
                _columnsTblAccounts.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblAccounts.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblAccounts.put("previous_id", new TableInfo.Column("previous_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblAccounts.put("name", new TableInfo.Column("name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblAccounts.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // The default literal "1" here and for is_selectable below must match the DEFAULT
                // 1 in the DDL.
                _columnsTblAccounts.put("detail_type", new TableInfo.Column("detail_type", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblAccounts.put("account_type", new TableInfo.Column("account_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblAccounts.put("is_locked", new TableInfo.Column("is_locked", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblAccounts.put("is_selectable", new TableInfo.Column("is_selectable", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                // Two foreign keys, as in the DDL: the year and previous_id.
                var _foreignKeysTblAccounts = new HashSet(2);
                _foreignKeysTblAccounts.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblAccounts.add(new TableInfo.ForeignKey("tbl_accounts", "SET NULL", "CASCADE", Arrays.asList("previous_id"), Arrays.asList("id")));
                var _indicesTblAccounts = new HashSet(2);
                _indicesTblAccounts.add(new TableInfo.Index("tbl_accounts_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblAccounts.add(new TableInfo.Index("tbl_accounts_previous_id", false, Arrays.asList("previous_id"), Arrays.asList("ASC")));
                var _infoTblAccounts = new TableInfo("tbl_accounts", _columnsTblAccounts, _foreignKeysTblAccounts, _indicesTblAccounts);
                // Live shape of tbl_accounts.
                var _existingTblAccounts = TableInfo.read(db, "tbl_accounts");
                if (!_infoTblAccounts.equals(_existingTblAccounts)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_accounts(com.garvatia.aino.data.database.entity.Accounts).\n"
                            + " Expected:\n" + _infoTblAccounts + "\n"
                            + " Found:\n" + _existingTblAccounts);
                }
                // Four project columns; is_default is a NOT NULL integer defaulting to 0.
                var _columnsTblProjects = new HashMap(4);
                _columnsTblProjects.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProjects.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProjects.put("name", new TableInfo.Column("name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblProjects.put("is_default", new TableInfo.Column("is_default", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // A single foreign key to the year table.
                var _foreignKeysTblProjects = new HashSet(1);
                _foreignKeysTblProjects.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                var _indicesTblProjects = new HashSet(1);
                _indicesTblProjects.add(new TableInfo.Index("tbl_projects_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                var _infoTblProjects = new TableInfo("tbl_projects", _columnsTblProjects, _foreignKeysTblProjects, _indicesTblProjects);
                // Live shape of tbl_projects.
                var _existingTblProjects = TableInfo.read(db, "tbl_projects");
                if (!_infoTblProjects.equals(_existingTblProjects)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_projects(com.garvatia.aino.data.database.entity.Projects).\n"
                            + " Expected:\n" + _infoTblProjects + "\n"
                            + " Found:\n" + _existingTblProjects);
                }
                // Four shareholder columns. percent is REAL with the default literal "0.0".
                var _columnsTblShareholders = new HashMap(4);
                _columnsTblShareholders.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblShareholders.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblShareholders.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblShareholders.put("percent", new TableInfo.Column("percent", "REAL", true, 0, "0.0", TableInfo.CREATED_FROM_ENTITY));
                // Both foreign keys use RESTRICT on delete, unlike the SET NULL links used for
                // groups and previous rows.
                var _foreignKeysTblShareholders = new HashSet(2);
                _foreignKeysTblShareholders.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblShareholders.add(new TableInfo.ForeignKey("tbl_contacts", "RESTRICT", "CASCADE", Arrays.asList("contact_id"), Arrays.asList("id")));
                var _indicesTblShareholders = new HashSet(2);
                _indicesTblShareholders.add(new TableInfo.Index("tbl_shareholders_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblShareholders.add(new TableInfo.Index("tbl_shareholders_contact_id", false, Arrays.asList("contact_id"), Arrays.asList("ASC")));
                var _infoTblShareholders = new TableInfo("tbl_shareholders", _columnsTblShareholders, _foreignKeysTblShareholders, _indicesTblShareholders);
                // Live shape of tbl_shareholders.
                var _existingTblShareholders = TableInfo.read(db, "tbl_shareholders");
                if (!_infoTblShareholders.equals(_existingTblShareholders)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_shareholders(com.garvatia.aino.data.database.entity.Shareholders).\n"
                            + " Expected:\n" + _infoTblShareholders + "\n"
                            + " Found:\n" + _existingTblShareholders);
                }
                // Eleven document columns, and capacity 11 to match.
                var _columnsTblDocuments = new HashMap(11);
                _columnsTblDocuments.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblDocuments.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblDocuments.put("project_id", new TableInfo.Column("project_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblDocuments.put("number", new TableInfo.Column("number", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // reference is notNull true with a null default, the column form of `INTEGER NOT
                // NULL` with no DEFAULT clause.
                _columnsTblDocuments.put("reference", new TableInfo.Column("reference", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblDocuments.put("description", new TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblDocuments.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblDocuments.put("is_first", new TableInfo.Column("is_first", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblDocuments.put("is_last", new TableInfo.Column("is_last", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblDocuments.put("is_draft", new TableInfo.Column("is_draft", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblDocuments.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Two foreign keys: the year with RESTRICT and the project with SET NULL.
                var _foreignKeysTblDocuments = new HashSet(2);
                _foreignKeysTblDocuments.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblDocuments.add(new TableInfo.ForeignKey("tbl_projects", "SET NULL", "CASCADE", Arrays.asList("project_id"), Arrays.asList("id")));
                var _indicesTblDocuments = new HashSet(2);
                _indicesTblDocuments.add(new TableInfo.Index("tbl_documents_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblDocuments.add(new TableInfo.Index("tbl_documents_project_id", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
                var _infoTblDocuments = new TableInfo("tbl_documents", _columnsTblDocuments, _foreignKeysTblDocuments, _indicesTblDocuments);
                // Live shape of tbl_documents.
                var _existingTblDocuments = TableInfo.read(db, "tbl_documents");
                if (!_infoTblDocuments.equals(_existingTblDocuments)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_documents(com.garvatia.aino.data.database.entity.Documents).\n"
                            + " Expected:\n" + _infoTblDocuments + "\n"
                            + " Found:\n" + _existingTblDocuments);
                }
                // Fifteen transaction columns.
                var _columnsTblTransactions = new HashMap(15);
                _columnsTblTransactions.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransactions.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransactions.put("project_id", new TableInfo.Column("project_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransactions.put("document_id", new TableInfo.Column("document_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransactions.put("account_id", new TableInfo.Column("account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransactions.put("product_id", new TableInfo.Column("product_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransactions.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransactions.put("source_id", new TableInfo.Column("source_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // debtor and creditor carry the default text "NULL" because the DDL spells out
                // DEFAULT NULL. Other nullable columns here have a null default because they have
                // no DEFAULT clause.
                _columnsTblTransactions.put("debtor", new TableInfo.Column("debtor", "INTEGER", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransactions.put("creditor", new TableInfo.Column("creditor", "INTEGER", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransactions.put("description", new TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransactions.put("is_first", new TableInfo.Column("is_first", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransactions.put("is_last", new TableInfo.Column("is_last", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransactions.put("is_draft", new TableInfo.Column("is_draft", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransactions.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Seven foreign keys. Only document_id cascades on delete; the project is set to
                // NULL and the rest restrict.
                var _foreignKeysTblTransactions = new HashSet(7);
                _foreignKeysTblTransactions.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblTransactions.add(new TableInfo.ForeignKey("tbl_projects", "SET NULL", "CASCADE", Arrays.asList("project_id"), Arrays.asList("id")));
                _foreignKeysTblTransactions.add(new TableInfo.ForeignKey("tbl_documents", "CASCADE", "CASCADE", Arrays.asList("document_id"), Arrays.asList("id")));
                _foreignKeysTblTransactions.add(new TableInfo.ForeignKey("tbl_accounts", "RESTRICT", "CASCADE", Arrays.asList("account_id"), Arrays.asList("id")));
                _foreignKeysTblTransactions.add(new TableInfo.ForeignKey("tbl_products", "RESTRICT", "CASCADE", Arrays.asList("product_id"), Arrays.asList("id")));
                _foreignKeysTblTransactions.add(new TableInfo.ForeignKey("tbl_contacts", "RESTRICT", "CASCADE", Arrays.asList("contact_id"), Arrays.asList("id")));
                _foreignKeysTblTransactions.add(new TableInfo.ForeignKey("tbl_sources", "RESTRICT", "CASCADE", Arrays.asList("source_id"), Arrays.asList("id")));
                // One Index entry for each foreign-key column, seven in all.
                var _indicesTblTransactions = new HashSet(7);
                _indicesTblTransactions.add(new TableInfo.Index("tbl_transactions_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblTransactions.add(new TableInfo.Index("tbl_transactions_project_id", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
                _indicesTblTransactions.add(new TableInfo.Index("tbl_transactions_document_id", false, Arrays.asList("document_id"), Arrays.asList("ASC")));
                _indicesTblTransactions.add(new TableInfo.Index("tbl_transactions_account_id", false, Arrays.asList("account_id"), Arrays.asList("ASC")));
                _indicesTblTransactions.add(new TableInfo.Index("tbl_transactions_product_id", false, Arrays.asList("product_id"), Arrays.asList("ASC")));
                _indicesTblTransactions.add(new TableInfo.Index("tbl_transactions_contact_id", false, Arrays.asList("contact_id"), Arrays.asList("ASC")));
                _indicesTblTransactions.add(new TableInfo.Index("tbl_transactions_source_id", false, Arrays.asList("source_id"), Arrays.asList("ASC")));
                var _infoTblTransactions = new TableInfo("tbl_transactions", _columnsTblTransactions, _foreignKeysTblTransactions, _indicesTblTransactions);
                // Live shape of tbl_transactions.
                var _existingTblTransactions = TableInfo.read(db, "tbl_transactions");
                if (!_infoTblTransactions.equals(_existingTblTransactions)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_transactions(com.garvatia.aino.data.database.entity.Transactions).\n"
                            + " Expected:\n" + _infoTblTransactions + "\n"
                            + " Found:\n" + _existingTblTransactions);
                }
                // Twenty invoice columns. date and due_date are nullable text.
                var _columnsTblInvoices = new HashMap(20);
                _columnsTblInvoices.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("project_id", new TableInfo.Column("project_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("document_id", new TableInfo.Column("document_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("return_id", new TableInfo.Column("return_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("contact_title", new TableInfo.Column("contact_title", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("number", new TableInfo.Column("number", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("title", new TableInfo.Column("title", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("reference", new TableInfo.Column("reference", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("description", new TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("transportation_price", new TableInfo.Column("transportation_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("due_date", new TableInfo.Column("due_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("total_price", new TableInfo.Column("total_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("profit", new TableInfo.Column("profit", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("is_draft", new TableInfo.Column("is_draft", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("is_checkout", new TableInfo.Column("is_checkout", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoices.put("is_returned", new TableInfo.Column("is_returned", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // Five foreign keys, including the self reference through return_id with SET NULL.
                var _foreignKeysTblInvoices = new HashSet(5);
                _foreignKeysTblInvoices.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblInvoices.add(new TableInfo.ForeignKey("tbl_projects", "SET NULL", "CASCADE", Arrays.asList("project_id"), Arrays.asList("id")));
                _foreignKeysTblInvoices.add(new TableInfo.ForeignKey("tbl_documents", "CASCADE", "CASCADE", Arrays.asList("document_id"), Arrays.asList("id")));
                _foreignKeysTblInvoices.add(new TableInfo.ForeignKey("tbl_contacts", "RESTRICT", "CASCADE", Arrays.asList("contact_id"), Arrays.asList("id")));
                _foreignKeysTblInvoices.add(new TableInfo.ForeignKey("tbl_invoices", "SET NULL", "CASCADE", Arrays.asList("return_id"), Arrays.asList("id")));
                // Five indices, the last on return_id.
                var _indicesTblInvoices = new HashSet(5);
                _indicesTblInvoices.add(new TableInfo.Index("tbl_invoices_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblInvoices.add(new TableInfo.Index("tbl_invoices_project_id", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
                _indicesTblInvoices.add(new TableInfo.Index("tbl_invoices_document_id", false, Arrays.asList("document_id"), Arrays.asList("ASC")));
                _indicesTblInvoices.add(new TableInfo.Index("tbl_invoices_contact_id", false, Arrays.asList("contact_id"), Arrays.asList("ASC")));
                _indicesTblInvoices.add(new TableInfo.Index("tbl_invoices_return_id", false, Arrays.asList("return_id"), Arrays.asList("ASC")));
                var _infoTblInvoices = new TableInfo("tbl_invoices", _columnsTblInvoices, _foreignKeysTblInvoices, _indicesTblInvoices);
                // Live shape of tbl_invoices.
                var _existingTblInvoices = TableInfo.read(db, "tbl_invoices");
                if (!_infoTblInvoices.equals(_existingTblInvoices)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_invoices(com.garvatia.aino.data.database.entity.Invoices).\n"
                            + " Expected:\n" + _infoTblInvoices + "\n"
                            + " Found:\n" + _existingTblInvoices);
                }
                // Twenty columns for invoice lines; amount and main_amount are REAL, and the price
                // columns are INTEGER.
                var _columnsTblSubInvoices = new HashMap(20);
                _columnsTblSubInvoices.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("project_id", new TableInfo.Column("project_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("invoice_id", new TableInfo.Column("invoice_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("product_id", new TableInfo.Column("product_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("description", new TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("amount", new TableInfo.Column("amount", "REAL", true, 0, "0.0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("unit_price", new TableInfo.Column("unit_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("unit_type", new TableInfo.Column("unit_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("main_amount", new TableInfo.Column("main_amount", "REAL", true, 0, "0.0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("main_unit_price", new TableInfo.Column("main_unit_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("discount_price", new TableInfo.Column("discount_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("tax_price", new TableInfo.Column("tax_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("additions_price", new TableInfo.Column("additions_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("deductions_price", new TableInfo.Column("deductions_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("total_price", new TableInfo.Column("total_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("is_draft", new TableInfo.Column("is_draft", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubInvoices.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // invoice_id cascades on delete, while product and contact restrict, matching the
                // DDL for tbl_sub_invoices.
                var _foreignKeysTblSubInvoices = new HashSet(5);
                _foreignKeysTblSubInvoices.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblSubInvoices.add(new TableInfo.ForeignKey("tbl_projects", "SET NULL", "CASCADE", Arrays.asList("project_id"), Arrays.asList("id")));
                _foreignKeysTblSubInvoices.add(new TableInfo.ForeignKey("tbl_invoices", "CASCADE", "CASCADE", Arrays.asList("invoice_id"), Arrays.asList("id")));
                _foreignKeysTblSubInvoices.add(new TableInfo.ForeignKey("tbl_products", "RESTRICT", "CASCADE", Arrays.asList("product_id"), Arrays.asList("id")));
                _foreignKeysTblSubInvoices.add(new TableInfo.ForeignKey("tbl_contacts", "RESTRICT", "CASCADE", Arrays.asList("contact_id"), Arrays.asList("id")));
                var _indicesTblSubInvoices = new HashSet(5);
                _indicesTblSubInvoices.add(new TableInfo.Index("tbl_sub_invoices_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblSubInvoices.add(new TableInfo.Index("tbl_sub_invoices_project_id", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
                _indicesTblSubInvoices.add(new TableInfo.Index("tbl_sub_invoices_invoice_id", false, Arrays.asList("invoice_id"), Arrays.asList("ASC")));
                _indicesTblSubInvoices.add(new TableInfo.Index("tbl_sub_invoices_product_id", false, Arrays.asList("product_id"), Arrays.asList("ASC")));
                _indicesTblSubInvoices.add(new TableInfo.Index("tbl_sub_invoices_contact_id", false, Arrays.asList("contact_id"), Arrays.asList("ASC")));
                var _infoTblSubInvoices = new TableInfo("tbl_sub_invoices", _columnsTblSubInvoices, _foreignKeysTblSubInvoices, _indicesTblSubInvoices);
                // Live shape of tbl_sub_invoices.
                var _existingTblSubInvoices = TableInfo.read(db, "tbl_sub_invoices");
                if (!_infoTblSubInvoices.equals(_existingTblSubInvoices)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_sub_invoices(com.garvatia.aino.data.database.entity.SubInvoices).\n"
                            + " Expected:\n" + _infoTblSubInvoices + "\n"
                            + " Found:\n" + _existingTblSubInvoices);
                }
                // Six columns for named invoice prices.
                var _columnsTblInvoicePrices = new HashMap(6);
                _columnsTblInvoicePrices.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoicePrices.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoicePrices.put("invoice_id", new TableInfo.Column("invoice_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoicePrices.put("name", new TableInfo.Column("name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoicePrices.put("price", new TableInfo.Column("price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblInvoicePrices.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // Two foreign keys: the year with RESTRICT and the invoice with CASCADE.
                var _foreignKeysTblInvoicePrices = new HashSet(2);
                _foreignKeysTblInvoicePrices.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblInvoicePrices.add(new TableInfo.ForeignKey("tbl_invoices", "CASCADE", "CASCADE", Arrays.asList("invoice_id"), Arrays.asList("id")));
                var _indicesTblInvoicePrices = new HashSet(2);
                _indicesTblInvoicePrices.add(new TableInfo.Index("tbl_invoice_prices_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblInvoicePrices.add(new TableInfo.Index("tbl_invoice_prices_invoice_id", false, Arrays.asList("invoice_id"), Arrays.asList("ASC")));
                var _infoTblInvoicePrices = new TableInfo("tbl_invoice_prices", _columnsTblInvoicePrices, _foreignKeysTblInvoicePrices, _indicesTblInvoicePrices);
                // Live shape of tbl_invoice_prices.
                var _existingTblInvoicePrices = TableInfo.read(db, "tbl_invoice_prices");
                if (!_infoTblInvoicePrices.equals(_existingTblInvoicePrices)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_invoice_prices(com.garvatia.aino.data.database.entity.InvoicePrices).\n"
                            + " Expected:\n" + _infoTblInvoicePrices + "\n"
                            + " Found:\n" + _existingTblInvoicePrices);
                }
                // Sixteen transfer columns, with paired origin and destination fields for id,
                // type, reference and wage.
                var _columnsTblTransfers = new HashMap(16);
                _columnsTblTransfers.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("project_id", new TableInfo.Column("project_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("number", new TableInfo.Column("number", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("document_id", new TableInfo.Column("document_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("origin_id", new TableInfo.Column("origin_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("destination_id", new TableInfo.Column("destination_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("price", new TableInfo.Column("price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("description", new TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("origin_type", new TableInfo.Column("origin_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("destination_type", new TableInfo.Column("destination_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("origin_reference", new TableInfo.Column("origin_reference", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("destination_reference", new TableInfo.Column("destination_reference", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("origin_wage", new TableInfo.Column("origin_wage", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("destination_wage", new TableInfo.Column("destination_wage", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblTransfers.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Two separate entries point to tbl_sources, one for origin_id and one for
                // destination_id, each with RESTRICT.
                var _foreignKeysTblTransfers = new HashSet(5);
                _foreignKeysTblTransfers.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblTransfers.add(new TableInfo.ForeignKey("tbl_projects", "SET NULL", "CASCADE", Arrays.asList("project_id"), Arrays.asList("id")));
                _foreignKeysTblTransfers.add(new TableInfo.ForeignKey("tbl_documents", "CASCADE", "CASCADE", Arrays.asList("document_id"), Arrays.asList("id")));
                _foreignKeysTblTransfers.add(new TableInfo.ForeignKey("tbl_sources", "RESTRICT", "CASCADE", Arrays.asList("origin_id"), Arrays.asList("id")));
                _foreignKeysTblTransfers.add(new TableInfo.ForeignKey("tbl_sources", "RESTRICT", "CASCADE", Arrays.asList("destination_id"), Arrays.asList("id")));
                // Five indices, one for each foreign-key column, including both source links.
                var _indicesTblTransfers = new HashSet(5);
                _indicesTblTransfers.add(new TableInfo.Index("tbl_transfers_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblTransfers.add(new TableInfo.Index("tbl_transfers_project_id", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
                _indicesTblTransfers.add(new TableInfo.Index("tbl_transfers_document_id", false, Arrays.asList("document_id"), Arrays.asList("ASC")));
                _indicesTblTransfers.add(new TableInfo.Index("tbl_transfers_origin_id", false, Arrays.asList("origin_id"), Arrays.asList("ASC")));
                _indicesTblTransfers.add(new TableInfo.Index("tbl_transfers_destination_id", false, Arrays.asList("destination_id"), Arrays.asList("ASC")));
                var _infoTblTransfers = new TableInfo("tbl_transfers", _columnsTblTransfers, _foreignKeysTblTransfers, _indicesTblTransfers);
                // Live shape of tbl_transfers.
                var _existingTblTransfers = TableInfo.read(db, "tbl_transfers");
                if (!_infoTblTransfers.equals(_existingTblTransfers)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_transfers(com.garvatia.aino.data.database.entity.Transfers).\n"
                            + " Expected:\n" + _infoTblTransfers + "\n"
                            + " Found:\n" + _existingTblTransfers);
                }
                // Eleven payment columns, the same set as receives.
                var _columnsTblPayments = new HashMap(11);
                _columnsTblPayments.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPayments.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPayments.put("project_id", new TableInfo.Column("project_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPayments.put("document_id", new TableInfo.Column("document_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPayments.put("invoice_id", new TableInfo.Column("invoice_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPayments.put("account_id", new TableInfo.Column("account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPayments.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPayments.put("number", new TableInfo.Column("number", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPayments.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPayments.put("description", new TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPayments.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Six foreign keys. Only document_id cascades on delete; project_id is set to
                // NULL.
                var _foreignKeysTblPayments = new HashSet(6);
                _foreignKeysTblPayments.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblPayments.add(new TableInfo.ForeignKey("tbl_projects", "SET NULL", "CASCADE", Arrays.asList("project_id"), Arrays.asList("id")));
                _foreignKeysTblPayments.add(new TableInfo.ForeignKey("tbl_documents", "CASCADE", "CASCADE", Arrays.asList("document_id"), Arrays.asList("id")));
                _foreignKeysTblPayments.add(new TableInfo.ForeignKey("tbl_invoices", "RESTRICT", "CASCADE", Arrays.asList("invoice_id"), Arrays.asList("id")));
                _foreignKeysTblPayments.add(new TableInfo.ForeignKey("tbl_accounts", "RESTRICT", "CASCADE", Arrays.asList("account_id"), Arrays.asList("id")));
                _foreignKeysTblPayments.add(new TableInfo.ForeignKey("tbl_contacts", "RESTRICT", "CASCADE", Arrays.asList("contact_id"), Arrays.asList("id")));
                var _indicesTblPayments = new HashSet(6);
                _indicesTblPayments.add(new TableInfo.Index("tbl_payments_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblPayments.add(new TableInfo.Index("tbl_payments_project_id", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
                _indicesTblPayments.add(new TableInfo.Index("tbl_payments_document_id", false, Arrays.asList("document_id"), Arrays.asList("ASC")));
                _indicesTblPayments.add(new TableInfo.Index("tbl_payments_invoice_id", false, Arrays.asList("invoice_id"), Arrays.asList("ASC")));
                _indicesTblPayments.add(new TableInfo.Index("tbl_payments_account_id", false, Arrays.asList("account_id"), Arrays.asList("ASC")));
                _indicesTblPayments.add(new TableInfo.Index("tbl_payments_contact_id", false, Arrays.asList("contact_id"), Arrays.asList("ASC")));
                var _infoTblPayments = new TableInfo("tbl_payments", _columnsTblPayments, _foreignKeysTblPayments, _indicesTblPayments);
                // Live shape of tbl_payments.
                var _existingTblPayments = TableInfo.read(db, "tbl_payments");
                if (!_infoTblPayments.equals(_existingTblPayments)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_payments(com.garvatia.aino.data.database.entity.Payments).\n"
                            + " Expected:\n" + _infoTblPayments + "\n"
                            + " Found:\n" + _existingTblPayments);
                }
                // Nineteen columns for payment lines, with the cheque-specific fields after
                // wage_price.
                var _columnsTblSubPayments = new HashMap(19);
                _columnsTblSubPayments.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("project_id", new TableInfo.Column("project_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("payment_id", new TableInfo.Column("payment_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("invoice_id", new TableInfo.Column("invoice_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("price", new TableInfo.Column("price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("source_id", new TableInfo.Column("source_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("reference", new TableInfo.Column("reference", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("wage_price", new TableInfo.Column("wage_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("cheque_bank_id", new TableInfo.Column("cheque_bank_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("cheque_pay_to", new TableInfo.Column("cheque_pay_to", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("cheque_no", new TableInfo.Column("cheque_no", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                // cheque_first_state is a nullable integer, while cheque_status below is NOT NULL
                // with default 0.
                _columnsTblSubPayments.put("cheque_first_state", new TableInfo.Column("cheque_first_state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("cheque_trans_id", new TableInfo.Column("cheque_trans_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("cheque_date", new TableInfo.Column("cheque_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("cheque_status", new TableInfo.Column("cheque_status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("spend_cheque_id", new TableInfo.Column("spend_cheque_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubPayments.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // Nine foreign keys. payment_id and cheque_trans_id cascade, project_id is set to
                // NULL, and the others restrict, including spend_cheque_id into tbl_sub_receives.
                var _foreignKeysTblSubPayments = new HashSet(9);
                _foreignKeysTblSubPayments.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblSubPayments.add(new TableInfo.ForeignKey("tbl_projects", "SET NULL", "CASCADE", Arrays.asList("project_id"), Arrays.asList("id")));
                _foreignKeysTblSubPayments.add(new TableInfo.ForeignKey("tbl_payments", "CASCADE", "CASCADE", Arrays.asList("payment_id"), Arrays.asList("id")));
                _foreignKeysTblSubPayments.add(new TableInfo.ForeignKey("tbl_invoices", "RESTRICT", "CASCADE", Arrays.asList("invoice_id"), Arrays.asList("id")));
                _foreignKeysTblSubPayments.add(new TableInfo.ForeignKey("tbl_sources", "RESTRICT", "CASCADE", Arrays.asList("source_id"), Arrays.asList("id")));
                _foreignKeysTblSubPayments.add(new TableInfo.ForeignKey("tbl_contacts", "RESTRICT", "CASCADE", Arrays.asList("contact_id"), Arrays.asList("id")));
                _foreignKeysTblSubPayments.add(new TableInfo.ForeignKey("tbl_sources", "RESTRICT", "CASCADE", Arrays.asList("cheque_bank_id"), Arrays.asList("id")));
                _foreignKeysTblSubPayments.add(new TableInfo.ForeignKey("tbl_transactions", "CASCADE", "CASCADE", Arrays.asList("cheque_trans_id"), Arrays.asList("id")));
                _foreignKeysTblSubPayments.add(new TableInfo.ForeignKey("tbl_sub_receives", "RESTRICT", "CASCADE", Arrays.asList("spend_cheque_id"), Arrays.asList("id")));
                // Nine indices, the most of any table here.
                var _indicesTblSubPayments = new HashSet(9);
                _indicesTblSubPayments.add(new TableInfo.Index("tbl_sub_payments_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblSubPayments.add(new TableInfo.Index("tbl_sub_payments_project_id", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
                _indicesTblSubPayments.add(new TableInfo.Index("tbl_sub_payments_payment_id", false, Arrays.asList("payment_id"), Arrays.asList("ASC")));
                _indicesTblSubPayments.add(new TableInfo.Index("tbl_sub_payments_invoice_id", false, Arrays.asList("invoice_id"), Arrays.asList("ASC")));
                _indicesTblSubPayments.add(new TableInfo.Index("tbl_sub_payments_source_id", false, Arrays.asList("source_id"), Arrays.asList("ASC")));
                _indicesTblSubPayments.add(new TableInfo.Index("tbl_sub_payments_contact_id", false, Arrays.asList("contact_id"), Arrays.asList("ASC")));
                _indicesTblSubPayments.add(new TableInfo.Index("tbl_sub_payments_cheque_bank_id", false, Arrays.asList("cheque_bank_id"), Arrays.asList("ASC")));
                _indicesTblSubPayments.add(new TableInfo.Index("tbl_sub_payments_cheque_trans_id", false, Arrays.asList("cheque_trans_id"), Arrays.asList("ASC")));
                _indicesTblSubPayments.add(new TableInfo.Index("tbl_sub_payments_spend_cheque_id", false, Arrays.asList("spend_cheque_id"), Arrays.asList("ASC")));
                var _infoTblSubPayments = new TableInfo("tbl_sub_payments", _columnsTblSubPayments, _foreignKeysTblSubPayments, _indicesTblSubPayments);
                // Live shape of tbl_sub_payments.
                var _existingTblSubPayments = TableInfo.read(db, "tbl_sub_payments");
                if (!_infoTblSubPayments.equals(_existingTblSubPayments)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_sub_payments(com.garvatia.aino.data.database.entity.SubPayments).\n"
                            + " Expected:\n" + _infoTblSubPayments + "\n"
                            + " Found:\n" + _existingTblSubPayments);
                }
                // Eleven columns for receives, matching payments one for one.
                var _columnsTblReceives = new HashMap(11);
                _columnsTblReceives.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReceives.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReceives.put("project_id", new TableInfo.Column("project_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReceives.put("document_id", new TableInfo.Column("document_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReceives.put("invoice_id", new TableInfo.Column("invoice_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReceives.put("account_id", new TableInfo.Column("account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReceives.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReceives.put("number", new TableInfo.Column("number", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReceives.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReceives.put("description", new TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblReceives.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Same six foreign-key actions as payments.
                var _foreignKeysTblReceives = new HashSet(6);
                _foreignKeysTblReceives.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblReceives.add(new TableInfo.ForeignKey("tbl_projects", "SET NULL", "CASCADE", Arrays.asList("project_id"), Arrays.asList("id")));
                _foreignKeysTblReceives.add(new TableInfo.ForeignKey("tbl_documents", "CASCADE", "CASCADE", Arrays.asList("document_id"), Arrays.asList("id")));
                _foreignKeysTblReceives.add(new TableInfo.ForeignKey("tbl_invoices", "RESTRICT", "CASCADE", Arrays.asList("invoice_id"), Arrays.asList("id")));
                _foreignKeysTblReceives.add(new TableInfo.ForeignKey("tbl_accounts", "RESTRICT", "CASCADE", Arrays.asList("account_id"), Arrays.asList("id")));
                _foreignKeysTblReceives.add(new TableInfo.ForeignKey("tbl_contacts", "RESTRICT", "CASCADE", Arrays.asList("contact_id"), Arrays.asList("id")));
                var _indicesTblReceives = new HashSet(6);
                _indicesTblReceives.add(new TableInfo.Index("tbl_receives_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblReceives.add(new TableInfo.Index("tbl_receives_project_id", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
                _indicesTblReceives.add(new TableInfo.Index("tbl_receives_document_id", false, Arrays.asList("document_id"), Arrays.asList("ASC")));
                _indicesTblReceives.add(new TableInfo.Index("tbl_receives_invoice_id", false, Arrays.asList("invoice_id"), Arrays.asList("ASC")));
                _indicesTblReceives.add(new TableInfo.Index("tbl_receives_account_id", false, Arrays.asList("account_id"), Arrays.asList("ASC")));
                _indicesTblReceives.add(new TableInfo.Index("tbl_receives_contact_id", false, Arrays.asList("contact_id"), Arrays.asList("ASC")));
                var _infoTblReceives = new TableInfo("tbl_receives", _columnsTblReceives, _foreignKeysTblReceives, _indicesTblReceives);
                // Live shape of tbl_receives.
                var _existingTblReceives = TableInfo.read(db, "tbl_receives");
                if (!_infoTblReceives.equals(_existingTblReceives)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_receives(com.garvatia.aino.data.database.entity.Receives).\n"
                            + " Expected:\n" + _infoTblReceives + "\n"
                            + " Found:\n" + _existingTblReceives);
                }
                // Twenty columns for receive lines. Bank name, image and branch are stored as text
                // here, where sub_payments uses cheque_bank_id instead.
                var _columnsTblSubReceives = new HashMap(20);
                _columnsTblSubReceives.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("project_id", new TableInfo.Column("project_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("receive_id", new TableInfo.Column("receive_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("invoice_id", new TableInfo.Column("invoice_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("price", new TableInfo.Column("price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("source_id", new TableInfo.Column("source_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("reference", new TableInfo.Column("reference", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("wage_price", new TableInfo.Column("wage_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("cheque_contact_id", new TableInfo.Column("cheque_contact_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("cheque_no", new TableInfo.Column("cheque_no", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("cheque_bank_name", new TableInfo.Column("cheque_bank_name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("cheque_bank_image", new TableInfo.Column("cheque_bank_image", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("cheque_bank_branch", new TableInfo.Column("cheque_bank_branch", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("cheque_first_state", new TableInfo.Column("cheque_first_state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("cheque_trans_id", new TableInfo.Column("cheque_trans_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("cheque_date", new TableInfo.Column("cheque_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("cheque_status", new TableInfo.Column("cheque_status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblSubReceives.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // Eight foreign keys. Two entries point to tbl_contacts (contact_id and
                // cheque_contact_id), and receive_id and cheque_trans_id cascade.
                var _foreignKeysTblSubReceives = new HashSet(8);
                _foreignKeysTblSubReceives.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblSubReceives.add(new TableInfo.ForeignKey("tbl_projects", "SET NULL", "CASCADE", Arrays.asList("project_id"), Arrays.asList("id")));
                _foreignKeysTblSubReceives.add(new TableInfo.ForeignKey("tbl_receives", "CASCADE", "CASCADE", Arrays.asList("receive_id"), Arrays.asList("id")));
                _foreignKeysTblSubReceives.add(new TableInfo.ForeignKey("tbl_invoices", "RESTRICT", "CASCADE", Arrays.asList("invoice_id"), Arrays.asList("id")));
                _foreignKeysTblSubReceives.add(new TableInfo.ForeignKey("tbl_sources", "RESTRICT", "CASCADE", Arrays.asList("source_id"), Arrays.asList("id")));
                _foreignKeysTblSubReceives.add(new TableInfo.ForeignKey("tbl_contacts", "RESTRICT", "CASCADE", Arrays.asList("contact_id"), Arrays.asList("id")));
                _foreignKeysTblSubReceives.add(new TableInfo.ForeignKey("tbl_contacts", "RESTRICT", "CASCADE", Arrays.asList("cheque_contact_id"), Arrays.asList("id")));
                _foreignKeysTblSubReceives.add(new TableInfo.ForeignKey("tbl_transactions", "CASCADE", "CASCADE", Arrays.asList("cheque_trans_id"), Arrays.asList("id")));
                // Eight indices, one for each foreign-key column.
                var _indicesTblSubReceives = new HashSet(8);
                _indicesTblSubReceives.add(new TableInfo.Index("tbl_sub_receives_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblSubReceives.add(new TableInfo.Index("tbl_sub_receives_project_id", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
                _indicesTblSubReceives.add(new TableInfo.Index("tbl_sub_receives_receive_id", false, Arrays.asList("receive_id"), Arrays.asList("ASC")));
                _indicesTblSubReceives.add(new TableInfo.Index("tbl_sub_receives_invoice_id", false, Arrays.asList("invoice_id"), Arrays.asList("ASC")));
                _indicesTblSubReceives.add(new TableInfo.Index("tbl_sub_receives_source_id", false, Arrays.asList("source_id"), Arrays.asList("ASC")));
                _indicesTblSubReceives.add(new TableInfo.Index("tbl_sub_receives_contact_id", false, Arrays.asList("contact_id"), Arrays.asList("ASC")));
                _indicesTblSubReceives.add(new TableInfo.Index("tbl_sub_receives_cheque_contact_id", false, Arrays.asList("cheque_contact_id"), Arrays.asList("ASC")));
                _indicesTblSubReceives.add(new TableInfo.Index("tbl_sub_receives_cheque_trans_id", false, Arrays.asList("cheque_trans_id"), Arrays.asList("ASC")));
                var _infoTblSubReceives = new TableInfo("tbl_sub_receives", _columnsTblSubReceives, _foreignKeysTblSubReceives, _indicesTblSubReceives);
                // Live shape of tbl_sub_receives.
                var _existingTblSubReceives = TableInfo.read(db, "tbl_sub_receives");
                if (!_infoTblSubReceives.equals(_existingTblSubReceives)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_sub_receives(com.garvatia.aino.data.database.entity.SubReceives).\n"
                            + " Expected:\n" + _infoTblSubReceives + "\n"
                            + " Found:\n" + _existingTblSubReceives);
                }
                // Thirteen cheque-status columns; state is a NOT NULL integer defaulting to 0.
                var _columnsTblChequeStatus = new HashMap(13);
                _columnsTblChequeStatus.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblChequeStatus.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblChequeStatus.put("document_id", new TableInfo.Column("document_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblChequeStatus.put("received_cheque_id", new TableInfo.Column("received_cheque_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblChequeStatus.put("payment_cheque_id", new TableInfo.Column("payment_cheque_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblChequeStatus.put("source_id", new TableInfo.Column("source_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblChequeStatus.put("account_id", new TableInfo.Column("account_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblChequeStatus.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblChequeStatus.put("description", new TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblChequeStatus.put("state", new TableInfo.Column("state", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblChequeStatus.put("reference", new TableInfo.Column("reference", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblChequeStatus.put("wage_price", new TableInfo.Column("wage_price", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblChequeStatus.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Seven foreign keys. Only document_id cascades on delete; both cheque links
                // restrict.
                var _foreignKeysTblChequeStatus = new HashSet(7);
                _foreignKeysTblChequeStatus.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                _foreignKeysTblChequeStatus.add(new TableInfo.ForeignKey("tbl_documents", "CASCADE", "CASCADE", Arrays.asList("document_id"), Arrays.asList("id")));
                _foreignKeysTblChequeStatus.add(new TableInfo.ForeignKey("tbl_sub_receives", "RESTRICT", "CASCADE", Arrays.asList("received_cheque_id"), Arrays.asList("id")));
                _foreignKeysTblChequeStatus.add(new TableInfo.ForeignKey("tbl_sub_payments", "RESTRICT", "CASCADE", Arrays.asList("payment_cheque_id"), Arrays.asList("id")));
                _foreignKeysTblChequeStatus.add(new TableInfo.ForeignKey("tbl_sources", "RESTRICT", "CASCADE", Arrays.asList("source_id"), Arrays.asList("id")));
                _foreignKeysTblChequeStatus.add(new TableInfo.ForeignKey("tbl_accounts", "RESTRICT", "CASCADE", Arrays.asList("account_id"), Arrays.asList("id")));
                _foreignKeysTblChequeStatus.add(new TableInfo.ForeignKey("tbl_contacts", "RESTRICT", "CASCADE", Arrays.asList("contact_id"), Arrays.asList("id")));
                var _indicesTblChequeStatus = new HashSet(7);
                _indicesTblChequeStatus.add(new TableInfo.Index("tbl_cheque_status_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                _indicesTblChequeStatus.add(new TableInfo.Index("tbl_cheque_status_document_id", false, Arrays.asList("document_id"), Arrays.asList("ASC")));
                _indicesTblChequeStatus.add(new TableInfo.Index("tbl_cheque_status_received_cheque_id", false, Arrays.asList("received_cheque_id"), Arrays.asList("ASC")));
                _indicesTblChequeStatus.add(new TableInfo.Index("tbl_cheque_status_payment_cheque_id", false, Arrays.asList("payment_cheque_id"), Arrays.asList("ASC")));
                _indicesTblChequeStatus.add(new TableInfo.Index("tbl_cheque_status_source_id", false, Arrays.asList("source_id"), Arrays.asList("ASC")));
                _indicesTblChequeStatus.add(new TableInfo.Index("tbl_cheque_status_account_id", false, Arrays.asList("account_id"), Arrays.asList("ASC")));
                _indicesTblChequeStatus.add(new TableInfo.Index("tbl_cheque_status_contact_id", false, Arrays.asList("contact_id"), Arrays.asList("ASC")));
                var _infoTblChequeStatus = new TableInfo("tbl_cheque_status", _columnsTblChequeStatus, _foreignKeysTblChequeStatus, _indicesTblChequeStatus);
                // Live shape of tbl_cheque_status.
                var _existingTblChequeStatus = TableInfo.read(db, "tbl_cheque_status");
                if (!_infoTblChequeStatus.equals(_existingTblChequeStatus)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_cheque_status(com.garvatia.aino.data.database.entity.ChequeStatus).\n"
                            + " Expected:\n" + _infoTblChequeStatus + "\n"
                            + " Found:\n" + _existingTblChequeStatus);
                }
                // Three description columns, the smallest table here.
                var _columnsTblDescriptions = new HashMap(3);
                _columnsTblDescriptions.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblDescriptions.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblDescriptions.put("title", new TableInfo.Column("title", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                var _foreignKeysTblDescriptions = new HashSet(1);
                _foreignKeysTblDescriptions.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                var _indicesTblDescriptions = new HashSet(1);
                _indicesTblDescriptions.add(new TableInfo.Index("tbl_descriptions_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                var _infoTblDescriptions = new TableInfo("tbl_descriptions", _columnsTblDescriptions, _foreignKeysTblDescriptions, _indicesTblDescriptions);
                // Live shape of tbl_descriptions.
                var _existingTblDescriptions = TableInfo.read(db, "tbl_descriptions");
                if (!_infoTblDescriptions.equals(_existingTblDescriptions)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_descriptions(com.garvatia.aino.data.database.entity.Descriptions).\n"
                            + " Expected:\n" + _infoTblDescriptions + "\n"
                            + " Found:\n" + _existingTblDescriptions);
                }
                // Five preference columns: name, value and type, plus the year link and id.
                var _columnsTblPreferences = new HashMap(5);
                _columnsTblPreferences.put("financial_year_id", new TableInfo.Column("financial_year_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPreferences.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPreferences.put("name", new TableInfo.Column("name", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPreferences.put("value", new TableInfo.Column("value", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTblPreferences.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                var _foreignKeysTblPreferences = new HashSet(1);
                _foreignKeysTblPreferences.add(new TableInfo.ForeignKey("tbl_financial_years", "RESTRICT", "CASCADE", Arrays.asList("financial_year_id"), Arrays.asList("id")));
                var _indicesTblPreferences = new HashSet(1);
                _indicesTblPreferences.add(new TableInfo.Index("tbl_preferences_financial_year_id", false, Arrays.asList("financial_year_id"), Arrays.asList("ASC")));
                var _infoTblPreferences = new TableInfo("tbl_preferences", _columnsTblPreferences, _foreignKeysTblPreferences, _indicesTblPreferences);
                // Live shape of tbl_preferences, the last table checked.
                var _existingTblPreferences = TableInfo.read(db, "tbl_preferences");
                if (!_infoTblPreferences.equals(_existingTblPreferences)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_preferences(com.garvatia.aino.data.database.entity.Preferences).\n"
                            + " Expected:\n" + _infoTblPreferences + "\n"
                            + " Found:\n" + _existingTblPreferences);
                }
                // Reached only when all 21 comparisons matched; a null message accompanies
                // success.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5c15cd73a5041005a8122cd0f2d11af3");
        // The context comes from the builder's configuration and is passed straight through to the
        // helper configuration.
        Context context = config.context;
        // The arguments are context, file name, the RoomOpenHelper callback, then false for using
        // the no-backup directory and false for allowing data loss on recovery. A null name gives
        // an in-memory database.
        var _helperConfiguration = new SupportSQLiteOpenHelper.Configuration(context, config.name, openCallback, false, false);
        // Whichever SupportSQLiteOpenHelper factory the builder configured creates the real
        // helper; this class does not choose the SQLite implementation.
        return config.sqliteOpenHelperFactory.create(_helperConfiguration);
    }

    /**
     * Supplies no auto-migrations, so upgrading from an earlier schema version depends on whatever
     * migrations or fallback the database builder was given.
     */
    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // An empty list, so the spec map passed in is not consulted.
        return Arrays.<Migration>asList();
    }

    /**
     * No auto-migration specs are required, which is consistent with the empty list above.
     */
    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    /**
     * Maps each of the 19 repository and DAO types to the type converters it needs. Every list is
     * empty, so Room expects no converter instances to be supplied for them.
     */
    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // A fresh map is built on each call; Room reads it to check the converters that were
        // registered.
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Keys are the accessor return types, such as FinancialRepository, not the implementation
        // classes like FinancialDaoImpl.
        _typeConvertersMap.put(FinancialRepository.class, Collections.emptyList());
        _typeConvertersMap.put(GroupRepository.class, Collections.emptyList());
        _typeConvertersMap.put(ProductRepository.class, Collections.emptyList());
        _typeConvertersMap.put(ContactRepository.class, Collections.emptyList());
        _typeConvertersMap.put(SourceRepository.class, Collections.emptyList());
        _typeConvertersMap.put(ItemRepository.class, Collections.emptyList());
        _typeConvertersMap.put(FileDaoAlt.class, Collections.emptyList());
        _typeConvertersMap.put(ShareholderRepository.class, Collections.emptyList());
        _typeConvertersMap.put(DocumentRepository.class, Collections.emptyList());
        _typeConvertersMap.put(ReportRepository.class, Collections.emptyList());
        _typeConvertersMap.put(InvoiceRepository.class, Collections.emptyList());
        _typeConvertersMap.put(InvoiceProductRepository.class, Collections.emptyList());
        _typeConvertersMap.put(InventoryDao.class, Collections.emptyList());
        _typeConvertersMap.put(TransferRepository.class, Collections.emptyList());
        _typeConvertersMap.put(PaymentRepository.class, Collections.emptyList());
        _typeConvertersMap.put(ReceiveRepository.class, Collections.emptyList());
        _typeConvertersMap.put(FileDao.class, Collections.emptyList());
        _typeConvertersMap.put(LabelRepository.class, Collections.emptyList());
        _typeConvertersMap.put(SettingsRepository.class, Collections.emptyList());
        // 19 entries, one for each accessor type declared above.
        return _typeConvertersMap;
    }

    /**
     * Returns the cached AccountDaoImpl as the ItemRepository, building it on the first call.
     */
    @Override
    public final ItemRepository itemRepository() {
        // Once set, this field is returned without taking the lock.
        if (this.accountDaoImpl != null) {
            return this.accountDaoImpl;
        } else {
            var database = this;
            synchronized(this) {
                // The re-check under the lock stops two racing first calls from producing two
                // AccountDaoImpl objects.
                if(database.accountDaoImpl == null) {
                    database.accountDaoImpl = new AccountDaoImpl(database);
                }
                return this.accountDaoImpl;
            }
        }
    }

    /**
     * Returns this database's KoinScopeHelper as its FileDao, creating it on first use.
     */
    @Override
    public final FileDao fileDao() {
        // A non-null field means an earlier call has finished creating the helper.
        if (this.fileDao != null) {
            return this.fileDao;
        } else {
            var database = this;
            synchronized(this) {
                if(database.fileDao == null) {
                    // Created with no arguments; this database is not passed in, unlike the
                    // table-backed accessors.
                    database.fileDao = new KoinScopeHelper();
                }
                return this.fileDao;
            }
        }
    }

    /**
     * Returns the cached ContactDaoImpl for the ContactRepository type.
     */
    @Override
    public final ContactRepository contactRepository() {
        // After the first call, this unlocked volatile read is the whole cost of the method.
        if (this.contactDaoImpl != null) {
            return this.contactDaoImpl;
        } else {
            var database = this;
            synchronized(this) {
                if(database.contactDaoImpl == null) {
                    // Built once, under the shared database monitor.
                    database.contactDaoImpl = new ContactDaoImpl(database);
                }
                return this.contactDaoImpl;
            }
        }
    }

    /**
     * Returns the cached DescriptionTitleQuery as the LabelRepository.
     */
    @Override
    public final LabelRepository labelRepository() {
        // If this is non-null, a fully constructed object is visible through the volatile field.
        if (this.descriptionTitleQuery != null) {
            return this.descriptionTitleQuery;
        } else {
            var database = this;
            synchronized(this) {
                if(database.descriptionTitleQuery == null) {
                    // Only the thread that still finds null under the lock builds the object.
                    database.descriptionTitleQuery = new DescriptionTitleQuery(database);
                }
                return this.descriptionTitleQuery;
            }
        }
    }

    /**
     * Returns the cached DocumentDaoImpl for the DocumentRepository type.
     */
    @Override
    public final DocumentRepository documentRepository() {
        // Fast path once the field is set.
        if (this.documentDaoImpl != null) {
            return this.documentDaoImpl;
        } else {
            var database = this;
            synchronized(this) {
                if(database.documentDaoImpl == null) {
                    // If the constructor throws, nothing is stored, and the next call starts over.
                    database.documentDaoImpl = new DocumentDaoImpl(database);
                }
                return this.documentDaoImpl;
            }
        }
    }

    /**
     * Returns the cached FinancialDaoImpl for the FinancialRepository type.
     */
    @Override
    public final FinancialRepository financialRepository() {
        // The unlocked check avoids locking on repeat calls.
        if (this.financialDaoImpl != null) {
            return this.financialDaoImpl;
        } else {
            var database = this;
            synchronized(this) {
                if(database.financialDaoImpl == null) {
                    // Single creation under the lock, as in the other accessors.
                    database.financialDaoImpl = new FinancialDaoImpl(database);
                }
                return this.financialDaoImpl;
            }
        }
    }

    /**
     * Returns the cached GroupDaoImpl for the GroupRepository type.
     */
    @Override
    public final GroupRepository groupRepository() {
        // Volatile read; it is non-null after the first successful call.
        if (this.groupDaoImpl != null) {
            return this.groupDaoImpl;
        } else {
            var database = this;
            synchronized(this) {
                if(database.groupDaoImpl == null) {
                    // Built once and shared by every later call to groupRepository().
                    database.groupDaoImpl = new GroupDaoImpl(database);
                }
                return this.groupDaoImpl;
            }
        }
    }

    /**
     * Returns the cached InventoryDaoImpl for the InventoryDao type, built on first use.
     */
    @Override
    public final InventoryDao inventoryDao() {
        // Fast path once the object exists.
        if (this.inventoryDaoImpl != null) {
            return this.inventoryDaoImpl;
        } else {
            var database = this;
            synchronized(this) {
                if(database.inventoryDaoImpl == null) {
                    // The re-check under the shared lock prevents a second InventoryDaoImpl from
                    // being built.
                    database.inventoryDaoImpl = new InventoryDaoImpl(database);
                }
                return this.inventoryDaoImpl;
            }
        }
    }

    /**
     * Returns the InvoiceDaoImpl2 held in invoiceDaoImpl2 as the InvoiceRepository; it is a
     * separate object from the one invoiceProductRepository() returns.
     */
    @Override
    public final InvoiceRepository invoiceRepository() {
        // Non-null once a previous call has finished construction.
        if (this.invoiceDaoImpl2 != null) {
            return this.invoiceDaoImpl2;
        } else {
            var database = this;
            synchronized(this) {
                if(database.invoiceDaoImpl2 == null) {
                    // Created on the first call only, under the database monitor.
                    database.invoiceDaoImpl2 = new InvoiceDaoImpl2(database);
                }
                return this.invoiceDaoImpl2;
            }
        }
    }

    /**
     * Returns the cached PaymentDao for the PaymentRepository type.
     */
    @Override
    public final PaymentRepository paymentRepository() {
        // The unlocked read serves all calls after the first.
        if (this.paymentDao != null) {
            return this.paymentDao;
        } else {
            var database = this;
            synchronized(this) {
                if(database.paymentDao == null) {
                    // Only a thread that finds the field still null under the lock builds the
                    // PaymentDao.
                    database.paymentDao = new PaymentDao(database);
                }
                return this.paymentDao;
            }
        }
    }

    /**
     * Returns the cached FinancialYearDao as the SettingsRepository.
     */
    @Override
    public final SettingsRepository settingsRepository() {
        // Volatile read of financialYearDao, the field this accessor owns.
        if (this.financialYearDao != null) {
            return this.financialYearDao;
        } else {
            var database = this;
            synchronized(this) {
                if(database.financialYearDao == null) {
                    // Built once under the lock and reused by later settingsRepository() calls.
                    database.financialYearDao = new FinancialYearDao(database);
                }
                return this.financialYearDao;
            }
        }
    }

    /**
     * Returns the cached ProductDaoImpl for the ProductRepository type.
     */
    @Override
    public final ProductRepository productRepository() {
        // Fast path after initialisation.
        if (this.productDaoImpl != null) {
            return this.productDaoImpl;
        } else {
            var database = this;
            synchronized(this) {
                if(database.productDaoImpl == null) {
                    // The re-check under the lock keeps ProductDaoImpl to one object per database.
                    database.productDaoImpl = new ProductDaoImpl(database);
                }
                return this.productDaoImpl;
            }
        }
    }

    /**
     * Returns this database's second KoinScopeHelper, as the FileDaoAlt type, separate from the
     * one fileDao() hands out.
     */
    @Override
    public final FileDaoAlt fileDaoAlt() {
        // Reads fileDaoAlt only, so calling fileDao() first does not fill it.
        if (this.fileDaoAlt != null) {
            return this.fileDaoAlt;
        } else {
            var database = this;
            synchronized(this) {
                if(database.fileDaoAlt == null) {
                    // A second, independent no-argument KoinScopeHelper; the two file accessors
                    // return different objects.
                    database.fileDaoAlt = new KoinScopeHelper();
                }
                return this.fileDaoAlt;
            }
        }
    }


    /**
     * Returns the cached ReceiveDaoImpl for the ReceiveRepository type, built on first use like
     * the other accessors.
     */
    @Override
    public final ReceiveRepository receiveRepository() {
        // Volatile fast path; after the first call, no lock is taken.
        if (this.receiveDaoImpl != null) {
            return this.receiveDaoImpl;
        } else {
            var database = this;
            synchronized(this) {
                if(database.receiveDaoImpl == null) {
                    // Created only when the field is still null under the lock, so racing first
                    // calls share one ReceiveDaoImpl.
                    database.receiveDaoImpl = new ReceiveDaoImpl(database);
                }
                return this.receiveDaoImpl;
            }
        }
    }
}

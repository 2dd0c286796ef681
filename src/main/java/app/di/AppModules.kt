/*
 * Registers the app's dependency graph with Koin as four modules: core networking and preferences,
 * the database with its repositories, the screen view models, and the business services.
 * Singletons are built on first request and then shared. View models are built per owner, with
 * their constructor parameters resolved by type from these modules. Most repositories come from
 * the cached MyDatabase instance. SettingsRepository is the exception: it is a proxy that looks up
 * the database again on every call.
 */
package app.di

import app.business.account.BusinessSettingsViewModel
import app.business.account.UserAccountViewModel
import android.content.SharedPreferences
import android.preference.PreferenceManager
import io.ktor.client.HttpClient as ApiService
import app.balance.AccountBalanceViewModel
import app.report.balancesheet.BalanceSheetViewModel
import app.api.BusinessApi
import app.api.BusinessService
import galrevik.CapitalStatementViewModel
import app.cheque.ChequeViewModel
import com.garvatia.aino.data.database.MyDatabase
import app.contact.ContactViewModel
import app.contact.sort.FilterViewModel as ContactFilterViewModel
import app.ui.ExportManager
import app.ui.Clock
import app.ui.AmountFormatter
import app.ui.InvoiceFooter
import app.click.tabs.DashboardViewModel
import app.dialog.AllDialogViewModel
import app.document.DocumentViewModel
import app.report.accounts.ExplorerAccountsViewModel
import app.filter.FilterViewModel
import app.financial.FinancialViewModel
import app.group.flow.GroupViewModel
import app.ui.BusinessImageLoader
import app.report.income.IncomeStatementCalculator
import app.report.income.IncomeViewModel
import productreport.InventoryValuationViewModel
import app.invoice.print.InvoiceViewModel
import app.ledger.LedgerViewModel
import app.network.ApiClient
import app.network.TokenStore
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import app.payment.PaymentViewModel
import app.print.PrintViewModel
import app.product.viewmodel.ProductViewModel
import app.receive.ReceiveViewModel
import app.quatevio.ReportFilterViewModel
import app.dao.ContactRepository
import app.ui.DatabaseHelper
import app.dao.FinancialRepository
import app.dao.InvoiceProductRepository
import app.ui.PrefsStore
import app.dao.ReportRepository
import app.dao.SettingsRepository
import app.setting.update.SettingViewModel
import app.shareholder.ShareholderViewModel
import app.ui.sort.SortViewModel
import app.source.SourceViewModel
import app.subscribe.SubscribeViewModel
import app.ui.subuser.SubUserViewModel
import app.account.data.TransactionViewModel
import app.transfer.TransferViewModel
import app.user.viewmodel.UserViewModel
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

object AppModules {

    val coreModule = module {
        // Needs androidContext() to have been supplied when Koin was started, otherwise this
        // definition cannot resolve; PrefsStore on the next line receives this instance by type.
        single<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
        singleOf(::PrefsStore)

        singleOf(::TokenStore)
        // ApiClient is built once with its constructor parameters resolved by type; the two
        // definitions below publish its httpClient and imageLoader properties, so consumers share
        // the very instances ApiClient holds rather than new ones.
        singleOf(::ApiClient)
        single { get<ApiClient>().httpClient }
        single { get<ApiClient>().imageLoader }
        singleOf(::BusinessImageLoader)
    }

    val dataModule = module {
        singleOf(::DatabaseHelper)
        singleOf(::ExportManager)
        singleOf(::Clock)
        singleOf(::AmountFormatter)
        singleOf(::InvoiceFooter)
        // The !! makes resolving MyDatabase throw a NullPointerException when ExportManager
        // returns null, so every repository below and every view model depending on one fails to
        // build in that case.
        single { get<ExportManager>().getDatabase()!! }
        // Each repository is taken once from the cached database and kept, so it stays bound to
        // the database resolved first.
        single { get<MyDatabase>().invoiceRepository() }
        single { get<MyDatabase>().fileDao() }
        single { get<MyDatabase>().itemRepository() }
        single { get<MyDatabase>().groupRepository() }
        single { get<MyDatabase>().productRepository() }
        single { get<MyDatabase>().contactRepository() }
        single { get<MyDatabase>().sourceRepository() }
        single { get<MyDatabase>().invoiceProductRepository() }
        single { get<MyDatabase>().fileDaoAlt() }
        single { get<MyDatabase>().shareholderRepository() }
        single { get<MyDatabase>().documentRepository() }
        single { get<MyDatabase>().inventoryDao() }
        single { get<MyDatabase>().transferRepository() }
        single { get<MyDatabase>().receiveRepository() }
        single { get<MyDatabase>().reportRepository() }
        single { get<MyDatabase>().labelRepository() }
        // Screens resolve this once and keep it (BaseNetworkFragment.syncManager) while the modules are reloaded for
        // each business: every call goes to the settings of the database open now.
        single<SettingsRepository> {
            val koin = getKoin()
            // args is null for methods without parameters, hence orEmpty; unwrapping
            // InvocationTargetException lets callers see the repository's own exception instead of
            // the reflection wrapper.
            Proxy.newProxyInstance(SettingsRepository::class.java.classLoader, arrayOf(SettingsRepository::class.java)) { _, method, args ->
                try { method.invoke(koin.get<MyDatabase>().settingsRepository(), *args.orEmpty()) } catch (e: InvocationTargetException) { throw e.targetException }
            } as SettingsRepository
        }
        // Unlike the proxy above, these two keep the repository from the database resolved first.
        single { get<MyDatabase>().financialRepository() }
        single { get<MyDatabase>().paymentRepository() }

    }


    val featureModule = module {
        // Built once by its factory and shared by every definition that asks for BusinessApi,
        // including ContactViewModel below.
        single { BusinessApi.create() }
        singleOf(::IncomeStatementCalculator)

        // PrefsStore is passed explicitly here; the viewModelOf entries instead resolve every
        // constructor parameter by type.
        viewModel {
            PrintViewModel(get<PrefsStore>())
        }
        // Each viewModelOf needs a definition for every constructor parameter type in a loaded
        // module; a missing type only fails when that view model is first requested.
        viewModelOf(::ContactFilterViewModel)
        viewModelOf(::SortViewModel)
        viewModelOf(::FinancialViewModel)
        viewModelOf(::AccountBalanceViewModel)
        viewModelOf(::AllDialogViewModel)
        viewModelOf(::ProductViewModel)
        viewModel {
            // dependencies are resolved in this order before construction
            val databaseHelper = get<DatabaseHelper>()
            val clock = get<Clock>()
            val contactRepository = get<ContactRepository>()
            val businessApi = get<BusinessApi>()
            val prefsStore = get<PrefsStore>()
            val invoiceProductRepository = get<InvoiceProductRepository>()
            // Arguments are positional. Here invoiceProductRepository comes second, unlike
            // the resolution order above, and they must follow the constructor's parameter order.
            ContactViewModel(contactRepository, invoiceProductRepository, businessApi, databaseHelper, prefsStore, clock)
        }
        // Distinct from the ContactFilterViewModel alias above: both classes share the simple name
        // FilterViewModel but come from different packages.
        viewModelOf(::FilterViewModel)
        viewModelOf(::SourceViewModel)
        viewModelOf(::TransactionViewModel)
        viewModelOf(::SubUserViewModel)
        viewModelOf(::GroupViewModel)
        viewModelOf(::ShareholderViewModel)
        viewModelOf(::TransferViewModel)
        viewModelOf(::DocumentViewModel)
        viewModelOf(::ReportFilterViewModel)
        viewModelOf(::ExplorerAccountsViewModel)
        viewModelOf(::LedgerViewModel)
        viewModelOf(::CapitalStatementViewModel)
        viewModelOf(::BalanceSheetViewModel)
        viewModelOf(::IncomeViewModel)
        viewModelOf(::InventoryValuationViewModel)
        viewModelOf(::SettingViewModel)
        viewModelOf(::DashboardViewModel)
        viewModelOf(::InvoiceViewModel)
        viewModelOf(::PaymentViewModel)
        viewModelOf(::ReceiveViewModel)
        viewModelOf(::ChequeViewModel)
        viewModelOf(::SubscribeViewModel)


    }


    val useCaseModule = module {
        // The single argument is resolved by the type of the BusinessService constructor
        // parameter.
        single { BusinessService(get()) }

        // These view models are resolved the same way as in featureModule, so their dependencies
        // may come from any of the loaded modules.
        viewModelOf(::BusinessSettingsViewModel)
        viewModelOf(::UserViewModel)
        viewModelOf(::UserAccountViewModel)

    }
}

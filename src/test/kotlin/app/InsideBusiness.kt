/*
 * Builds a running app around a seeded business for screen tests. It fixes the default zones,
 * seeds the database, stores the session and database path, launches MainActivity, navigates into
 * the business and installs StandIns on the business graph's host. Tests move through screens with
 * openReport, drain the main looper with idle or waitFor, and read the current tab screen with
 * screen(). close() must run after each test, because the zone and locale defaults it restores are
 * process-wide.
 */
package app

import android.os.Looper
import android.preference.PreferenceManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.sqlite.db.SupportSQLiteDatabase
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.garvatia.aino.R
import com.garvatia.aino.ui.MainActivity
import java.time.Duration
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTimeZone
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A business opened from the program's start: its local database (LocalBusiness), a stored token, MainActivity
 * launched, and the business list's action to mainBusinessFragment taken, as the list takes it. The tabs host
 * the screens; [inBuild] names the fragments that are real, the others are blank stand-ins, so that a test sees
 * the destination a screen reached. close() ends the activity and puts the process-wide zone and locale back.
 */
class InsideBusiness(name: String, seed: (SupportSQLiteDatabase) -> Unit, private val inBuild: (String) -> Boolean = { true }) {
    // Captured before init changes them, so close() can put them back.
    private val locale = Locale.getDefault()
    private val timeZone = TimeZone.getDefault()
    private val jodaZone = DateTimeZone.getDefault()
    val business: LocalBusiness
    val activity: MainActivity

    init {
        // The app's zone (MainActivity sets it): the seeded days are the app's days.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+3:30"))
        // Joda keeps its own default zone, so it is set from the Java one to keep both date
        // libraries on the same day boundaries.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()))
        // The database is made and seeded before the activity starts, so the first screen reads
        // seeded rows.
        business = LocalBusiness(name, seed)
        // commit writes synchronously, so the token and db_path are in place when MainActivity
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(business.context).edit()
            .putString("api_token", "a-session-token").putString("db_path", "$name.db").commit()
        // setup drives the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // idleFor also runs main-looper tasks posted with a delay of up to one second, which
        // idle() alone would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The user graph's action is taken directly rather than through a tap on the list.
        controller(R.id.nav_host_user).navigate(R.id.action_businessFragment_to_mainBusinessFragment)
        idle()
        // Called for its side effect, which gives the business graph's host the StandIns factory.
        host(R.id.nav_host_business)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds; the database and the network answer on other threads. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is ten seconds of wall time; past it, waitFor fails naming what it waited
        // for.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            // A condition that throws counts as not yet met, so it may look up views that do not
            // exist yet.
            if (runCatching(condition).getOrDefault(false)) return
            if (System.currentTimeMillis() > end) throw AssertionError("no $what")
            // The pause gives the database and network threads time to post their results.
            Thread.sleep(10)
        }
    }

    // Decides, from each class name, which fragment a navigation host builds.
    private inner class StandIns : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment = when {
            // Classes accepted by inBuild are built normally, as their real class.
            inBuild(className) -> super.instantiate(classLoader, className)
            // Dialog classes become a bare DialogFragment, matched either by a .Dialog part in the
            // name or by being a DialogFragment subclass, so code that shows a dialog still gets
            // one. A class that fails to load counts as not a dialog.
            className.contains(".Dialog") || runCatching { DialogFragment::class.java.isAssignableFrom(loadFragmentClass(classLoader, className)) }.getOrDefault(false) -> DialogFragment()
            else -> Fragment()
        }
    }

    /** The graph's host (in the fragment whose layout holds it), with the stand-ins for the screens not in [inBuild]. */
    fun host(id: Int): NavHostFragment =
        (FragmentManager.findFragment<Fragment>(activity.requireViewById(id)).childFragmentManager.findFragmentById(id) as NavHostFragment)
            .also { it.childFragmentManager.fragmentFactory = StandIns() }

    // Finds the controller of the NavHost view with this id inside the activity.
    fun controller(id: Int): NavController = Navigation.findNavController(activity, id)

    /** Taps [entry] of the browse tab's reports page, as the user opens a report. */
    fun openReport(entry: Int) {
        // Setting the selected item navigates as a tap on the browse tab would.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.browseTabFragment
        idle()
        // Page 1 of the pager holds the reports. Smooth scrolling is off, so the page is current
        // with no animation left to run.
        screen().requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(1, false)
        idle()
        // entry is a view id on that reports page.
        screen().requireView().findViewById<View>(entry).performClick()
        idle()
    }

    /** The screen the tabs graph shows now. */
    fun screen(): Fragment = host(R.id.nav_host_tabs).childFragmentManager.primaryNavigationFragment!!

    fun close() {
        // The activity is finished and its teardown run before the database is closed and deleted.
        activity.finish()
        idle()
        business.close()
        Locale.setDefault(locale)
        TimeZone.setDefault(timeZone)
        DateTimeZone.setDefault(jodaZone)
    }
}

/*
 * Shows the invite screen for a business. It reads the business_reference_code argument and builds
 * a Persian share message that ends with an invite link carrying that code. The button sends the
 * message as plain text through the system share chooser. The image is loaded from a drawable with
 * Coil, and the binding is cleared when the view is destroyed.
 */
package app.subscribe.payment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.databinding.SubscribeFreeBinding
import coil.load
import com.garvatia.aino.R

class SubscribeInviteFragment : BaseNetworkFragment() {
    private var binding: SubscribeFreeBinding? = null
    /**
     * Stays empty if the argument is missing, in which case the link ends with no code.
     */
    private var inviteCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inviteCode = arguments?.getString("business_reference_code", "") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SubscribeFreeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built once per view creation and captured by the click listener, so it uses the code
        // read in onCreate.
        val shareInvite = "سلام دوست جدید دفترا!\n" +
                  "با این لینک در دفترا ثبت نام کن و یک ماه به صورت رایگان ازش استفاده کن. از حالا می تونی از امکانات متنوع اپلیکیشن حسابداری دفترا مثل صدور فاکتور، مدیریت کالا و مشتری ها، محاسبه سود فروش و غیره استفاده کنی.\n" +
                  "https://invite.example/invite/" + inviteCode
        binding?.button?.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, shareInvite)
            // Wrapping the intent in a chooser with no title always shows the app picker instead
            // of a remembered default.
            startActivity(Intent.createChooser(intent, null))
        }
        binding?.image?.load(R.drawable.gift)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases view references; binding?. calls after this do nothing.
        binding = null
    }

    companion object {
        private const val DEFAULT_INT = 0
    }
}

package pager

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.ui.LensingKioskFragment
import com.velrotor.reader.ui.KioskActivity
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment
import com.velrotor.reader.ui.kioskcontent.KioskFragmentPagerAdapter

/** The lensing kiosk's pages: its own issue page with the flip action, then its grid. */
class LensingKioskPagerAdapter(
    fragmentManager: FragmentManager,
    arguments: KioskActivity.KioskFragmentPagerAdapterArguments,
    kiosk: LensingKiosk
) : KioskFragmentPagerAdapter(fragmentManager, arguments) {

    override fun createContentFragment(args: Bundle): KioskContentFragment = LensingKioskFragment.newInstance(args)
}

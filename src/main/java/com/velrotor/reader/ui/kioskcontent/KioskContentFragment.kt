/*
 * Builds a vertical RecyclerView in code and fills it with a KioskContentAdapter made from the
 * issue in its arguments, so the cards show before any teasers arrive. It then fetches that
 * issue's teasers on an IO thread and passes the result, or null on failure, to the adapter on the
 * main thread. The subscription is held from onViewCreated until onDestroyView disposes of it.
 * Subclasses can swap the adapter through createContentAdapter and react to teasers through
 * updateTeasers.
 */
package com.velrotor.reader.ui.kioskcontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** The kiosk page of the newest issue: its cards, then its teasers once they are fetched. */
open class KioskContentFragment : BaseFragment() {

    lateinit var teaserRepository: TeaserRepository
    /**
     * Null until onViewCreated, and only this class can replace it.
     */
    var contentAdapter: KioskContentAdapter? = null
        private set
    private var teaserSubscription: Disposable? = null

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(requireActivity().application).injectKioskContentFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the issue argument is missing, so the fragment needs a bundle such as the one
        // the pager adapter builds.
        val provisional = requireArguments().getSerializable(ARG_PROVISIONAL) as ProvisionalItem
        // The supplement issues are set after construction because the constructor takes none;
        // refresh then rebuilds the positions and reports the collapsed state to any listener.
        contentAdapter = createContentAdapter(provisional).apply {
            appendixProvisionals = requireArguments().getSerializable(ARG_PROVISIONALS) as List<ProvisionalItem>
            refresh()
        }
        (view as RecyclerView).adapter = contentAdapter
        // getTeasers runs off the main thread; on error the adapter gets null and shows no teaser
        // cards.
        teaserSubscription = Single.fromCallable { teaserRepository.getTeasers(provisional) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(ContextCompat.getMainExecutor(view.context)))
            .subscribe({ updateTeasers(it.toMutableList()) }, { updateTeasers(null) })
    }

    open fun createContentAdapter(provisional: ProvisionalItem): KioskContentAdapter =
        KioskContentAdapter(requireActivity() as BaseActivity, provisional, null, null, null, true, null, false, null)

    open fun updateTeasers(teasers: MutableList<Teaser>?) {
        contentAdapter?.updateTeasers(teasers)
    }

    override fun onDestroyView() {
        // Disposed before super so that a late result no longer reaches the adapter once the view
        // is gone.
        teaserSubscription?.dispose()
        super.onDestroyView()
    }

    companion object {
        const val ARG_PROVISIONAL = "kiosk_provisional"
        const val ARG_PROVISIONALS = "kiosk_provisionals"
    }
}

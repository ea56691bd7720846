/*
 * Checks BuyAdapter's row for one billing SkuDetails. The button text joins the description and
 * the price with a dash, and a click passes that row's BuyItem to the callback. The looper is
 * drained after submitList so that any update posted by the list adapter is applied before the
 * holder is bound.
 */
package com.velrotor.reader.ui.buy

import android.widget.Button
import android.widget.FrameLayout
import com.android.billingclient.api.SkuDetails
import com.velrotor.reader.Application
import com.velrotor.reader.ui.buy.adapter.BuyAdapter
import com.velrotor.reader.ui.buy.adapter.BuyItemClickCallback
import com.velrotor.reader.ui.buy.data.BuyItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BuyAdapterTest {

    @Test
    fun buttonShowsDescriptionAndPriceAndCallsBackWithItsItem() {
        // Product details are built from JSON. Only the description and price fields reach the
        // button text.
        val sku = SkuDetails("""{"productId":"abo_monat","type":"subs","title":"Monatsabo","description":"Digital-Abo","price":"9,99 €","price_amount_micros":9990000,"price_currency_code":"EUR"}""")
        val clicked = mutableListOf<BuyItem>()
        val adapter = BuyAdapter(Application.getAppResources(), object : BuyItemClickCallback {
            override fun onItemClick(item: BuyItem) { clicked.add(item) }
        })
        adapter.submitList(listOf(BuyItem(sku)))
        ShadowLooper.idleMainLooper()

        // The holder is created and bound by hand with a plain FrameLayout parent; no RecyclerView
        // is involved.
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals("Digital-Abo – 9,99 €", (holder.itemView as Button).text.toString())
        holder.button.performClick()
        assertEquals(listOf(BuyItem(sku)), clicked)
    }
}

/*
 * Wraps a billing SkuDetails and makes the buy button text by filling the buy_item_text format
 * string with the description, then the price.
 */
package com.velrotor.reader.ui.buy.data

import com.android.billingclient.api.SkuDetails
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources

data class BuyItem(val skuDetails: SkuDetails) {

    fun formatTitle(appResources: AppResources): String {
        return String.format(
                appResources.getString(R.string.buy_item_text),
                skuDetails.description,
                skuDetails.price)
    }

}

package com.renlabex.cms.ad.upload.Utils

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.utils.PhoneUtils
import io.reactivex.schedulers.Schedulers

/**
 * Reports an ad's impression or click by calling each of its tracking URLs, with the URL macros
 * filled from the entity. The replies are not read, and failures are dropped.
 */
object AdUpload {
    fun onAdImpression(entity: NewsEntity) = report(entity.showUrls, entity)

    fun onAdClick(entity: NewsEntity) = report(entity.clickUrls, entity)

    private fun report(urls: List<String>?, entity: NewsEntity) {
        urls?.forEach { url ->
            ApiClient.getAdApi().showAd(PhoneUtils.replaceUrl(url, entity))
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
        }
    }
}

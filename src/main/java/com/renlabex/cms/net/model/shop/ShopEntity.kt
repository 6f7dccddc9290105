/*
 * Shop page data: a non-null banner image string and an optional list of items.
 */
package com.renlabex.cms.net.model.shop

class ShopEntity {
    var bannerImg=""
    var list:List<ShopListEntity>? =null
}

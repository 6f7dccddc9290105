/*
 * Has an empty body, so its instances hold no fields at all.
 */
package com.renlabex.cms.net.model.news

class HotSearchEntity

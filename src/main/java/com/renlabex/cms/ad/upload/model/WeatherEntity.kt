/*
 * Declares no members, so it carries no data of its own.
 */
package com.renlabex.cms.ad.upload.model

class WeatherEntity

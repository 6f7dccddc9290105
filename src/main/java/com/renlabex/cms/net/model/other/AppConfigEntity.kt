/*
 * Has no fields or methods, so an instance holds nothing to read.
 */
package com.renlabex.cms.net.model.other

class AppConfigEntity

/*
 * An empty class; there are no fields to fill or read.
 */
package com.renlabex.cms.net.model.uc

class VideoResultEntity

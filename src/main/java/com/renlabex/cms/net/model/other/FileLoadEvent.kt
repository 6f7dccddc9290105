/*
 * Pairs a total with a progress count, both Long and fixed at construction.
 */
package com.renlabex.cms.net.model.other

class FileLoadEvent(val total: Long, val progress: Long)

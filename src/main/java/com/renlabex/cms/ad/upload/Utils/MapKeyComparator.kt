package com.renlabex.cms.ad.upload.Utils

/**
 * Orders map keys by natural string order (the order the request sign is built in).
 */
class MapKeyComparator : Comparator<String> {
    override fun compare(o1: String, o2: String): Int = o1.compareTo(o2)
}

/*
 * Carries only a request id string, empty until it is assigned.
 */
package com.renlabex.cms.net.model.video

class VideoSynthesis {
    var requestId: String = ""
}

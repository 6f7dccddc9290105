/*
 * Holds the server root and the H5 page addresses built from it. Each value is computed once, when
 * its object is first touched, so a later change to the property is not seen.
 */
package com.renlabex.cms.common

object NetConfig {
    /**
     * 接口地址，须以 "/" 结尾；可用系统属性 magicbox.baseUrl 指到别的服务器
     */
    val BASE_URL: String = System.getProperty("magicbox.baseUrl", "https://apihost.example/")

    /**
     * H5 页面
     */
    object H5 {
        val WEB_URL_PRIVACY = BASE_URL + "h5/privacy.html"
        val WEB_URL_USER = BASE_URL + "h5/user.html"
        val WEB_URL_ZENGZHI_SERVICE = BASE_URL + "h5/service.html"
        val WEB_URL_CUSTOMER_SERVICE = BASE_URL + "h5/customer_service.html"
        val WEB_URL_ABOUT_US = BASE_URL + "h5/about_us.html"
        val WEB_URL_RULE = BASE_URL + "h5/rule.html"
        val WEB_URL_BUYER_KNOW = BASE_URL + "h5/buyer_know.html"
    }
}

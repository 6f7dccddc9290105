/*
 * Pairs a login check with a View that reports whether it is destroyed, takes an Android view and
 * opens the main or permissions page.
 */
package com.renlabex.main.page.contract

class SplashContract {

    public interface View {

        fun getDestroyed(): Boolean;

        fun setToutiaoView(view: android.view.View);

        fun jumpMainPage();

        fun jumpPermissionsPage();

    }

    public interface Presenter {
        fun checkLogin();

    }
}

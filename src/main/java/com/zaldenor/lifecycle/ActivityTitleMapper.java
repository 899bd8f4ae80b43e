/*
 * Turns an activity's simple class name into the English page title that ActivityLifecycleTracker
 * puts in its page-stay reports. It is reached through a lazily created singleton.
 */
package com.zaldenor.lifecycle;

public class ActivityTitleMapper {

    private static ActivityTitleMapper instance;

    private ActivityTitleMapper() {}

    /**
     * Created on first call. The mapper holds no state, so every instance gives the same answers.
     */
    public static ActivityTitleMapper getInstance() {
        if (instance == null) {
            instance = new ActivityTitleMapper();
        }

        return instance;
    }

    public String getPageTitle(String className) {
        // Unlisted names keep this empty default, which the tracker treats as a page not to
        // report.
        String title = "";

        // Matching is exact and case-sensitive on the simple name. For example, "JWHomeActivity"
        // yields "Discover", but a name with a package prefix yields "".
        switch (className) {
            case "JWForgetPwdAccountActivity2":
                title = "Forgot password";
                break;
            case "JWLoginActivity2":
                title = "Log In";
                break;
            case "JWLoginAndRegisterActivity":
                title = "Sign up by mobile";
                break;
            case "JWEditUserInfoActivity":
                title = "Add your profile";
                break;
            case "JWAuthenticationActivity":
                title = "Authentication";
                break;
            case "JWHomeActivity":
                title = "Discover";
                break;
            case "JWPropActivity":
                title = "Prop experience";
                break;
            case "JWPersonalActivity":
                title = "My Profile";
                break;
            case "JWMatchListActivity":
                title = "Matcht list";
                break;
            case "JWChatListActivity":
                title = "Chats";
                break;
            case "JWLikeMeActivity":
                title = "Like me";
                break;
            case "JWUserInfoActivity":
                title = "Profile details";
                break;
            case "JWFindDeviceActivity":
                title = "Device pairing";
                break;
            case "JWWalletActivity":
                title = "My Wallet";
                break;
        }

        return title;
    }
}

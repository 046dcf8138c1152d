package com.quaderio;

/**
 * Selects which popups may show: those of one user's login, or all of them when the login is null.
 */
public class PopupFilter {
    public final String login;

    private PopupFilter(String login) {
        this.login = login;
    }

    public static PopupFilter forLogin(String login) {
        return new PopupFilter(login);
    }
}

/*
 * Component holding a character's login; the public constructor rejects null, while the private
 * no-argument one leaves it null.
 */
package com.quaderio;

public class Login extends BaseComponent<Login> {
    public final String login;

    public Login(String login) {
        if (login == null) {
            throw new NullPointerException("Cannot have a null name");
        }
        this.login = login;
    }

    private Login() {
        login = null;
    }
}

/*
 * Serializable holder for an account code with a title and two lines of text.
 */
package com.quaderio.ui.settings.accountcode.api;

import java.io.Serializable;

public class AccountCodeData implements Serializable
{
    public String code;
    public String title;
    public String text1;
    public String text2;
}

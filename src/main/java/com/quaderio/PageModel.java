/*
 * Screen model tied to PageHolder views, adding no state or behaviour of its own.
 */
package com.quaderio;

public class PageModel extends ScreenModel<PageHolder> {
}

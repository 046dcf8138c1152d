/*
 * Parameterless APIRequest built with "cash_shop" and typed to return CashShopResponse.
 */
package com.quaderio.ui.purchasing.cashshop.api;

import com.quaderio.net.http.APIRequest;

public class CashShopRequest extends APIRequest<CashShopResponse> {
    public CashShopRequest() {
        super("cash_shop");
    }
}

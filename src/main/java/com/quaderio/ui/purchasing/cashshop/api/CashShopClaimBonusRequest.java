/*
 * Request built with "claim_gold_bonus" that carries a bonus_id and expects a CashShopResponse.
 */
package com.quaderio.ui.purchasing.cashshop.api;

import com.quaderio.net.http.APIRequest;

public class CashShopClaimBonusRequest extends APIRequest<CashShopResponse> {
    public String bonus_id;

    public CashShopClaimBonusRequest() {
        super("claim_gold_bonus");
    }
}

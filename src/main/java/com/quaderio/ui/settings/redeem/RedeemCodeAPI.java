/*
 * Sends a redeem_code request carrying the code through the app's API client and maps the outcome
 * onto a RedeemCodeModel callback. On failure, the "message" string from the request's response
 * map goes to onError. On success, the response's message goes to onSuccess.
 */
package com.quaderio.ui.settings.redeem;

import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.RedeemCodeModel;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class RedeemCodeAPI
{
    public static void redeem(String code, RedeemCodeModel.RedeemCodeCallback callback)
    {
        final RedeemCodeRequest request = new RedeemCodeRequest(code);
        App.getApiClient().send(request, RedeemCodeResponse.class, new ApiClient.ApiListener<RedeemCodeRequest, RedeemCodeResponse>()
        {
            @Override
            public void onFailure(RedeemCodeRequest r, String t, int c)
            {
                // The message is read from the response attached to the request; the t and c
                // arguments are not used.
                callback.onError(r.response.map.getString("message"));
            }

            @Override
            public void onResponse(RedeemCodeRequest r, RedeemCodeResponse l)
            {
                callback.onSuccess(l.message);
            }

            @Override
            public void onFinished()
            {
                //do nothing
            }
        });
    }

    public static class RedeemCodeResponse extends APIResponse
    {
        public String message;
    }

    static class RedeemCodeRequest extends APIRequest<RedeemCodeResponse>
    {
        public final String code;

        public RedeemCodeRequest(String code)
        {
            // The endpoint name is fixed; the code field is the only data that varies per request.
            super("redeem_code");
            this.code = code;
        }
    }
}

/*
 * Claims a benchmark reward with a field-less "benchmark_claim" request and reports the outcome on
 * the app bus. A successful response is wrapped in BenchmarkClaimed so listeners can read tier
 * info, trophy info and trophy count.
 */
package com.quaderio.events.benchmark.api;

import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.quests.DescriptionEventItem;

public class BenchmarkAPI {
    public static void claimBenchmark() {
        App.api().send(new BenchmarkClaimRequest(), BenchmarkClaimResponse.class,
                new ApiClient.ApiListener<BenchmarkClaimRequest, BenchmarkClaimResponse>() {
                    @Override
                    public void onResponse(BenchmarkClaimRequest req, BenchmarkClaimResponse resp) {
                        App.bus().post(new BenchmarkClaimed(resp));
                    }

                    @Override
                    public void onFailure(BenchmarkClaimRequest req, String errorMessage, int code) {
                        App.bus().post(BenchmarkClaimFailed.class);
                    }

                    // Left empty: all reporting happens in onResponse and onFailure.
                    @Override
                    public void onFinished() {

                    }
                });
    }


    /**
     * Sends no fields; the endpoint name is the whole request.
     */
    public static class BenchmarkClaimRequest extends APIRequest<BenchmarkClaimResponse> {

        public BenchmarkClaimRequest() {
            super("benchmark_claim");
        }
    }

    public static class BenchmarkClaimResponse extends APIResponse {
        /**
         * Listeners read these through BenchmarkClaimed.response, which holds the same object send
         * delivered to onResponse.
         */
        public DescriptionEventItem.TierInfo tierInfo;
        public DescriptionEventItem.TrophyInfo trophyInfo;
        public int trophy;
    }

    /**
     * Holds the response object as delivered, not a copy.
     */
    public static class BenchmarkClaimed extends Event {
        public BenchmarkClaimResponse response;

        public BenchmarkClaimed(BenchmarkClaimResponse response){
            this.response = response;
        }
    }

    public static class BenchmarkClaimFailed extends Event {
    }
}

/*
 * Builds a "report_user" API request that carries the target user's id and a reason in its fields.
 */
package com.quaderio.listeningparty.social;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class ReportUserRequest extends APIRequest<APIResponse> {
    private final String reason;
    private final String target_user_id;

    public ReportUserRequest(final String targetUserId, final String reason) {
        super("report_user");
        this.reason = reason;
        target_user_id = targetUserId;
    }
}

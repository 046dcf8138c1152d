// Stands in for the Google Play services result callback: told the result of a games call.
package com.quaderio;

public interface ApiResultCallback {
    void onResult(ApiResult apiResult);
}

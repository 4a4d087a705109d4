// Stand-in for the ECARX car SDK API client (com.ecarx.sdk, not on Maven Central): only the ready
// callback MediaInputController implements.
package com.ecarx.sdk.openapi;

public interface ECarXApiClient {
    interface Callback {
        void onAPIReady(boolean ready);
    }
}

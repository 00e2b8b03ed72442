/*
 * Declares no members, so implementing it adds no methods or state.
 */
package com.torbelio.android.qyerguide.intent;

public interface QaIntent {
}

// Stand-in for the Umeng update SDK (not served): the update description the agent would hand over.
package com.umeng.update;

/**
 * Describes an available update. The stand-in never finds one, so none is ever built.
 */
public class UpdateResponse {
}

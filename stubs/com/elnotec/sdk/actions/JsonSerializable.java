package com.elnotec.sdk.actions;

import org.json.JSONObject;

/**
 * Stand-in for the ELNOTEC SDK's interface of the same name (the SDK is served by no registry):
 * an object that can describe itself as JSON.
 */
public interface JsonSerializable {
    /**
     * @return this object as JSON
     */
    JSONObject toJson();
}

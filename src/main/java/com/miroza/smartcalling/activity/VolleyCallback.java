/*
 * Callback interface whose one method receives an array of LeadModel records.
 */
package com.miroza.smartcalling.activity;

import com.miroza.smartcalling.model.LeadModel;

public interface VolleyCallback {
    void onSuccess(LeadModel[] leadModels);
}

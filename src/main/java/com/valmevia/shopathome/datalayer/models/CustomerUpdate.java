/*
 * Holds a Customer for an update exchange, together with the status data inherited from
 * ApiStatusResponse, and records a cleaned flag. The copy constructor takes its flag from the
 * given customer's address. The getter never hands back null.
 */
package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

public class CustomerUpdate extends ApiStatusResponse implements ModelBase {

    private boolean cleaned = false;
    private Customer customer = new Customer();

    public CustomerUpdate() {

    }

    public CustomerUpdate(Customer customer) {

        this();

        // The field gets a new Customer built from the argument rather than the caller's object.
        // The cleaned flag is then read through getCustomer(), so the address lookup runs on that
        // new instance.
        this.setCustomer(new Customer(customer));
        this.cleaned = this.getCustomer().getAddress().getCleaned();
    }

    @NonNull
    public Customer getCustomer() {

        // The helper's result is written back to the field, so a fallback Customer created here is
        // kept and returned by later calls.
        this.customer = ObjectHelper.ensureObjectValue(this.customer, new Customer());
        return this.customer;
    }

    public void setCustomer(Customer customer) {

        this.customer = customer;
    }

}
